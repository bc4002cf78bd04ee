/*
 * Serves three tabs from one class: meditation, hypnotherapy and music, chosen by the int argument
 * under TYPE_BOTTOM_FRAG. It observes all three LiveData fields of the activity-scoped
 * HomeViewModel, but only the one matching its own type fills the list. onResume requests that
 * type's list only when its LiveData holds no value and the device is connected, and shows a
 * loading view that is hidden on response or when data arrives. Permission results are passed to
 * EasyPermissions, and a permanently denied permission opens the app settings dialog.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.MediationAdapter;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Base;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.viewmodel.HomeViewModel;
import today.tokyotime.khmusicpro.views.InfoView;

public class MeditationFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Argument key whose value should be one of the three constants below; getFragType reads it.
     */
    public static final String TYPE_BOTTOM_FRAG = "bottomFragType";
    public static final int TYPE_MEDITATION = 100;
    public static final int TYPE_HYPNOTHERAPY = 101;
    public static final int TYPE_MUSIC = 102;

    HomeViewModel viewModel;
    MediationAdapter mediationAdapter;
    private Activity mActivity;
    private View mainView;
    private RecyclerView mMainRecycler;
    private InfoView infoView;
    private ConstraintLayout main;

    /**
     * If the fragment is created without this factory, getFragType finds no arguments; a missing
     * type key reads as 0, which matches none of the three types.
     */
    public static MeditationFragment newInstance(String type, int fragType) {
        MeditationFragment fragment = new MeditationFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt(TYPE_BOTTOM_FRAG, fragType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_bottom_common, container, false);
        initGUI();
        initTheme();
        initObserver();

        return mainView;
    }

    private boolean isMeditation() {
        return getFragType() == TYPE_MEDITATION;
    }

    private boolean isHypnotherapy() {
        return getFragType() == TYPE_HYPNOTHERAPY;
    }

    private boolean isMusic() {
        return getFragType() == TYPE_MUSIC;
    }

    private void initObserver() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // get the latest value again when it is recreated.
        viewModel.meditationSongs.observe(getViewLifecycleOwner(), base -> {
            if (isMeditation()) {
                setMediationList(base, TYPE_MEDITATION);
            }
        });
        viewModel.hypnotherapySongs.observe(getViewLifecycleOwner(), base -> {
            if (isHypnotherapy()) {
                setMediationList(base, TYPE_HYPNOTHERAPY);
            }
        });
        viewModel.musicSongs.observe(getViewLifecycleOwner(), base -> {
            if (isMusic()) {
                setMediationList(base, TYPE_MUSIC);
            }
        });
    }

    private void setMediationList(Base base, int type) {
        // A null value means the list is not loaded yet, so the loading view stays up.
        if (base == null) {
            return;
        }
        infoView.hide();
        // The adapter is built in a posted runnable, so it runs on a later pass of the main looper
        // instead of inside the observer callback.
        Runnable runnable = () -> {
            mediationAdapter = new MediationAdapter(mActivity,
                    base.getGenres(), type);
            mMainRecycler.setAdapter(mediationAdapter);
            mediationAdapter.notifyDataSetChanged();
        };
        new Handler().post(runnable);
    }

    private int getFragType() {
        // Needs non-null arguments, which newInstance always provides.
        return getArguments().getInt(TYPE_BOTTOM_FRAG);
    }

    private void initGUI() {
        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        infoView = mainView.findViewById(R.id.info_view);
        main = mainView.findViewById(R.id.llPlayListDetailsMain);
        mMainRecycler = mainView.findViewById(R.id.recyclerViewMain);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mMainRecycler.setLayoutManager(layoutManager);
        mMainRecycler.setNestedScrollingEnabled(false);
    }

    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            main.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the check for this fragment's own type matters. For example, on the music tab with
        // musicSongs still null, needRefresh becomes true.
        boolean needRefresh = false;
        if (isMeditation()) {
            needRefresh = viewModel.meditationSongs.getValue() == null;
        }

        if (isHypnotherapy()) {
            needRefresh = viewModel.hypnotherapySongs.getValue() == null;
        }

        if (isMusic()) {
            needRefresh = viewModel.musicSongs.getValue() == null;
        }

        // Without a connection no request is made and no loader is shown.
        if (needRefresh && AppUtil.isConnected(mActivity)) {
            if (isMeditation()) {
                viewModel.getMediationList(TYPE_MEDITATION, mActivity, onMediationResponseListener);
            } else if (isHypnotherapy()) {
                viewModel.getMediationList(TYPE_HYPNOTHERAPY, mActivity, onMediationResponseListener);
            } else {
                viewModel.getMediationList(TYPE_MUSIC, mActivity, onMediationResponseListener);
            }
            // Hidden again by onMediationResponseListener, or by setMediationList once data
            // arrives.
            infoView.showLoadingNoBg(mActivity);
        }
    }

    private final OnResponseListener onMediationResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // Hides the loader on success or failure; the list itself is filled through the
            // LiveData observers.
            infoView.hide();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, mActivity);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog opens only after a "don't ask again" denial, because the system will
        // no longer show the permission prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {
            new AppSettingsDialog.Builder(mActivity).build().show();
        }
    }
}
