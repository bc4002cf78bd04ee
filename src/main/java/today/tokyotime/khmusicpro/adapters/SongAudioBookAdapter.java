/*
 * Shows songs, audio books among them, as rows of item_song_two with a title or name, artist,
 * duration, thumbnail and a play or pause icon. The constructor marks which song is playing and
 * can give audio books the category image as their album poster. Binding then styles each row from
 * a theme flag that is read once from preferences. A row tap plays the song through the host
 * NowPlayingActivity, while the more and delete buttons lead to AppUtil dialogs, other activities
 * and a delete broadcast. The list is kept by reference, and its Song objects are changed in
 * place.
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

public class SongAudioBookAdapter extends RecyclerView.Adapter<SongViewHolder> {
  private Activity mActivity;
  private List<Song> songList;
  private boolean isMore;
  private boolean isShowDelete;
  /**
   * songId holds the current song's id and stays null when no current song is given.
   */
  private String type, songId, categoryImage;
  private boolean isDarkTheme = false;

  public SongAudioBookAdapter(
      Activity activity,
      List<Song> list,
      boolean isMore,
      boolean isShowDelete,
      String type,
      String categoryImage,
      Song currentSong) {
    this.mActivity = activity;
    this.songList = list;
    this.isMore = isMore;
    this.isShowDelete = isShowDelete;
    this.type = type;
    this.categoryImage = categoryImage;

    // When currentSong is null, the playing flags and album posters are left as they were. For
    // example, a current id "7" over ids "3" and "7" sets playing to false, then true.
    if (currentSong != null) {
      songId = currentSong.getSongId();
      for (Song song : list) {
        // Every song in the list needs a non-null id here, because equals is called on it.
        song.setPlaying(song.getSongId().equals(songId));
        // Only audio books get the category image, and only when that image is non-empty.
        if (song.isAudioBook() && !TextUtils.isEmpty(categoryImage)) {
          song.setAlbumPoster(categoryImage);
        }
      }
    }
    isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
  }


  @Override
  public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_two, parent, false);
    return new SongViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SongViewHolder holder, final int position) {
    if (isDarkTheme) {
      holder.layout.setBackgroundResource(R.drawable.selector__darkblack);

      holder.txtArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
      holder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
      holder.txtDuration.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
      holder.btnMore.setColorFilter(ContextCompat.getColor(mActivity, R.color.red));
      holder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));

    }else {
        Log.e(">>",">>");
        holder.layout.setBackgroundResource(R.drawable.selector_white);
    }

    final Song song = songList.get(position);

    // The icon follows the playing flag stored on the Song, which the constructor sets.
    if (song.isPlaying()) {
      holder.btnPlay.setImageResource(R.drawable.ic_new_pause);
    } else {
      holder.btnPlay.setImageResource(R.drawable.ic_new_play);
    }

    // Setting an empty string keeps a recycled row from showing an earlier song's title.
    if (!TextUtils.isEmpty(song.getTitle())) {
      holder.txtName.setText(song.getTitle());
    } else {
      holder.txtName.setText("");
    }

    // A non-empty name replaces the title, so title "A" with name "B" shows "B".
    if (!TextUtils.isEmpty(song.getName())) {
      holder.txtName.setText(song.getName());
    }

    holder.txtArtist.setText(song.getArtist_name());
    holder.txtDuration.setText(song.getDuration());

    // Fall back to the category image, then the album poster, when the song has no poster
    String imageThumbnailPath = song.getPoster();
    // For example, an empty poster with category image "c" loads "c"; an empty poster with no
    // category image loads the album poster.
    if (TextUtils.isEmpty(imageThumbnailPath)) {
      if (!TextUtils.isEmpty(categoryImage)) {
        imageThumbnailPath = categoryImage;
      } else {
        imageThumbnailPath = song.getAlbumPoster();
      }
    }

    Glide.with(mActivity).load(imageThumbnailPath)
            .placeholder(R.drawable.ic_thumbnail).into(holder.imgArtist2);
    // The host must be a NowPlayingActivity, or the cast throws ClassCastException when a row is
    // tapped.
    holder.layout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ((NowPlayingActivity) mActivity).playSong(song);
          }
        });
      holder.viewLock.setSong(song);
    if (isShowDelete) {
      holder.btnDelete.setVisibility(View.VISIBLE);
    } else {
      holder.btnDelete.setVisibility(View.GONE);
    }

    // position is captured at bind time, so each handler reads whatever song sits at that index
    // when it is clicked.
    holder.btnMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        if (type.equalsIgnoreCase("top-this-week")) {

        } else if (type.equalsIgnoreCase("release-song")) {

        } else {

        }
        // By what they do, the three listeners are, in order: open the artist page, download, and
        // hand the song to PlayListActivity.
        AppUtil.showDownloadDialog(mActivity,songList.get(position), new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Song song =songList.get(position);
            final int artistId = song.getArtistId();
            // The Artist is built from the song's artist id and name, with the song's poster as
            // its image.
            final Artist artist = new Artist(artistId,song.getArtistName(),song.getPoster(),0);
            Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
            intent.putExtra("type","artist");
            intent.putExtra("artist",artist);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            // Each instanceof check stands alone, so a host that matches none downloads nothing.
            if (mActivity instanceof MainActivity){
              ((MainActivity) mActivity).download(songList.get(position));
            } if (mActivity instanceof NowPlayingActivity){
              ((NowPlayingActivity) mActivity).download(songList.get(position));
            } if (mActivity instanceof PlayListDetailActivity){
              ((PlayListDetailActivity) mActivity).download(songList.get(position));
            }

          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Song song =songList.get(position);
            PlayListActivity.start(mActivity,song);
          }
        });
      }
    });

    holder.btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Song song = songList.get(position);
        // The row is not removed here; only a MainActivity host gets a delete.action broadcast
        // with isDelete set to true.
        AppUtil.removeFromDownload(mActivity, song);

        if (mActivity instanceof MainActivity) {
          mActivity.sendBroadcast(new Intent("delete.action")
              .putExtra(Constant.isDelete, true));
        }
      }
    });

    // This runs last, so the more button stays hidden on every row whatever tint it got above.
    holder.btnMore.setVisibility(View.GONE);
}

  @Override
  public int getItemCount() {
    return songList.size();
  }
}
