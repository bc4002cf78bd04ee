/*
 * Shows Mediation entries as item_all_mediation cards with a name and a poster. Cards are colored
 * for the dark or light theme, which is read once from shared preferences. Tapping a card opens
 * MediationArtistActivity with the entry's name and id plus the num value given to the
 * constructor. Every card from one adapter therefore carries the same num.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MediationArtistActivity;
import today.tokyotime.khmusicpro.models.Mediation;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class MediationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Mediation> mediationList;
    private Activity mActivity;
    /**
     * In dark theme this is compared case-insensitively with nowPlay to choose selector_black over
     * the darker selector. It starts as an empty string.
     */
    private String type = "";
    /**
     * Passed unchanged as the NUM extra of every MediationArtistActivity this adapter launches.
     */
    private int num = 0;
    private boolean isDarkTheme = false;

    public MediationAdapter(Activity mActivity, List<Mediation> mediationList, int num) {
        this.mActivity = mActivity;
        this.mediationList = mediationList;
        this.num = num;

        isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_mediation, parent, false);

        return new MediationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediationViewHolder mediationHolder = (MediationViewHolder) holder;

        // Text color is set only in dark theme, and the light branch resets only the background.
        // This is enough because the theme flag is fixed for the adapter's whole life.
        if (isDarkTheme) {
            if (type.equalsIgnoreCase("nowPlay")) {
                mediationHolder.lnrMain.setBackgroundResource(R.drawable.selector_black);
            } else {
                mediationHolder.lnrMain.setBackgroundResource(R.drawable.selector__darkblack);
            }
            mediationHolder.txt_name.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            Log.e(">>", ">>");
            mediationHolder.lnrMain.setBackgroundResource(R.drawable.selector_white);
        }

        // Final so that the click listener below uses this entry as captured at bind time, instead
        // of looking it up again on click.
        final Mediation audio = mediationList.get(position);
        mediationHolder.txt_name.setText(audio.getName());

        Glide.with(mActivity)
                .load(audio.getPoster())
                .placeholder(R.drawable.ic_place_holder)
                .into(mediationHolder.ivArtist);

        mediationHolder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mediationIntent = new Intent(mActivity, MediationArtistActivity.class);
                mediationIntent.putExtra("ARTIST_TYPE", audio.getName());
                mediationIntent.putExtra("SONG_ID", audio.getId());
                mediationIntent.putExtra("NUM", num);
                mActivity.startActivity(mediationIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mediationList.size();
    }

    class MediationViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivArtist;
        public TextView txt_name;
        public FrameLayout lnrMain;

        public MediationViewHolder(View view) {
            super(view);
            // The view with id lnrMain is cast to FrameLayout, so in item_all_mediation it must be
            // a FrameLayout, or binding fails with a ClassCastException.
            lnrMain = (FrameLayout) view.findViewById(R.id.lnrMain);
            ivArtist = (ImageView) view.findViewById(R.id.img_artist);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
        }

    }

}
