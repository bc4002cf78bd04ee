/*
 * Builds the home screen as a list of sections: featured, free or recent audio, releases, genres,
 * top songs, artists, playlists and audiobooks, all read from the music manager. onCreateView
 * starts a network load through the activity-scoped HomeViewModel. It also binds any cached home
 * data at once, so cached sections can appear before fresh ones. Every successful response goes
 * through bindDataToList, which refills the one homeItems list the adapter holds and hands it to
 * setData. The isLoading flag keeps pull-to-refresh from starting a second request while one is
 * pending.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.HomeListAdapter;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Audio;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.models.home.AudioBook;
import today.tokyotime.khmusicpro.models.home.Featured;
import today.tokyotime.khmusicpro.models.home.FeaturedPlayList;
import today.tokyotime.khmusicpro.models.home.FreeAudio;
import today.tokyotime.khmusicpro.models.home.Genres;
import today.tokyotime.khmusicpro.models.home.HomeItem;
import today.tokyotime.khmusicpro.models.home.Release;
import today.tokyotime.khmusicpro.models.home.Top;
import today.tokyotime.khmusicpro.models.home.TopArtist;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.viewmodel.HomeViewModel;
import today.tokyotime.khmusicpro.views.InfoView;

public class HomeFragment extends Fragment {
    private Activity mActivity;
    private View rootView;
    private String TAG = getClass().getSimpleName();
    private RecyclerView mMainRecycler;
    private InfoView infoView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in getData and cleared by onResponseListener; a refresh gesture made in between only
     * stops the spinner.
     */
    private boolean isLoading = false;
    private LinearLayoutManager layoutManager;
    private HomeListAdapter adapter;
    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<HomeItem> homeItems = new ArrayList<>();
    private HomeViewModel viewModel;
    /**
     * Stays 0 until the recycler has been laid out; the adapter needs the real width when it is
     * created.
     */
    int width = 0;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here so that onCreateView and the data calls already have the activity.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initGUI();
        initEvent();
        // The full first-load indicator appears only when no cached home string exists; otherwise
        // the indicator is hidden and the cached list stays visible while loading.
        getData(TextUtils.isEmpty(DataManager.getInstance(mActivity).getMusicManager().getSharedPrefs()));
        // Binds cached data right away if it can be read; a later network response rebinds the
        // list over it.
        DataManager.getInstance(mActivity).getMusicManager().getHomeSharedPrefs(new OnResponseListener() {
            @Override
            public void onResponded(boolean isSuccess) {
                if (isSuccess) {
                    bindDataToList();
                }
            }
        });

        return rootView;
    }

    private void initGUI() {
        infoView = rootView.findViewById(R.id.infoView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        mMainRecycler = rootView.findViewById(R.id.recyclerViewMain);
        // Scoped to the activity, so fragments in the same activity that request HomeViewModel
        // share one instance.
        viewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
    }

    private void initEvent() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isLoading) {
                refreshLayout.setRefreshing(false);
            } else {
                refreshData();
            }
        }
    };

    private void refreshData() {
        getData(false);
    }

    private void getData(boolean showLoading) {
        // Set before the request goes out, so a pull-to-refresh during the request is ignored.
        isLoading = true;
        if (showLoading) {
            infoView.showFirstLoading(mActivity);
        } else {
            infoView.hide();
        }
        viewModel.getHome(mActivity, onResponseListener);
    }

    /**
     * Reads the cached home data and reports to the same listener as the network load.
     */
    private void getDataFromSharedPrefs(boolean showLoading) {
        DataManager.getInstance(mActivity).getMusicManager().getHomeSharedPrefs(onResponseListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // Runs for both success and failure, so the loading flag, the refresh spinner and the
            // info view are always reset.
            isLoading = false;
            refreshLayout.setRefreshing(false);
            infoView.hide();
            if (isSuccess) {
                bindDataToList();
            } else {
                // On failure the cached copy is tried, and its result comes back through this same
                // listener.
                getDataFromSharedPrefs(true);
                Log.e(">>", "no");

            }
        }
    };


    /**
     * Sections are appended in a fixed order, and empty lists are skipped. For example, 5 featured
     * songs, no releases and 3 top songs give [Featured, …, Top]. Only recentlyPlayed and
     * freeSongs are null-checked; the manager must return non-null lists for the rest.
     */
    private void bindDataToList() {
        homeItems.clear();
        List<Audio> audioBooks = DataManager.getInstance(mActivity).getMusicManager().getAudioBook();
        List<Song> featured = DataManager.getInstance(mActivity).getMusicManager().getFeatured();
        List<Song> top = DataManager.getInstance(mActivity).getMusicManager().getTop();
        List<Genre> genres = DataManager.getInstance(mActivity).getMusicManager().getGenre();
        List<Song> release = DataManager.getInstance(mActivity).getMusicManager().getRelease();
        List<Artist> topArtist = DataManager.getInstance(mActivity).getMusicManager().getTopArtists();
        List<PlayList> featuredPlayList = DataManager.getInstance(mActivity).getMusicManager().getPlayLists();
        DataManager.getInstance(mActivity).getMusicManager().getFeaturedFreeAudio();
        List<Song> recentlyPlayed = DataManager.getInstance(mActivity).getMusicManager().getRecentlyPlayedAudio();
        List freeSongs = DataManager.getInstance(mActivity).getMusicManager().getFreeSongsAudioNew();
        if (featured.size() > 0) {
            // Shuffles the manager's list in place, so featured order changes on every bind.
            Collections.shuffle(featured);
            homeItems.add(new Featured(featured));
        }

        // Purchasers get their recently played audio and other users get the free songs; both
        // appear as a FreeAudio section in the same slot.
        if (AppSharedPreferences.getConstant(requireActivity()).getBoolean("isUserHasPurchased")) {
            if (recentlyPlayed != null && recentlyPlayed.size() > 0) {
                homeItems.add(new FreeAudio(recentlyPlayed));
            }
        } else {
            Log.e(TAG, "bindDataToList: " + (freeSongs != null ? freeSongs.size() : 0));
            if (freeSongs != null && freeSongs.size() > 0) {
                homeItems.add(new FreeAudio(freeSongs));
            }
        }

        if (release.size() > 0) {
            Release releaseItem = new Release(release);
            Collections.shuffle(releaseItem.getSongList());
            homeItems.add(releaseItem);
        }
        if (genres.size() > 0) {
            Genres genreItem = new Genres(genres);
            Collections.shuffle(genreItem.getGenreList());
            homeItems.add(genreItem);
        }
        if (top.size() > 0) {
            homeItems.add(new Top(top));
        }
        if (topArtist.size() > 0) {
            homeItems.add(new TopArtist(topArtist));
        }
        if (featuredPlayList.size() > 0) {
            homeItems.add(new FeaturedPlayList(featuredPlayList));
        }
        if (audioBooks.size() > 0) {
            homeItems.add(new AudioBook(audioBooks));
        }
        // Once the width is known, later binds skip the layout listener and go straight to
        // setData.
        if (width != 0) {
            setData();
        } else {
            ViewTreeObserver vto = mMainRecycler.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so it fires only once; otherwise every layout
                    // pass would reset the data.
                    mMainRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    width = mMainRecycler.getWidth();
                    setData();
                }
            });
        }
    }

    private void setData() {
        // The first call creates the layout manager and an adapter sized by width; later calls
        // only notify, since the adapter already holds homeItems.
        if (mMainRecycler.getAdapter() == null) {
            layoutManager = new LinearLayoutManager(mActivity);
            mMainRecycler.setHasFixedSize(true);
            mMainRecycler.setLayoutManager(layoutManager);
            adapter = new HomeListAdapter(mActivity, homeItems, width);
            mMainRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


}
