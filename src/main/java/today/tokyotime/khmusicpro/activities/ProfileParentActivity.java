/*
 * Hosts the profile fragment under a toolbar titled with the my-profile string and a back action.
 * Each resume builds a new MediaHelper over the search parent layout. start() opens this screen
 * only when AppUtil reports that no login is required; otherwise it returns without launching
 * anything.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.fragments.ProfileFragment;
import today.tokyotime.khmusicpro.media.player.MediaHelper;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class ProfileParentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_parent);

        setFragment(ProfileFragment.newInstance());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setBackNavigation(toolbar, getString(R.string.ttl_my_profile));
    }

    @Override
    protected void onResume() {
        super.onResume();

        ConstraintLayout layoutSearchParent = findViewById(R.id.clSearchParent);
        new MediaHelper(this, layoutSearchParent);
    }

    public static void start(Context context) {

        // Returns early when login is required, so the caller gets no new activity.
        if (AppUtil.isLoginRequired(context)) {
            return;
        }

        context.startActivity(new Intent(context, ProfileParentActivity.class));
    }

}
