/*
 * Binds one Menu entry into a featured slide: header and content text, an image, and either an
 * info panel or an overlay. The dark-theme flag is read from preferences once in the constructor,
 * so a holder keeps the theme it was created with through every later bind. The constructor also
 * clears the overlay's background and sets the bold font on the name view.
 */
package today.tokyotime.khmusicpro.views.bannerslider.featured;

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
import today.tokyotime.khmusicpro.utils.AppUtil;

public class FeaturedViewHolder  extends RecyclerView.ViewHolder {

    public TextView txtName;
    public ImageView imageView;
    public TextView txtHeader;
    private TextView txtContent;
    private LinearLayout layoutInfo;
    private LinearLayout layoutOverlay;
    private LinearLayout mainLayout;
    /**
     * Fixed for the holder's life; bindImageSlide paints dark colors only when it is true and
     * never restores light ones.
     */
    private boolean isDarkTheme = false;

    private Context context;

    public FeaturedViewHolder(View itemView, Context context) {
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

        layoutOverlay.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        AppUtil.setFont(context, txtName, context.getString(R.string.font_bold));

    }

    /**
     * A null action leaves every view showing what it held before, which for a recycled holder is
     * an earlier slide.
     */
    public void bindImageSlide(Menu action) {
        if(isDarkTheme){
            mainLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.black));
            txtName.setTextColor(ContextCompat.getColor(context,R.color.white));
            txtHeader.setTextColor(ContextCompat.getColor(context,R.color.white));
            txtContent.setTextColor(ContextCompat.getColor(context,R.color.white));
        }
        if(action!=null){
            // An icon of -1 skips loading, so the image view keeps its last image. An icon of 0
            // loads getImage(), and any other value goes to Glide as an int, which Glide treats as
            // a resource id. For example, icon 0 with an image string loads that image, showing
            // the placeholder until it arrives.
            if(action.getIcon()!=-1){
                if(action.getIcon() ==0){
                    Glide.with(context).load(action.getImage()).placeholder(R.drawable.ic_image_placeholder).into(imageView);
                }else {
                    Glide.with(context).load(action.getIcon()).placeholder(R.drawable.ic_image_placeholder).into(imageView);
                }
            }
            // The name view is always emptied here, and the entry's name goes to the header
            // instead.
            txtName.setText("");
            txtHeader.setText(action.getName());
            txtContent.setText(action.getContent());
            // isHide shows exactly one of the two panels: true shows the overlay and removes the
            // info panel from layout, false does the reverse.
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
