/*
 * The first screen for a user without a login. A slider cycles three feature pages, and two
 * buttons open login or registration. Neither button finishes this activity, so Back from either
 * screen returns here. The dark-theme preference only recolours the status bar.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.views.bannerslider.Slider;
import today.tokyotime.khmusicpro.views.bannerslider.adapters.MainSliderAdapter;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Each Menu carries an id, the caption shown and its picture. The slider shows the items
        // in list order.
        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu("1", "Stream music, meditation and hypnotherapy", R.drawable.ic_playlist));
        menuList.add(new Menu("2", "Listen to audio books chapter by chapter", R.drawable.ic_play));
        menuList.add(new Menu("3", "Download your favourites and play them offline", R.drawable.ic_download));

        Slider slider = findViewById(R.id.slider);
        slider.setAdapter(new MainSliderAdapter(menuList), "tutorial");
        // The interval is in milliseconds, so the pages advance every five seconds.
        slider.setInterval(5000);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);

        // The status bar is drawn black only when IS_DARK_THEME is set; otherwise the window keeps
        // its default colours.
        if (AppSharedPreferences.getConstant(this).getBoolean("IS_DARK_THEME")) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
