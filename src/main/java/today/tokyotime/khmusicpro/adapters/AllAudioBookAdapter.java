/*
 * Binds a list of Audio items into poster-and-name cards and opens the player for the tapped one.
 * Each row has one layout and one holder type; the theme preference is read once in the
 * constructor and decides the card background and text colour at every bind. Tapping a card starts
 * NowPlayingActivity with the item's song id, poster URL and name, flagged as coming from audio,
 * and slides it in from the right.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity;
import today.tokyotime.khmusicpro.models.Audio;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class AllAudioBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private List<Audio> audioList;
    /**
     * Compared with "nowPlay", ignoring case, to choose the dark card background; nothing in the
     * shown code changes it from the empty string.
     */
    private String type = "";
    private boolean isDarkTheme = false;

    public AllAudioBookAdapter(Activity mActivity, List<Audio> audioList) {
        this.mActivity = mActivity;
        this.audioList = audioList;
        // Read once, so a theme change only shows up in a newly built adapter.
        isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_audio_book, parent, false);
        return new MediationViewHolder(view);
    }

    class MediationViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name;
        public ImageView ivArtist;
        public FrameLayout lnrMain;


        public MediationViewHolder(View itemView) {
            super(itemView);
            lnrMain = (FrameLayout) itemView.findViewById(R.id.lnrMain);
            ivArtist = (ImageView) itemView.findViewById(R.id.img_artist);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates MediationViewHolder.
        MediationViewHolder mediationViewHolder = (MediationViewHolder) holder;

        if (isDarkTheme) {
            if (type.equalsIgnoreCase("nowPlay")) {
                mediationViewHolder.lnrMain.setBackgroundResource(R.drawable.selector_black);

            } else {
                mediationViewHolder.lnrMain.setBackgroundResource(R.drawable.selector__darkblack);

            }
            mediationViewHolder.txt_name.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            Log.e(">>", ">>");
            mediationViewHolder.lnrMain.setBackgroundResource(R.drawable.selector_white);
        }

        // Audio items are used through the Song type for the name, poster and song id.
        final Song audio = audioList.get(position);
        mediationViewHolder.txt_name.setText(audio.getName());
        final String posterImage = audio.getPoster();
        // Glide shows the placeholder drawable until the poster loads, and keeps it if the poster
        // cannot be loaded.
        Glide.with(mActivity).load(posterImage).placeholder(R.drawable.ic_image_placeholder).into(mediationViewHolder.ivArtist);
        mediationViewHolder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NowPlayingActivity.class);
                // The extras are read by NowPlayingActivity; the item's name travels under the
                // ARTIST_NAME key.
                intent.putExtra("SONG_ID", audio.getSongID());
                intent.putExtra("IS_FROM_AUDIO", true);
                intent.putExtra("POSTER_IMAGE", posterImage);
                intent.putExtra("ARTIST_NAME", audio.getName());
                mActivity.startActivity(intent);
                // The new screen enters from the right while this one holds still.
                mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);

            }
        });
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }


}
