package today.tokyotime.khmusicpro.views.bannerslider.event;

/**
 * Listener to make custom listening for click on item
 */
public interface OnSlideClickListener {

    /**
     * Callback when a slide clicked
     * @param position the position clicked
     */
    void onSlideClick(int position);
}
