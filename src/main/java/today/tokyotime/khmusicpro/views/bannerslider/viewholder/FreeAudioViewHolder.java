/*
 * Binds one Menu entry into a free-audio slide: an image loaded with Glide plus title, subtitle
 * and duration text. Fonts are set once in the constructor, and the dark-theme flag is read from
 * preferences there too. The flag therefore stays fixed for the holder's life.
 */
package today.tokyotime.khmusicpro.views.bannerslider.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class FreeAudioViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout lnrMain;
    public ImageView ivFreeAudio;
    public TextView tvTitle, tvSubTitle, tvDuration;

    private Context context;
    private boolean isDarkTheme = false;

    public FreeAudioViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ivFreeAudio = (ImageView) itemView.findViewById(R.id.ivFreeAudio);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvSubTitle = (TextView) itemView.findViewById(R.id.tvSubTitle);
        tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
        lnrMain = (ConstraintLayout) itemView.findViewById(R.id.lnrMain);

        AppUtil.setFont(itemView.getContext(), tvTitle, itemView.getContext().getString(R.string.font_bold));
        AppUtil.setFont(itemView.getContext(), tvSubTitle, itemView.getContext().getString(R.string.font_light));
        AppUtil.setFont(itemView.getContext(), tvDuration, itemView.getContext().getString(R.string.font_bold));
        // Used by bindImageSlide only to paint the root background black. Light mode never resets
        // that background, so it keeps its layout default.
        isDarkTheme = AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME");
    }

    /**
     * A null action binds nothing, which leaves the previous entry's text and image on a recycled
     * holder.
     */
    public void bindImageSlide(Menu action) {
        if(isDarkTheme){
            lnrMain.setBackgroundColor(ContextCompat.getColor(context,R.color.black));
        }
        if(action!=null){
            // Always loads getImage(), with no placeholder and no check of the icon value, unlike
            // the other two slide holders.
            Glide.with(context).load(action.getImage()).into(ivFreeAudio);
            tvTitle.setText(action.getName());
            tvSubTitle.setText(action.getContent());
            tvDuration.setText(action.getDuration());
        }
    }

}
