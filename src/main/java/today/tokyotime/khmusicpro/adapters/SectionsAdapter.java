/*
 * Binds a list of songs to rows of item_meditation_section, each showing the title, a Glide-loaded
 * poster and a lock view given the song. A theme flag is read from preferences once, at
 * construction, and picks each row's background and text colour at bind time. Tapping a row hands
 * the song and the whole list to the hosting MediationArtistActivity. passList and clearItems
 * change the held list in place and then redraw every row.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MediationArtistActivity;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.views.LockView;

public class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Activity mActivity;
  private List<Song> songList;
  private String type = "";
  private boolean isDarkTheme = false;
  /**
   * Keeps the caller's list reference, not a copy, so passList and clearItems also change the
   * caller's list.
   */
  public SectionsAdapter(Activity activity, List<Song> list) {
    this.mActivity = activity;
    this.songList = list;
      // The flag is read only once, so a theme change shows only in a newly built adapter.
      isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_meditation_section, parent, false);
    return new MediationViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final MediationViewHolder mediationHolder = (MediationViewHolder) holder;
    final Song audio = songList.get(position);
      mediationHolder.viewLock.setSong(audio);
    if (isDarkTheme){

      if (type.equalsIgnoreCase("nowPlay")){
          mediationHolder.lnrMain.setBackgroundResource(R.drawable.selector_black);
      } else {
          mediationHolder.lnrMain.setBackgroundResource(R.drawable.selector__darkblack);
      }

          mediationHolder.txt_name.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
    } else {
        Log.e(">>",">>");
          mediationHolder.lnrMain.setBackgroundResource(R.drawable.selector_white);
    }
    mediationHolder.txt_name.setText(audio.getTitle());

    Glide.with(mActivity).load(audio.getPoster()).placeholder(R.drawable.ic_image_placeholder).into(mediationHolder.ivArtist);


    mediationHolder.lnrMain.setOnClickListener(
        new View.OnClickListener() {
          // The host activity must be a MediationArtistActivity, or the cast throws
          // ClassCastException when a row is tapped.
          @Override
          public void onClick(View view) {
            ((MediationArtistActivity) mActivity).playSong(audio, songList);
          }
        });
  }

  /**
   * The list is cleared before the copy, so passing the very list this adapter holds leaves it
   * empty; notifyDataSetChanged then rebinds all rows.
   */
  public void passList(List<Song> list) {
    songList.clear();
    songList.addAll(list);
    notifyDataSetChanged();
  }

  class MediationViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivArtist;
    public TextView txt_name;
    public LinearLayout lnrMain;
    public MediationViewHolder(View view) {

      super(view);
      lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
      ivArtist = (ImageView) view.findViewById(R.id.img_artist);
      txt_name = (TextView) view.findViewById(R.id.txt_name);
      // viewLock is declared below the constructor but is filled here along with the other views.
      viewLock = (LockView) view.findViewById(R.id.viewLock);
    }

      public LockView viewLock;
  }

  public void clearItems() {
    songList.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return songList.size();
  }
}
