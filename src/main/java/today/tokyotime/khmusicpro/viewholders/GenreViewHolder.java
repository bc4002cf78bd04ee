/*
 * Holds the views of one genre tile, whose root must be a CardView. The image and name views are
 * found once by id so each bind can reuse them.
 */
package today.tokyotime.khmusicpro.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import today.tokyotime.khmusicpro.R;

public class GenreViewHolder extends RecyclerView.ViewHolder{

    public CardView layout;
    public ImageView imgArtist;
    public TextView txtName;

    public GenreViewHolder(View itemView) {
        super(itemView);
        layout = (CardView) itemView;
        imgArtist = layout.findViewById(R.id.img_genre);
        txtName = layout.findViewById(R.id.txt_name);
    }
}
