/*
 * Lock badge overlay for a song row. It inflates layout_lock, places its content at the top or
 * center of the end edge according to the lockGravity attribute, and opens the purchase screen
 * when tapped. setSong shows the badge only when AppUtil reports that the song needs a purchase,
 * and hides it with GONE otherwise.
 */
package today.tokyotime.khmusicpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class LockView extends LinearLayout {

    private final int LOCK_GRAVITY_TOP = 0;
    private final int LOCK_GRAVITY_CENTER = 1;
    private boolean isAudioBook = false;

    public LockView(Context context) {
        super(context);
        init(null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflated without attaching to this view, so that the root can be added explicitly at the
        // end of init.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lock, this, false);
        LinearLayout linearLayout = rootView.findViewById(R.id.viewLock);

        // With null attrs, as from the one-argument constructor, no XML value is found and gravity
        // falls back to 0, the top position. A value other than 0 or 1 leaves the gravity that the
        // layout file sets.
        int gravity = getContext().obtainStyledAttributes(attrs, R.styleable.LockView).getInt(R.styleable.LockView_lockGravity, 0);

        if (gravity == LOCK_GRAVITY_TOP) {
            linearLayout.setGravity(Gravity.TOP | Gravity.END);
        } else if (gravity == LOCK_GRAVITY_CENTER) {
            linearLayout.setGravity(Gravity.CENTER | Gravity.END);
        }

        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.start(v.getContext());

            }
        });

        addView(rootView);
    }

    public void setIsAudioBook() {
        isAudioBook = true;
    }

    public void setSong(Song modelSong) {
        if (AppUtil.isPurchaseRequire(getContext(), modelSong)) {
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }
}
