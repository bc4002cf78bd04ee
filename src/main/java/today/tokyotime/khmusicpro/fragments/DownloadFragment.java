/*
 * Shows the downloaded songs as a list with the newest first, and lets the user switch the list
 * into a delete mode. onCreateView builds everything in order: it finds the views, attaches the
 * click listeners, applies the dark theme, fills the list, prepares the ad callback and registers
 * two broadcast receivers. The boolean isEditing is shared by the Edit button and by editFun,
 * which runs on an "edit.action" broadcast. Each change of mode rebuilds the adapter through
 * displayData with a matching delete flag. onDestroyView unregisters both receivers.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Collections;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.adapters.DownloadAdapter;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class DownloadFragment extends Fragment implements CurrentSessionCallback {
    /**
     * Calls editFun when an "edit.action" broadcast arrives, so the host screen can toggle edit
     * mode without touching this fragment's button.
     */
    BroadcastReceiver editReceiver;
    /**
     * Rebuilds the list when a "delete.action" broadcast arrives, passing on the delete flag
     * carried by the intent.
     */
    BroadcastReceiver receiver;
    InterstitialAd mInterstitialAd;
    /**
     * Built in setAdListener; on dismissal it clears mInterstitialAd and calls interstitialAd
     * again to prepare the next ad.
     */
    FullScreenContentCallback fullScreenContentCallback;
    private View rootView;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private LinearLayout lnrMain, lnrToolbar;
    private ImageView btnBack;
    private FrameLayout btnEdit;
    private TextView txtEdit;
    private CoordinatorLayout layoutActivity;
    /**
     * True while the list is in delete mode; every flip is followed by displayData with the new
     * value, so the adapter and this flag stay in step.
     */
    private boolean isEditing = false;
    private SwipeRefreshLayout refresh;

    /**
     * An empty Bundle is attached so getArguments returns a non-null value.
     */
    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_download, container, false);
        mActivity = getActivity();
        // initGUI must run first, because the steps after it use the view fields it sets.
        initGUI();
        initEvent();
        initTheme();
        displayData(false);
        interstitialAd();
        setAdListener();
        setReceiver();
        return rootView;
    }

    private void setReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to false, so the list comes back in normal mode.
                boolean isDelete = intent.getBooleanExtra(Constant.isDelete, false);
                displayData(isDelete);
            }
        };
        // Registered on the hosting activity, so onDestroyView has to unregister it or the
        // activity keeps a reference to this fragment.
        requireActivity().registerReceiver(receiver, new IntentFilter("delete.action"));

        editReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                editFun();
            }
        };
        requireActivity().registerReceiver(editReceiver, new IntentFilter("edit.action"));
    }

    private void setAdListener() {
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                mInterstitialAd = null;
                interstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    private void interstitialAd() {
    }


    private void initGUI() {
        btnBack = rootView.findViewById(R.id.btn_back);

        refresh = rootView.findViewById(R.id.refresh);

        TextView txt_title = rootView.findViewById(R.id.txt_title);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutActivity = rootView.findViewById(R.id.sliding_layout);
        btnEdit = rootView.findViewById(R.id.btn_edit);
        txtEdit = rootView.findViewById(R.id.txt_edit);
        txt_title.setText(getString(R.string.downloads));
        lnrMain = rootView.findViewById(R.id.lnrMain);
        lnrToolbar = rootView.findViewById(R.id.lnrToolbar);
        // The reload in displayData runs synchronously, so the spinner is stopped straight away.
        refresh.setOnRefreshListener(() -> {
            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false);
            }
            displayData(false);
        });
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
        btnEdit.setOnClickListener(onClickListener);
    }

    /**
     * Builds a new layout manager and adapter on every call instead of updating the old ones. If
     * loading throws, the trace is printed and the recycler keeps its previous adapter.
     */
    private void displayData(boolean isDelete) {
        try {
            List<Song> downloadSongs = AppUtil.getDownloads(mActivity);
            // Reverses the returned list in place, so stored entries [A, B, C] are shown as C, B,
            // A.
            Collections.reverse(downloadSongs);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            // isDelete selects the adapter's delete mode; true while editing.
            DownloadAdapter downloadAdapter = new DownloadAdapter(mActivity, downloadSongs, false, isDelete);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(downloadAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTheme() {
        // Colours change only for the dark theme; otherwise the layout's own colours stay.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            layoutActivity.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
        }
    }


    /**
     * One listener serves both buttons and tells them apart by comparing view identity.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnEdit) {
                if (isEditing) {
                    isEditing = false;
                    // The label names the next action: "Edit" in normal mode, "Done" while
                    // deleting.
                    txtEdit.setText("Edit");
                    displayData(false);
                } else {
                    isEditing = true;
                    txtEdit.setText("Done");
                    displayData(true);
                }
            }
            if (view == btnBack) {
                mActivity.onBackPressed();
            }
        }
    };

    /**
     * Performs the same toggle as the Edit button, but writes the label through MainActivity, so
     * the host must be a MainActivity or the cast throws ClassCastException.
     */
    public void editFun() {
        if (isEditing) {
            isEditing = false;
            ((MainActivity) mActivity).setEditText("Edit");
            displayData(false);
        } else {
            isEditing = true;
            ((MainActivity) mActivity).setEditText("Done");
            displayData(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch only prints it, so view teardown still completes.
        try {
            if (receiver != null) {
                if (mActivity != null) {
                    mActivity.unregisterReceiver(receiver);
                }
            }
            if (editReceiver != null) {
                if (mActivity != null) {
                    mActivity.unregisterReceiver(editReceiver);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playCurrent(int indexInQueue, Song currentPlayback) {
    }

    @Override
    public void playNext(int indexInQueue, Song currentPlayback) {
    }

    @Override
    public void playPrevious(int indexInQueue, Song currentPlayback) {
    }

    @Override
    public void playSongComplete() {
    }

    @Override
    public void currentSeekBarPosition(int progress) {
    }

    @Override
    public void loadedInfo(int percent) {
    }

    @Override
    public void updatePlaybackState(int state) {
    }
}
