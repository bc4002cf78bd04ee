/*
 * Holds the image and name views of one row whose root must be a LinearLayout, found once by the
 * img_more and txt_name ids for reuse on each bind.
 */
package today.tokyotime.khmusicpro.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import today.tokyotime.khmusicpro.R;

public class MoreViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout layout;
    public ImageView imgArtist;
    public TextView txtName;

    public MoreViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView;
        imgArtist = layout.findViewById(R.id.img_more);
        txtName = layout.findViewById(R.id.txt_name);
    }
}
