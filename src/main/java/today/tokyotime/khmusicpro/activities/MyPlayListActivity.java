/*
 * Hosts ArtistsFragment, built with 3 and false, inside the profile parent layout, under a toolbar
 * with back navigation titled with the my-playlist string. Constant.IS_VIEW is false while this
 * screen exists and is set back to true in onDestroy. Each resume creates a new MediaHelper on the
 * clSearchParent layout. start opens the screen only when AppUtil.isLoginRequired returns false.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.fragments.ArtistsFragment;
import today.tokyotime.khmusicpro.media.player.MediaHelper;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class MyPlayListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_parent);
        setFragment(ArtistsFragment.newInstance(3,false));
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setBackNavigation(myToolbar,getString(R.string.ttl_my_playlist));
        Constant.IS_VIEW = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConstraintLayout parentLayout = findViewById(R.id.clSearchParent);
        // A new MediaHelper is built on each resume with clSearchParent as its parent view; the
        // instance is not kept.
        new MediaHelper(this,parentLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.IS_VIEW = true;
    }

    public static void start(Context context) {
        // When login is required, the method returns and no activity is started.
        if (AppUtil.isLoginRequired(context)) return;
        Intent starter = new Intent(context, MyPlayListActivity.class);
        context.startActivity(starter);
    }
}
