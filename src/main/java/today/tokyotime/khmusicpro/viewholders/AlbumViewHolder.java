/*
 * Caches the child views of one album row so a RecyclerView adapter can rebind them without
 * looking them up again. The row's root view must be a LinearLayout, or the cast throws
 * ClassCastException.
 */
package today.tokyotime.khmusicpro.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import today.tokyotime.khmusicpro.R;

public class AlbumViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout layout;
    public ImageView imgArtist;
    public TextView txtName;
    public LinearLayout lnrMain;
    public View view;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView;
        // The image field is bound to the img_genre id, the same id that GenreViewHolder uses.
        imgArtist = layout.findViewById(R.id.img_genre);
        txtName = layout.findViewById(R.id.txt_name);
        lnrMain = layout.findViewById(R.id.lnrMain);
        view = layout.findViewById(R.id.view);
    }
}
