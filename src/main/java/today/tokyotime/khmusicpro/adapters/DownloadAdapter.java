/*
 * Binds a list of Song objects to item_song rows, each showing a display name, artist, duration
 * and poster. The constructor decides whether rows get a more-options button and a delete button.
 * Row taps act only when MainActivity hosts the adapter: audiobooks open the now-playing screen,
 * and other songs play with the whole list as the queue. The more button opens a download dialog
 * with three callbacks, which open the artist page, start a download in whichever known activity
 * hosts the adapter, or add the song to a playlist. The delete button removes the download and, in
 * MainActivity, also broadcasts a delete notice.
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

public class DownloadAdapter extends RecyclerView.Adapter<SongViewHolder> {

    /**
     * Backing list, read by position on every bind and click. It is held by reference, so the
     * owner must call the adapter's notify methods after changing it.
     */
    private final List<Song> songList;
    /**
     * When true, the more button is shown and then possibly hidden for each song. When false,
     * AppUtil decides through its hide variant.
     */
    private final boolean isMore;
    private final boolean isShowDelete;

    private final Activity mActivity;
    private final boolean isDarkTheme;

    public DownloadAdapter(Activity mActivity, List<Song> songList, boolean isMore, boolean isShowDelete) {
        this.mActivity = mActivity;
        this.songList = songList;
        this.isMore = isMore;
        this.isShowDelete = isShowDelete;
        // The theme is read once here, so a theme change only shows in a new adapter. Because the
        // flag never changes for this adapter, the light branch in onBindViewHolder only has to
        // reset the row background.
        isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View artistView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song, parent, false);

        return new SongViewHolder(artistView);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {

        if (isDarkTheme) {
            holder.layout.setBackgroundResource(R.drawable.selector__darkblack);
            holder.txtArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.txtDuration.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            holder.btnMore.setColorFilter(ContextCompat.getColor(mActivity, R.color.red));
            holder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            Log.e(">>", ">>");
            holder.layout.setBackgroundResource(R.drawable.selector_white);
        }

        // The name overrides the title. With title "Intro" and name "Intro (Live)" the row shows
        // "Intro (Live)". With both empty it shows an empty string, which also clears text left
        // over from a recycled row.
        if (!TextUtils.isEmpty(songList.get(position).getTitle())) {
            holder.txtName.setText(songList.get(position).getTitle());
        } else {
            holder.txtName.setText("");
        }

        if (!TextUtils.isEmpty(songList.get(position).getName())) {
            holder.txtName.setText(songList.get(position).getName());
        }

        holder.txtArtist.setText(songList.get(position).getArtist_name());
        holder.txtDuration.setText(songList.get(position).getDuration());

        // Falls back to the album poster when the song has none. Glide shows ic_thumbnail while
        // the image loads.
        String poster = songList.get(position).getPoster();
        if (TextUtils.isEmpty(poster)) {
            poster = songList.get(position).getAlbumPoster();
        }

        Glide.with(mActivity)
                .load(poster)
                .placeholder(R.drawable.ic_thumbnail)
                .into(holder.imgArtist);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing outside MainActivity. An audiobook whose status is null gets
                // status 0 before the now-playing screen opens. Any other song plays with the full
                // list as its queue.
                if (mActivity instanceof MainActivity) {
                    if (songList.get(position).isAudioBook()) {
                        Song song = songList.get(position);
                        if(song.getStatus() == null){
                            song.setStatus(0);
                        }
                        ((MainActivity) mActivity).gotoNowPlayingActivity(songList.get(position));
                    } else {
                        ((MainActivity) mActivity).playSong(songList.get(position), songList);
                    }
                }
            }
        });

        Song song = songList.get(position);
        holder.viewLock.setSong(song);
        // The button is made visible first so a recycled row does not keep a GONE state. It is
        // then hidden for featured free audio, or left to AppUtil.setPurchaseVisibility for every
        // other song.
        if (isMore) {
            holder.btnMore.setVisibility(View.VISIBLE);
            if (song.isFeaturedFreeAudio())
                holder.btnMore.setVisibility(View.GONE);
            else AppUtil.setPurchaseVisibility(holder.btnMore, song);
        } else {
            AppUtil.setPurchaseVisibilityHide(holder.btnMore, song);
        }

        if (isShowDelete)
            holder.btnDelete.setVisibility(View.VISIBLE);
        else
            holder.btnDelete.setVisibility(View.GONE);


        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three listeners, in order: open PlayListDetailActivity for an Artist built
                // only from the song's own fields and poster, start a download in whichever of the
                // three activities hosts the adapter, and add the song to a playlist through
                // PlayListActivity.
                AppUtil.showDownloadDialog(mActivity, songList.get(position), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Song song = songList.get(position);
                        int aritistId = song.getArtistId();
                        Artist artist = new Artist(aritistId, song.getArtistName(), song.getPoster(), 0);
                        Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
                        intent.putExtra("type", "artist");
                        intent.putExtra("artist", artist);
                        mActivity.startActivity(intent);
                        // Slides the new screen in from the right while the current screen holds
                        // still.
                        mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity instanceof MainActivity)
                            ((MainActivity) mActivity).download(songList.get(position));
                        if (mActivity instanceof NowPlayingActivity)
                            ((NowPlayingActivity) mActivity).download(songList.get(position));
                        if (mActivity instanceof PlayListDetailActivity)
                            ((PlayListDetailActivity) mActivity).download(songList.get(position));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Song song = songList.get(position);
                        PlayListActivity.start(mActivity, song);
                    }
                });
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The song is removed through AppUtil in any host. Only MainActivity also
                // broadcasts delete.action, with Constant.isDelete set to true, for any registered
                // receiver.
                Song song = songList.get(position);
                AppUtil.removeFromDownload(mActivity, song);
                if (mActivity instanceof MainActivity)
                    mActivity.sendBroadcast(new Intent("delete.action").putExtra(Constant.isDelete, true));
            }
        });

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

}
