/*
 * Keeps the views of one playlist row, found once by id when the holder is built so an adapter can
 * fill them on each bind. The root must be a LinearLayout. Besides the name, it exposes artist and
 * track text views, an inner lnrMain container and a plain view.
 */
package today.tokyotime.khmusicpro.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import today.tokyotime.khmusicpro.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout layout;
    public ImageView imgArtist;
    public TextView txtName;
    public LinearLayout lnrMain;
    public TextView txtArtist;
    public TextView txtTrack;
    public View view;

    public PlaylistViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView;
        imgArtist = layout.findViewById(R.id.img_playlist);
        txtName = layout.findViewById(R.id.txt_name);
        txtArtist = layout.findViewById(R.id.txt_artist);
        txtTrack = layout.findViewById(R.id.txt_track);
        lnrMain = layout.findViewById(R.id.lnrMain);
        view = layout.findViewById(R.id.view);
    }
}
