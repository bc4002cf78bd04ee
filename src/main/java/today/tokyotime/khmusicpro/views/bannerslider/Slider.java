/*
 * Shows slides in a horizontally paging list with a row of dots along the bottom, and can advance
 * the slides on a timer. Slide content comes from a SliderAdapter: setAdapter wraps it in the
 * inner RecyclerView adapter, which picks a layout from the style string and hands binding back to
 * it, and then builds one dot per item. The scroll listener, the timer runnable and
 * updateIndicators all share currentPosition, which decides the highlighted dot. The timer runs
 * only while the view is attached and interval is positive, so setInterval works whether it is
 * called before or after attachment.
 */
package today.tokyotime.khmusicpro.views.bannerslider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.views.bannerslider.adapters.SliderAdapter;
import today.tokyotime.khmusicpro.views.bannerslider.event.OnSlideClickListener;
import today.tokyotime.khmusicpro.views.bannerslider.featured.FeaturedViewHolder;
import today.tokyotime.khmusicpro.views.bannerslider.viewholder.FreeAudioViewHolder;
import today.tokyotime.khmusicpro.views.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayout lnrIndicator;
    private SliderAdapter sliderAdapter;
    /**
     * An empty or unrecognised style selects the plain image slide; "roundImage" and "freeAudio"
     * select the other two layouts.
     */
    private String style = "";
    /**
     * When false, the timer stops advancing at the last slide but keeps rescheduling itself.
     */
    private boolean loopSlides = false;
    /**
     * Delay in milliseconds between automatic advances; zero or less keeps the timer off.
     */
    private int interval = 0;
    /**
     * Index of the highlighted dot, set when a swipe settles, when the timer advances and back to
     * 0 by setAdapter.
     */
    private int currentPosition = 0;
    private Drawable selectedSlideIndicator;
    private OnSlideClickListener onSlideClickListener;
    /**
     * Bound to the main looper so nextSlide runs on the UI thread, where it may scroll and change
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Slider(Context context) {
        super(context);
        init();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Makes every fling settle on exactly one slide, so the first completely visible item is
        // the slide on screen.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // While a scroll is under way no item may be fully visible, which gives
                // NO_POSITION, so only an idle state with a real position moves the highlight.
                int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
                    currentPosition = position;
                    updateIndicators();
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lnrIndicator = new LinearLayout(getContext());
        // Added after the list so the dots draw on top of the slides, centred along the bottom
        // edge.
        addView(lnrIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setAdapter(SliderAdapter adapter, String style) {
        this.sliderAdapter = adapter;
        this.style = style;
        // A new adapter starts at its first slide, and an old index could be past the new count.
        currentPosition = 0;
        recyclerView.setAdapter(new SlideAdapter());
        lnrIndicator.removeAllViews();
        // Eight density-independent pixels: at density 2.0 the dot is 16 px, with 8 px side
        // margins and 16 px above and below.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // Dots are built only here, from the count at the time of this call.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            lnrIndicator.addView(new ImageView(getContext()), params);
        }
        updateIndicators();
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
    }

    public void setInterval(int interval) {
        this.interval = interval;
        // Restarts at once so the new interval applies to the next advance, not the one already
        // pending.
        startTimer();
    }

    public void setOnSlideClickListener(OnSlideClickListener onSlideClickListener) {
        this.onSlideClickListener = onSlideClickListener;
    }

    public void setSelectedSlideIndicator(Drawable drawable) {
        this.selectedSlideIndicator = drawable;
        updateIndicators();
    }

    private void updateIndicators() {
        for (int i = 0; i < lnrIndicator.getChildCount(); i++) {
            // The current dot uses the custom drawable when one is set, otherwise an
            // accent-coloured oval; every other dot is a gray oval.
            Drawable dot = i == currentPosition && selectedSlideIndicator != null ? selectedSlideIndicator
                    : dot(i == currentPosition ? R.color.colorAccent : R.color.gray);
            ((ImageView) lnrIndicator.getChildAt(i)).setImageDrawable(dot);
        }
    }

    /**
     * Builds a new oval for every call, so no two dots share one drawable.
     */
    private Drawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(ContextCompat.getColor(getContext(), color));
        return drawable;
    }

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            int count = sliderAdapter == null ? 0 : sliderAdapter.getItemCount();
            // Needs at least two slides, and at the end only moves on when looping; with 3 slides
            // at index 2 and looping, (2 + 1) % 3 = 0 returns to the first.
            if (count > 1 && (loopSlides || currentPosition < count - 1)) {
                currentPosition = (currentPosition + 1) % count;
                recyclerView.smoothScrollToPosition(currentPosition);
                updateIndicators();
            }
            // Posts itself again whether or not it moved, so the chain runs until removeCallbacks
            // stops it.
            handler.postDelayed(this, interval);
        }
    };

    private void startTimer() {
        // Clearing the pending run first keeps repeated calls from starting two chains side by
        // side.
        handler.removeCallbacks(nextSlide);
        // Before attachment nothing is posted; onAttachedToWindow calls this again then.
        if (interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(nextSlide, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no advance is posted for a view that has left the window.
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    /**
     * Feeds the RecyclerView from sliderAdapter; every position shares one view type, whose layout
     * follows style.
     */
    private class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Comparing with the constant first lets a null style fall through to the image slide.
            if ("roundImage".equals(style)) {
                return new FeaturedViewHolder(inflater.inflate(R.layout.slide_featured, parent, false), getContext());
            } else if ("freeAudio".equals(style)) {
                return new FreeAudioViewHolder(inflater.inflate(R.layout.slide_free_audio, parent, false), getContext());
            }
            return new ImageSlideViewHolder(inflater.inflate(R.layout.slide_image, parent, false), getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder passed on is the class chosen in onCreateViewHolder, so it depends on
            // style.
            sliderAdapter.onBindImageSlide(position, holder);
            holder.itemView.setOnClickListener(v -> {
                if (onSlideClickListener != null) {
                    // The position is read when the click happens, not the bound one, so it stays
                    // right if items moved; it is NO_POSITION (-1) while the holder is being
                    // removed.
                    onSlideClickListener.onSlideClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from sliderAdapter on every call.
            return sliderAdapter.getItemCount();
        }
    }
}
