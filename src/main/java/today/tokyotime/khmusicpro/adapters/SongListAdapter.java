/*
 * Shows songs as rows of item_song with a title or name, artist, duration, poster, lock view, and
 * optional more and delete buttons. Constructor flags decide whether the more and delete buttons
 * appear. A theme flag read once from preferences sets the colours, and type picks the darker
 * background for nowPlay. Taps go to whichever known activity hosts the adapter, found by
 * instanceof, and the more button opens an AppUtil dialog whose actions open the artist page,
 * download or go to PlayListActivity. Deleting goes through AppUtil and, under MainActivity, also
 * sends a delete.action broadcast.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity;
import today.tokyotime.khmusicpro.activities.PlayListActivity;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.viewholders.SongViewHolder;

public class SongListAdapter extends RecyclerView.Adapter<SongViewHolder> {
  private Activity mActivity;
  private List<Song> songList;
  private boolean isMore;
  private boolean isShowDelete;
  private String type;
  private boolean isDarkTheme = false;
  
 

  public SongListAdapter(
      Activity activity, List<Song> list, boolean isMore, boolean isShowDelete, String type) {
    this.mActivity = activity;
    // Keeps the caller's list reference rather than a copy, so later changes to it appear after a
    // notify call.
    this.songList = list;
    this.isMore = isMore;
    this.isShowDelete = isShowDelete;
    this.type = type;
    // The flag is read once, so later theme changes need a new adapter.
    isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
  }

  @Override
  public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
    return new SongViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SongViewHolder holder, final int position) {
    if (isDarkTheme) {
      // type must be non-null under the dark theme, since equalsIgnoreCase is called on it.
      if (type.equalsIgnoreCase("nowPlay")) {
        holder.layout.setBackgroundResource(R.drawable.selector_black);
      } else {
        holder.layout.setBackgroundResource(R.drawable.selector__darkblack);
      }
      holder.txtArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
      holder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
      holder.txtDuration.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
      holder.btnMore.setColorFilter(ContextCompat.getColor(mActivity, R.color.red));
      holder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
    } else {
        Log.e(">>",">>");
        holder.layout.setBackgroundResource(R.drawable.selector_white);
    }

    // The title is set first and a non-empty name then replaces it; title "A" with name "B" shows
    // "B", and with both empty the text view is left untouched.
    if (!TextUtils.isEmpty(songList.get(position).getTitle())) {
      holder.txtName.setText(songList.get(position).getTitle());
    }
    if (!TextUtils.isEmpty(songList.get(position).getName())) {
      holder.txtName.setText(songList.get(position).getName());
    }

    holder.txtArtist.setText(songList.get(position).getArtist_name());
    holder.txtDuration.setText(songList.get(position).getDuration());

    Glide.with(mActivity).load(songList.get(position).getPoster())
            .placeholder(R.drawable.ic_thumbnail).into(holder.imgArtist);

    holder.layout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Main and playlist-detail hosts get the song together with the whole list, while
            // now-playing and list hosts get only the song; any other host ignores the tap. The
            // song is read at click time through the bound position.
            if (mActivity instanceof MainActivity) {
              ((MainActivity) mActivity).playSong(songList.get(position), songList);
            }else  if (mActivity instanceof NowPlayingActivity) {
              ((NowPlayingActivity) mActivity).playSong(songList.get(position));
            } else if (mActivity instanceof ListActivity) {
              ((ListActivity) mActivity).playSong(songList.get(position));
            } else if (mActivity instanceof PlayListDetailActivity) {
              ((PlayListDetailActivity) mActivity).playSong(songList.get(position), songList);
            }
          }
        });

    final Song song = songList.get(position);
    holder.viewLock.setSong(song);
    // With isMore the button is first shown, then hidden for featured free audio, or left to
    // AppUtil.setPurchaseVisibility for other songs; without isMore,
    // AppUtil.setPurchaseVisibilityHide decides.
    if (isMore) {
      holder.btnMore.setVisibility(View.VISIBLE);
      if (song.isFeaturedFreeAudio()) {
        holder.btnMore.setVisibility(View.GONE);
      } else {
        AppUtil.setPurchaseVisibility(holder.btnMore, song);
      }
    } else {
      AppUtil.setPurchaseVisibilityHide(holder.btnMore, song);
    }
    if (isShowDelete) {
      holder.btnDelete.setVisibility(View.VISIBLE);
    } else {
      holder.btnDelete.setVisibility(View.GONE);
    }

    holder.btnMore.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // type is read again here, so it must be non-null whenever the more button can be
            // tapped.
            if (type.equalsIgnoreCase("top-this-week")) {

            } else if (type.equalsIgnoreCase("release-song")) {

            } else {
            }
            // By what they do, the listeners are, in order: open the artist page, download, and
            // open PlayListActivity with the song.
            AppUtil.showDownloadDialog(mActivity,songList.get(position), new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Song song = songList.get(position);
                final int artistId = song.getArtistId();
                // The Artist takes the song's artist id and name and uses the song's poster as its
                // image.
                final Artist artist =
                    new Artist(artistId, song.getArtistName(), song.getPoster(), 0);
                Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
                intent.putExtra("type", "artist");
                intent.putExtra("artist", artist);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
              }
            }, new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                // The checks are separate, so a host that matches none downloads nothing.
                if (mActivity instanceof MainActivity) {
                  ((MainActivity) mActivity).download(songList.get(position));
                }
                if (mActivity instanceof NowPlayingActivity){
                  ((NowPlayingActivity) mActivity).download(songList.get(position));
                } if (mActivity instanceof PlayListDetailActivity){
                  ((PlayListDetailActivity) mActivity).download(songList.get(position));
                }
              }
            }, new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Song song = songList.get(position);
                // Opens PlayListActivity through its static start helper, passing the tapped song.
                PlayListActivity.start(mActivity, song);
              }
            });
          }
        });

    holder.btnDelete.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Song song = songList.get(position);
            // The row stays in the list; only a MainActivity host is told, through a delete.action
            // broadcast with isDelete set to true.
            AppUtil.removeFromDownload(mActivity, song);
            if (mActivity instanceof MainActivity) {
              mActivity.sendBroadcast(new Intent("delete.action").putExtra(Constant.isDelete, true));
            }
          }
        });
  }

  @Override
  public int getItemCount() {
    return songList.size();
  }
}
