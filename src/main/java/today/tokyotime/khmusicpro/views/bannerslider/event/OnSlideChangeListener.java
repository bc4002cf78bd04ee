package today.tokyotime.khmusicpro.views.bannerslider.event;

/**
 * Listener notified when the current slide changes
 */
public interface OnSlideChangeListener {

    /**
     *  Callback when slider change
     * @param position the position changed
     */
    void onSlideChange(int position);

}
