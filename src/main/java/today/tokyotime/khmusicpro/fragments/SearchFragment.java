/*
 * Shows a search box and, once a query of at least three characters is submitted, asks the shared
 * music manager to search and shows a loading view while it works. When the response listener
 * fires, the fragment reads the artist, song, album and playlist lists back from the manager. It
 * merges them into one list with a section header before each non-empty group and binds that list
 * to a fresh adapter. In onCreateView, initGUI must run first, because initEvent and initTheme use
 * the views it finds.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.SearchAdapter;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Section;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.views.InfoView;

public class SearchFragment extends Fragment {

    private View rootView;
    private View view;
    private Activity mActivity;
    private String TAG = getClass().getSimpleName();

    private RecyclerView recyclerView;
    private SearchView searchView;
    private InfoView infoView;
    private FrameLayout frameLayout;
    /**
     * Set true when a search request starts and back to false when its response arrives.
     */
    private boolean isLoading = false;

    private SearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<Item> itemList;

    public static SearchFragment newInstance() {

        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initGUI();
        initEvent();
        initTheme();
        return rootView;
    }

    private void initTheme() {
        // The dark branch recolors the search bar, the divider view and the frame. The light
        // branch only changes the text colors and keeps the layout's own backgrounds.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {

            searchView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            frameLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));


            //to change hint text color
            EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);

            //to change close image color
            ImageView searchClose = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);


            // MULTIPLY combines the icon's pixels with red, so the close button appears tinted red
            // instead of being replaced by a solid shape.
            searchClose.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.MULTIPLY);
            searchEditText.setHint(getResources().getString(R.string.search_hint));
            searchEditText.setHintTextColor(Color.WHITE);
            searchEditText.setTextColor(Color.WHITE);
        } else {
            // The hint is set again here because the hint color only shows up on a hint that
            // exists, and both themes need the same text.
            EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setHint(getResources().getString(R.string.search_hint));
            searchEditText.setHintTextColor(Color.BLACK);
            searchEditText.setTextColor(Color.BLACK);
        }
    }

    private void initGUI() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        searchView = rootView.findViewById(R.id.search_view);
        infoView = rootView.findViewById(R.id.infoView);
        view = rootView.findViewById(R.id.view);
        frameLayout = rootView.findViewById(R.id.frame);
    }

    private void initEvent() {
        searchView.setOnQueryTextListener(onQueryTextListener);
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // TextUtils.isEmpty is true for null as well as for "", so the length check never runs
            // on null. For example, "ab" shows the toast and "abc" starts a search.
            if (!TextUtils.isEmpty(query) && query.length() >= 3) {
                getData(query);
            } else {
                Toast.makeText(mActivity, "Please enter at least 3 character for search", Toast.LENGTH_SHORT).show();
            }
            // Returning false lets the SearchView go on with its default submit handling after the
            // search has been started.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
        }
    };

    private void getData(String query) {
        infoView.showLoading(mActivity);
        isLoading = true;
        // The results do not come back through the listener. The manager keeps them, and
        // bindDataToList reads them through its getters.
        DataManager.getInstance(mActivity).getMusicManager().search(onResponseListener, query);
    }

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean responded) {
            // The result is rebound whatever the responded flag says, so a failed search shows
            // whatever lists the manager currently holds.
            isLoading = false;
            infoView.hide();
            bindDataToList();
        }
    };

    private void bindDataToList() {

        // A new list and a new adapter are built on each response, so earlier results are replaced
        // rather than appended.
        itemList = new ArrayList<>();
        List<Artist> artists = DataManager.getInstance(mActivity).getMusicManager().getArtists();
        // A header is added only for a non-empty group, and the order is Artists, Tracks, Albums,
        // Playlists. For example, 2 artists, 0 songs and 1 album give [Artists, a1, a2, Albums,
        // al1], which is 5 rows.
        if (artists.size() > 0) {
            itemList.add(new Section("Artists"));
            itemList.addAll(artists);
        }
        List<Song> songs = DataManager.getInstance(mActivity).getMusicManager().getSongList();
        if (songs.size() > 0) {
            itemList.add(new Section("Tracks"));
            itemList.addAll(songs);
        }
        List<Album> albums = DataManager.getInstance(mActivity).getMusicManager().getAlbumList();
        if (albums.size() > 0) {
            itemList.add(new Section("Albums"));
            itemList.addAll(albums);
        }
        List<PlayList> playLists = DataManager.getInstance(mActivity).getMusicManager().getPlayList();
        if (playLists.size() > 0) {
            itemList.add(new Section("Playlists"));
            itemList.addAll(playLists);
        }

        // The song list is passed separately as well as being mixed into itemList, so the adapter
        // can use the tracks on their own.
        adapter = new SearchAdapter(mActivity, itemList, songs);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
