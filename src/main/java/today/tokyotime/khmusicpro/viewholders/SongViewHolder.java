/*
 * Caches the child views of one song row for a RecyclerView adapter: artwork in two image views,
 * name, artist and duration text, play, more and delete buttons, and a LockView. Unlike the other
 * holders, it does not cast the root; layout is taken from the lnrMain child, so the root may be
 * any view type.
 */
package today.tokyotime.khmusicpro.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.views.LockView;

public class SongViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout layout;
    public CircleImageView imgArtist;
    public ImageView imgArtist2;
    public TextView txtName;
    public TextView txtArtist, txtDuration;
    public ImageView btnMore;
    public ImageView btnPlay;
    /**
     * Lock overlay whose setSong call shows or hides it according to whether the song needs a
     * purchase.
     */
    public LockView viewLock;
    public View view;
    public ImageView btnDelete;

    public SongViewHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.lnrMain);
        imgArtist = itemView.findViewById(R.id.img_artist);
        imgArtist2 = itemView.findViewById(R.id.img_artist_two);
        txtName = itemView.findViewById(R.id.txt_name);
        txtArtist = itemView.findViewById(R.id.txt_artist);
        txtDuration = itemView.findViewById(R.id.txt_duration);
        btnMore = itemView.findViewById(R.id.btn_more);
        btnDelete = itemView.findViewById(R.id.btn_delete);
        view = itemView.findViewById(R.id.view);
        viewLock = itemView.findViewById(R.id.viewLock);
        btnPlay = itemView.findViewById(R.id.btn_play);
    }
}
