/*
 * Overlay panel that switches between loading and message states over other content, using a
 * spinner, a text line and a background colored for the dark or light theme stored under
 * IS_DARK_THEME. The constructors inflate layout_info_view into this view and cache its parts.
 * Each show method then makes the inner panel visible and sets its background, spinner tint, text,
 * text visibility and whether it takes clicks, while hide removes the panel again. Each call reads
 * the theme flag again, so a theme change applies on the next show.
 */
package today.tokyotime.khmusicpro.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class InfoView extends LinearLayout {

    private LinearLayout mLayout;
    private ProgressBar mProgressBar;
    private TextView txtInfo;
    private Context mContext;


    public InfoView(Context context) {
        super(context);
        init();
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this view as root attaches the inflated layout as a child of this LinearLayout;
        // the fields below are looked up inside it.
        inflate(getContext(), R.layout.layout_info_view, this);
        mLayout = findViewById(R.id.layout_info);
        mProgressBar = findViewById(R.id.progress_bar);
        txtInfo = findViewById(R.id.txt_info);
    }


    /**
     * Full loading state with visible "Loading content..." text on an opaque background. In light
     * theme the text color is not set, so the text keeps whatever color it last had.
     */
    public void showFirstLoading(Activity context) {
        mLayout.setVisibility(View.VISIBLE);

        if(AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME")){
            mLayout.setBackgroundColor(Color.BLACK);
            txtInfo.setTextColor(ContextCompat.getColor(context, R.color.white));
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);

        }else{
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            mLayout.setBackgroundColor(Color.WHITE);

        }
        // A clickable panel consumes touches, so views behind it get no taps while loading.
        mLayout.setClickable(true);
        mProgressBar.setVisibility(View.VISIBLE);
        txtInfo.setVisibility(View.VISIBLE);
        txtInfo.setText("Loading content...");
    }

    /**
     * Spinner-only loading state on an opaque background. The text is INVISIBLE, so it still takes
     * up its space in the layout.
     */
    public void showLoading(Context context) {
        mLayout.setVisibility(View.VISIBLE);
 if(AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME")){
     mLayout.setBackgroundColor(Color.BLACK);
     mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);

    }else{
     mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        mLayout.setBackgroundColor(Color.WHITE);
    }

        mLayout.setClickable(true);
        mProgressBar.setVisibility(View.VISIBLE);
        txtInfo.setVisibility(View.INVISIBLE);
        txtInfo.setText("Loading...");
    }
    /**
     * Works like showLoading but with a transparent background in both themes, and with the text
     * GONE so that it takes no space.
     */
    public void showLoadingNoBg(Context context) {
        mLayout.setVisibility(View.VISIBLE);
        if(AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME")) {
            mLayout.setBackgroundColor(Color.TRANSPARENT);
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        }else{
            mLayout.setBackgroundColor(Color.TRANSPARENT);
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        }

        mLayout.setClickable(true);
        mProgressBar.setVisibility(View.VISIBLE);
        txtInfo.setVisibility(View.GONE);
        txtInfo.setText("Loading...");
    }

    /**
     * Message state: the spinner is hidden, the message is shown, and the panel is not clickable,
     * so touches reach the views behind it. In light theme the background is transparent rather
     * than white.
     */
    public void showInfo(String message, Context context) {
        mLayout.setVisibility(View.VISIBLE);
        if(AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME")){
            mLayout.setBackgroundColor(Color.BLACK);
            txtInfo.setTextColor(ContextCompat.getColor(context, R.color.white));
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);

        }else{
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            mLayout.setBackgroundColor(Color.TRANSPARENT);

        }
        mLayout.setClickable(false);
        mProgressBar.setVisibility(View.GONE);
        txtInfo.setVisibility(View.VISIBLE);
        txtInfo.setText(message);
    }

    /**
     * Hides only the inner panel; the InfoView itself keeps its own visibility.
     */
    public void hide() {
        mLayout.setVisibility(View.GONE);
    }
}
