/*
 * Gives Slider its slide count and binds each slide position into the holder Slider created.
 */
package today.tokyotime.khmusicpro.views.bannerslider.adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, RecyclerView.ViewHolder imageSlideViewHolder);
}
