/*
 * Holds the views of one artist row for a RecyclerView adapter, looked up once when the holder is
 * created. The row's root must be a LinearLayout, or the cast throws.
 */
package today.tokyotime.khmusicpro.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import today.tokyotime.khmusicpro.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout layout;
    /**
     * Circular image view from the circleimageview library, found by img_artist. If an id is
     * missing from the layout, its field is left null.
     */
    public CircleImageView imgArtist;
    public TextView txtName;
    public LinearLayout lnrMain;
    public View view;

    public ArtistViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView;
        imgArtist = layout.findViewById(R.id.img_artist);
        txtName = layout.findViewById(R.id.txt_name);
        lnrMain = layout.findViewById(R.id.lnrMain);
        view = layout.findViewById(R.id.view);
    }
}
