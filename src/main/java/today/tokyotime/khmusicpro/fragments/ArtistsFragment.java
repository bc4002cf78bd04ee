/*
 * Shows a list of artists, playlists, genres or albums in a RecyclerView, chosen by the type
 * passed in the arguments. onCreateView looks up the views and then calls getData. getData either
 * asks the shared DataManager's music manager to fetch the list, which reports back through
 * onResponseListener, or binds at once when the data is already held. bindDataToList copies the
 * list for the same type out of the music manager into a new adapter, so the fetch branch and the
 * read branch must agree. Pulling to refresh runs getData again without the loading overlay.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.ArtistListAdapter;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.InfoView;

public class ArtistsFragment extends Fragment {

    private Activity mActivity;
    private View rootView;
    private String TAG = getClass().getSimpleName();

    private RecyclerView mMainRecycler;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;

    private List<Item> artistList;

    private ArtistListAdapter adapter;

    /**
     * Set to true at the start of getData and back to false when a list is bound in place or a
     * fetch reports back.
     */
    private boolean isLoading = false;
    private boolean isNoMoreData = false;

    private InfoView infoView;
    private LinearLayout lnrMain;
    /**
     * Selects which list is shown; it stays 1 when the fragment has no arguments. Values other
     * than 0 to 3 fall through to the album list.
     */
    private int type = 1;
    /**
     * For type 0, true means the artists are already in the music manager and no fetch is made;
     * for type 1 it picks getPlayList over getPlayLists.
     */
    private boolean hasData = false;
    private boolean isDarkTheme = false;

    /**
     * onCreate reads these values back under the same "id" and "has_data" keys, so the keys must
     * stay in step.
     */
    public static ArtistsFragment newInstance(int id,boolean hasData) {
        ArtistsFragment fragment = new ArtistsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBoolean("has_data",hasData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for every later DataManager, preferences and adapter call.
        mActivity = getActivity();

        if(getArguments()!=null){
            type = getArguments().getInt("id");
            hasData = getArguments().getBoolean("has_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_artist,container,false);
        // initGUI must run first, because the calls after it use the views it looks up.
        initGUI();
        initEvent();
        initTheme();
        getData(true);
        return rootView;
    }

    private void initTheme() {
        // Only the dark case changes anything; otherwise the layout's own background stays.
        if(AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")){
            lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.black));
        }
    }

    private void initGUI() {
        infoView = rootView.findViewById(R.id.infoView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        mMainRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewMain);
        lnrMain = rootView.findViewById(R.id.lnrMain);
    }

    private void initEvent(){
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }


    /**
     * A refresh calls getData(false), so data is reloaded without the loading overlay. The swipe
     * indicator is stopped when the list is bound or the fetch answers.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData(false);
        }
    };

    /**
     * Shared by every asynchronous fetch in getData. On failure nothing is rebound, so the list
     * already shown stays in place.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            infoView.hide();
            refreshLayout.setRefreshing(false);
            isLoading = false;
            if(success){
                bindDataToList();
            }else{
                infoView.hide();
            }
        }
    };

    /**
     * isFirst shows the loading overlay only for the first load. For example, type 3 with a
     * connection calls getPlaylist and without one calls getPlaylistFromLocal, and both answer
     * through onResponseListener. Type 1, and any type other than 0 to 3, binds straight from
     * memory.
     */
    private void getData(boolean isFirst){
        if(isFirst){
            Log.e(">>","show");
            infoView.showLoading(mActivity);
        }else{
            infoView.hide();
        }
        isLoading = true;

        if(type==0){
            if(hasData){
                // These synchronous branches reset the same state the listener would, because no
                // callback will arrive.
                infoView.hide();
                refreshLayout.setRefreshing(false);
                isLoading = false;
                bindDataToList();
            }else {
                DataManager.getInstance(mActivity).getMusicManager().getArtists(onResponseListener);
            }
        }else if(type==1){
            infoView.hide();
            refreshLayout.setRefreshing(false);
            isLoading = false;
            bindDataToList();
        }else if(type==2){
            DataManager.getInstance(mActivity).getMusicManager().getGenres(onResponseListener);
        }else if(type==3){
            if(AppUtil.isConnected(mActivity)){
                DataManager.getInstance(mActivity).getMusicManager().getPlaylist(onResponseListener);
            }else{
                DataManager.getInstance(mActivity).getMusicManager().getPlaylistFromLocal(onResponseListener);
            }

        }else{
            infoView.hide();
            refreshLayout.setRefreshing(false);
            isLoading = false;
            bindDataToList();
        }
    }

    /**
     * Each call builds a fresh list, adapter and layout manager, replacing whatever the
     * RecyclerView showed before. The branches mirror getData; for example, type 2 reads
     * getGenres() after getGenres(listener) has reported success.
     */
    private void bindDataToList() {
        artistList = new ArrayList<>();
        if(type==0){
            artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getArtists());
        }else if(type==1){
            if(hasData){
                artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getPlayList());
            }else {
                artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getPlayLists());
            }
        }else if(type==2){
            artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getGenres());
        }else if(type==3){
            artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getPlayList());
        }
        else{
            artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getAlbumList());
        }

        adapter = new ArtistListAdapter(mActivity,artistList,type);

        layoutManager = new LinearLayoutManager(mActivity);
        mMainRecycler.addOnScrollListener(onScrollListener);
        mMainRecycler.setLayoutManager(layoutManager);
        mMainRecycler.setAdapter(adapter);
    }

    private void bindDataOfflineList() {
        artistList = new ArrayList<>();
        if(type==0){
            artistList.addAll(AppSharedPreferences.getConstant(mActivity).getArtistList("artist"));
        }else if(type==1){
            if(hasData){
                artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getPlayList());
            }else {
                artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getPlayLists());
            }
        }else if(type==2){
            artistList.addAll(AppSharedPreferences.getConstant(mActivity).getGeneresList("genres"));
        }else if(type==3){
            artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getPlayList());
        }
        else{
            artistList.addAll(DataManager.getInstance(mActivity).getMusicManager().getAlbumList());
        }

        adapter = new ArtistListAdapter(mActivity,artistList,type);

        layoutManager = new LinearLayoutManager(mActivity);
        mMainRecycler.addOnScrollListener(onScrollListener);
        mMainRecycler.setLayoutManager(layoutManager);
        mMainRecycler.setAdapter(adapter);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount() == layoutManager.getItemCount()) {
                if(artistList.size()!=0){
                    if (!isNoMoreData) {
                        if (isLoading) {

                        } else {

                        }
                    }
                }
            }
        }
    };
}
