/*
 * Supplies slider items from a list of Menu entries and binds each position into whichever of
 * three holder types it receives. The caller's list is kept by reference, so its size and contents
 * at bind time decide what appears.
 */
package today.tokyotime.khmusicpro.views.bannerslider.adapters;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.views.bannerslider.featured.FeaturedViewHolder;
import today.tokyotime.khmusicpro.views.bannerslider.viewholder.FreeAudioViewHolder;
import today.tokyotime.khmusicpro.views.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSliderAdapter extends SliderAdapter {

    /**
     * Shared with the caller, not copied; it must be non-null because getItemCount reads its size
     * directly.
     */
    private List<Menu> banners;

    public MainSliderAdapter(List<Menu> listSlider){
        banners =  listSlider;
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public void onBindImageSlide(int position, RecyclerView.ViewHolder imageSlideViewHolder) {
        if ( imageSlideViewHolder instanceof ImageSlideViewHolder) {
            Log.e("TAG", "onBindImageSlide: 1" );
            // bind default image view slider
            ((ImageSlideViewHolder) imageSlideViewHolder).bindImageSlide(banners.get(position));
        } else if (imageSlideViewHolder instanceof FeaturedViewHolder){
            Log.e("TAG", "onBindImageSlide: 2" );
            // bind featured view slider
            ((FeaturedViewHolder) imageSlideViewHolder).bindImageSlide(banners.get(position));
        } else if (imageSlideViewHolder instanceof FreeAudioViewHolder) {
            Log.e("TAG", "onBindImageSlide: 3" );
            // bind free audio view slider
            ((FreeAudioViewHolder) imageSlideViewHolder).bindImageSlide(banners.get(position));
        }
    }
}
