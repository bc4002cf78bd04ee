/*
 * Binds one Menu entry into the default image slide: name, header and content text, an image, and
 * either an info panel or an overlay. The dark-theme flag comes from preferences once at
 * construction and stays fixed, so every bind repaints dark colors but none sets light ones.
 * Binding matches the featured holder, except that the name appears in two views and images load
 * without a placeholder.
 */
package today.tokyotime.khmusicpro.views.bannerslider.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class ImageSlideViewHolder extends RecyclerView.ViewHolder {

    public TextView txtName;
    public ImageView imageView;
    public TextView txtHeader;
    private TextView txtContent;
    private LinearLayout layoutInfo;
    private LinearLayout layoutOverlay;
    private LinearLayout mainLayout;

    private Context context;
    /**
     * Read once in the constructor; when false, bindImageSlide leaves all colors at their layout
     * defaults.
     */
    private boolean isDarkTheme = false;

    public ImageSlideViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        txtName = (TextView) itemView.findViewById(R.id.txt_name);
        imageView = (ImageView) itemView.findViewById(R.id.img_tutorial);
        txtHeader = (TextView) itemView.findViewById(R.id.txt_header);
        txtContent = (TextView) itemView.findViewById(R.id.txt_content);
        layoutInfo = (LinearLayout) itemView.findViewById(R.id.layout_info);
        layoutOverlay = (LinearLayout) itemView.findViewById(R.id.layout_overlay);
        mainLayout = (LinearLayout) itemView.findViewById(R.id.lnrMain);
        isDarkTheme = AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME");
    }

    /**
     * A null action changes nothing beyond the dark colors, so a recycled holder keeps the
     * previous slide's text and image.
     */
    public void bindImageSlide(Menu action) {
        if(isDarkTheme){
            mainLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.black));
            txtName.setTextColor(ContextCompat.getColor(context,R.color.white));
            txtHeader.setTextColor(ContextCompat.getColor(context,R.color.white));
            txtContent.setTextColor(ContextCompat.getColor(context,R.color.white));
        }

        if(action!=null){
            // -1 means no image load, and the image view keeps whatever it showed. 0 falls back to
            // getImage(), and any other value, say 5, is passed straight to Glide as a resource
            // id.
            if(action.getIcon()!=-1){
                if(action.getIcon() ==0){
                    Glide.with(context).load(action.getImage()).into(imageView);
                }else {
                    Glide.with(context).load(action.getIcon()).into(imageView);
                }
            }
            // The same name fills both the name view and the header.
            txtName.setText(action.getName());
            txtHeader.setText(action.getName());
            txtContent.setText(action.getContent());
            // Exactly one of overlay and info panel is visible after binding. The hidden one is
            // GONE, so it also takes no layout space.
            if(action.isHide()){
                layoutOverlay.setVisibility(View.VISIBLE);
                layoutInfo.setVisibility(View.GONE);
            }else{
                layoutOverlay.setVisibility(View.GONE);
                layoutInfo.setVisibility(View.VISIBLE);
            }
        }
    }

}
