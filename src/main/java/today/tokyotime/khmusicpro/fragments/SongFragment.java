/*
 * Lists the songs for a type and id passed through newInstance, such as a genre, artist, album,
 * playlist, recently played or audio books. onCreateView first binds an offline list, which is
 * cached songs for a playlist and empty otherwise. If the device is online, it then calls the
 * music manager method that matches the type. The response listener reads the manager's song list
 * and rebinds it. Swipe-to-refresh and scrolling to the bottom call getData again with pageNum
 * reset or increased. The static Constant.lastIndexPos and Constant.paginationComplete are shared
 * across screens and control where the list scrolls to and whether more pages are requested.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.adapters.AllAudioBookAdapter;
import today.tokyotime.khmusicpro.adapters.SongListAdapter;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Audio;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.views.InfoView;

public class SongFragment extends Fragment {

    private View rootView;
    private Activity mActivity;
    private String TAG = getClass().getSimpleName();

    private LinearLayout lnrMain;
    private RecyclerView mMainRecycler;

    private SwipeRefreshLayout refreshLayout;
    private InfoView infoView;
    private RecyclerView.LayoutManager layoutManager;
    private List<Song> songList;
    private SongListAdapter adapter;
    private AllAudioBookAdapter audioBookAdapter;
    private boolean isLoading = false;
    private boolean isNoMoreData = false;


    /**
     * Chooses the fetch branch in getData. The empty default falls through to the generic getSongs
     * call.
     */
    private String type = "";
    private int id = 0;
    /**
     * Starts at 1, is reset to 1 on refresh, and is increased by one each time the list is
     * scrolled to its end.
     */
    private int pageNum = 1;

    public static SongFragment newInstance(String type, int id) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("id", id);
        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // Resetting the shared scroll target makes a newly created list open at its top instead of
        // at a position left by another screen.
        Constant.lastIndexPos = 0;
        if (getArguments() != null) {
            type = getArguments().getString("type");
            id = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_song, container, false);
        initGUI();
        initEvent();
        initTheme();
        // Binding offline first puts a list on screen before any network reply. When there is no
        // connection, this list is the only one shown.
        bindDataToListOffline();

        if (AppUtil.isConnected(mActivity)) {
            getData(true, pageNum);
        }

        return rootView;
    }

    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        }
    }

    private void initGUI() {
        infoView = rootView.findViewById(R.id.infoView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        mMainRecycler = rootView.findViewById(R.id.recyclerViewMain);
        lnrMain = rootView.findViewById(R.id.lnrMain);
    }

    private void initEvent() {
        refreshLayout.setOnRefreshListener(onRefreshListener);

    }

    /**
     * A refresh goes back to page 1 and to the top. getData is called with false because the swipe
     * indicator already shows progress. When offline, the indicator is stopped at once, since no
     * response will arrive to stop it.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (AppUtil.isConnected(mActivity)) {
                pageNum = 1;
                Constant.lastIndexPos = 0;
                getData(false, pageNum);
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    private void getData(boolean isShowLoading, int pageNum) {

        if (isShowLoading) {
            infoView.showLoading(mActivity);
        } else
            infoView.hide();

        isLoading = true;

        Log.e(">>>", type);

        // Only the genre request sends pageNum. The artist, playlist and album requests make the
        // same call for every page. Matching ignores case except for "recently-played", which uses
        // equals and must match exactly.
        if (type.equalsIgnoreCase("genre")) {
            DataManager.getInstance(mActivity).getMusicManager().getSongsByGenre(onResponseListener, id, pageNum);
        } else if (type.equalsIgnoreCase("artist")) {
            DataManager.getInstance(mActivity).getMusicManager().getSongsByArtist(onResponseListener, id);
        } else if (type.equalsIgnoreCase("audio-song")) {
            // Audio books are read from data the manager already holds, so there is no request and
            // onResponseListener never runs. For that reason this branch clears the loading state
            // itself and binds a two-column grid.
            List<Audio> list = DataManager.getInstance(mActivity).getMusicManager().getAudioBook();
            if (list.size() > 0) {

                audioBookAdapter = new AllAudioBookAdapter(mActivity, list);
                layoutManager = new GridLayoutManager(mActivity, 2);

                // songList here is still the offline list, which is empty for this type, so the
                // scroll check never starts paging in the audio grid.
                mMainRecycler.addOnScrollListener(onScrollListener);
                mMainRecycler.setLayoutManager(layoutManager);
                mMainRecycler.setAdapter(audioBookAdapter);
                audioBookAdapter.notifyDataSetChanged();
            }
            infoView.hide();
            isLoading = false;
            // The no-argument Handler posts to the current thread's looper, so the swipe indicator
            // is stopped on the UI thread about one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        } else if (type.equalsIgnoreCase("playlist")) {
            DataManager.getInstance(mActivity).getMusicManager().getSongsByPlaylist(onResponseListener, id);
        } else if (type.equalsIgnoreCase("album")) {
            DataManager.getInstance(mActivity).getMusicManager().getSongsByAlbum(onResponseListener, id);
        } else if (type.equals("recently-played")) {
            // The server receives the stored user id and the purchase flag as the string "true" or
            // "false".
            String token = AppSharedPreferences.getConstant(mActivity).getId(mActivity);
            String isUserHasPurchased = "" + AppSharedPreferences.getConstant(mActivity).getBoolean("isUserHasPurchased");
            DataManager.getInstance(mActivity).getMusicManager().getRecentlyPlayed(onResponseListener, type, token, isUserHasPurchased, pageNum);
        } else {

            // Any other type is sent as a category name to the generic song request.
            DataManager.getInstance(mActivity).getMusicManager().getSongs(onResponseListener, type, pageNum);
        }
    }

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean responded) {
            infoView.hide();
            isLoading = false;
            // Clearing isLoading and the swipe indicator before checking the result keeps paging
            // and refresh usable even after a failed request.
            refreshLayout.setRefreshing(false);
            if (responded) {
                bindDataToList();
            } else {
                infoView.hide();
            }
        }
    };

    private void bindDataToList() {
        songList = new ArrayList<>();
        // The list shown is whatever the manager holds after the last request. The first
        // assignment is replaced at once.
        songList = DataManager.getInstance(mActivity).getMusicManager().getSongs();
        if (mActivity instanceof PlayListDetailActivity)
            ((PlayListDetailActivity) mActivity).setTrack(songList.size());

        // The "SHOW_DOWNLOAD" broadcast is sent only when there is at least one song to offer for
        // download.
        if (songList.size() > 0)
            mActivity.sendBroadcast(new Intent("SHOW_DOWNLOAD"));

        adapter = new SongListAdapter(mActivity, songList, true, false, type);
        layoutManager = new LinearLayoutManager(mActivity);
        mMainRecycler.addOnScrollListener(onScrollListener);
        mMainRecycler.setLayoutManager(layoutManager);
        mMainRecycler.setAdapter(adapter);
        // This restores the position saved before a page load. For example, after scrolling to the
        // end of 20 songs, lastIndexPos is 20, so the rebuilt list jumps to the first row after
        // those 20.
        if (songList.size() > 0)
            mMainRecycler.scrollToPosition(Constant.lastIndexPos);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisiblesItems = 0;
            // GridLayoutManager extends LinearLayoutManager, so this first check already covers
            // the grid layout as well.
            if (layoutManager instanceof LinearLayoutManager) {
                pastVisiblesItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                pastVisiblesItems = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }

            // This fires when the last row is on screen. For example, with the first visible row
            // at 15, 5 rows visible and 20 rows in total, 15 + 5 == 20, so the next page is
            // requested if nothing is loading and pagination is not marked complete.
            if ((pastVisiblesItems + visibleItemCount == totalItemCount)
                    && songList.size() != 0 && !isNoMoreData && !isLoading && !Constant.paginationComplete) {
                // isLoading is set before the request so that the many scroll events arriving
                // while it is in flight do not request the same page again.
                isLoading = true;
                pageNum++;
                Constant.lastIndexPos = songList.size();
                getData(false, pageNum);
            }
        }
    };

    private void bindDataToListOffline() {

        songList = new ArrayList<>();
        // Only playlists have an offline copy, stored in preferences under the playlist id as a
        // string. Every other type starts with an empty list.
        if (type.equalsIgnoreCase("playlist")) {
            songList = AppSharedPreferences.getConstant(mActivity).getSongList(String.valueOf(id));
        }
        // A hosting playlist detail screen is told the track count so its header matches the list
        // shown.
        if (mActivity instanceof PlayListDetailActivity)
            ((PlayListDetailActivity) mActivity).setTrack(songList.size());

        adapter = new SongListAdapter(mActivity, songList, true, false, type);
        layoutManager = new LinearLayoutManager(mActivity);
        mMainRecycler.addOnScrollListener(onScrollListener);
        mMainRecycler.setLayoutManager(layoutManager);
        mMainRecycler.setAdapter(adapter);
    }
}
