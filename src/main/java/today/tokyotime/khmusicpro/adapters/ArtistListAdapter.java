/*
 * Fills one list with artists, genres, albums or playlists, choosing the row layout from a single
 * type value given at construction. getItemViewType returns that value for every position, so
 * onCreateViewHolder makes the same holder kind for every row, and onBindViewHolder branches on
 * the holder's class to cast the Item to Artist, Genre, Album or PlayList. The dark-theme flag
 * read in the constructor recolours artist, album and playlist rows. Tapping a row hands the item
 * to a method on the hosting activity, found by instanceof checks, and falls back to static
 * PlayListDetailActivity methods when the host is of none of the listed types.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.ArtistListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.MyMusicActivity;
import today.tokyotime.khmusicpro.activities.PlayListActivity;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.viewholders.AlbumViewHolder;
import today.tokyotime.khmusicpro.viewholders.ArtistViewHolder;
import today.tokyotime.khmusicpro.viewholders.GenreViewHolder;
import today.tokyotime.khmusicpro.viewholders.PlaylistViewHolder;

public class ArtistListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type codes passed through the constructor: 0 gives artist rows, 2 genre rows and 4 album
     * rows; any other value, including VIEW_TYPE_PLAYLIST's 1, gives playlist rows.
     */
    private static int VIEW_TYPE_ARTIST = 0;
    private static int VIEW_TYPE_PLAYLIST = 1;
    private static int VIEW_TYPE_GENRE = 2;
    private static int VIEW_TYPE_ALBUM = 4;

    private Activity mActivity;
    /**
     * Every entry must be of the subclass that matches type, since each bind branch casts without
     * checking; a mismatched entry throws ClassCastException.
     */
    private List<Item> artistList;
    private int type;
    private boolean isDarkTheme = false;

    public ArtistListAdapter(Activity mActivity, List<Item> artistList, int type) {
        this.mActivity = mActivity;
        this.artistList = artistList;
        this.type = type;
        isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The else branch catches every other code, so an unknown type still inflates the playlist
        // layout rather than failing.
        if (viewType == VIEW_TYPE_ARTIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
            return new ArtistViewHolder(view);
        } else if (viewType == VIEW_TYPE_GENRE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
            return new GenreViewHolder(view);
        } else if (viewType == VIEW_TYPE_ALBUM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
            return new AlbumViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
            return new PlaylistViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Branching on the holder class rather than on type works because each holder class is
        // only created for one layout.
        if (holder instanceof ArtistViewHolder) {
            final ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
            if (isDarkTheme) {
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }
            // The position is captured as final at bind time; the click listeners below reread the
            // list with that same index when tapped.
            viewHolder.txtName.setText(((Artist) artistList.get(position)).getName());
            Glide.with(mActivity).load(((Artist) artistList.get(position)).getPoster()).placeholder(R.drawable.ic_thumbnail).into(viewHolder.imgArtist);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Artist taps do nothing while offline; when connected, the first matching
                    // host type opens that artist's songs.
                    if (AppUtil.isConnected(mActivity)) {
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeSongsByArtist((Artist) artistList.get(position));
                        } else if (mActivity instanceof ArtistListActivity) {
                            ((ArtistListActivity) mActivity).seeSongsByArtist((Artist) artistList.get(position));
                        } else if (mActivity instanceof MyMusicActivity) {
                            ((MyMusicActivity) mActivity).seeSongsByArtist((Artist) artistList.get(position));
                        } else {
                            // Hosts other than the three listed activities go through the static
                            // helper, which takes the activity as a parameter.
                            PlayListDetailActivity.seeSongsByArtist(mActivity, (Artist) artistList.get(position));
                        }
                    }
                }
            });
        } else if (holder instanceof GenreViewHolder) {
            // Genre rows skip the dark-theme recolouring that the other three row kinds get.
            final GenreViewHolder viewHolder = (GenreViewHolder) holder;
            viewHolder.txtName.setText(((Genre) artistList.get(position)).getName());
            Glide.with(mActivity).load(((Genre) artistList.get(position)).getPoster()).placeholder(R.drawable.ic_thumbnail).into(viewHolder.imgArtist);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Genre taps are not gated on connectivity, unlike artist taps.
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).seeSongsByGenre(((Genre) artistList.get(position)));
                    } else if (mActivity instanceof ArtistListActivity) {
                        ((ArtistListActivity) mActivity).seeSongsByGenre(((Genre) artistList.get(position)));
                    } else {
                        PlayListDetailActivity.seeSongsByGenre(mActivity, ((Genre) artistList.get(position)));
                    }
                }
            });
        } else if (holder instanceof AlbumViewHolder) {
            // Album rows use the same dark-theme colours as artist rows.
            final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            if (isDarkTheme) {
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }
            viewHolder.txtName.setText(((Album) artistList.get(position)).getName());
            Glide.with(mActivity).load(((Album) artistList.get(position)).getPoster()).placeholder(R.drawable.ic_thumbnail).into(viewHolder.imgArtist);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Album taps are not gated on connectivity; MyMusicActivity is checked here
                    // instead of ArtistListActivity.
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).seeSongsByAlbum(((Album) artistList.get(position)));
                    } else if (mActivity instanceof MyMusicActivity) {
                        ((MyMusicActivity) mActivity).seeSongsByAlbum(((Album) artistList.get(position)));
                    } else {
                        PlayListDetailActivity.seeSongsByAlbum(mActivity, ((Album) artistList.get(position)));
                    }
                }
            });
        } else {
            final PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
            // Playlist rows also whiten the artist and track-count texts, which only this layout
            // has.
            if (isDarkTheme) {
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.txtArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.txtTrack.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }
            viewHolder.txtName.setText(((PlayList) artistList.get(position)).getTitle());
            viewHolder.txtArtist.setText(((PlayList) artistList.get(position)).getName());
            // The count is joined to a fixed suffix, for example 3 tracks gives "3 Track(s)".
            viewHolder.txtTrack.setText(((PlayList) artistList.get(position)).getTracks() + " Track(s)");
            // Playlist posters use the general image placeholder rather than the thumbnail one
            // used for the other row kinds.
            Glide.with(mActivity).load(((PlayList) artistList.get(position)).getPoster()).placeholder(R.drawable.ic_image_placeholder).into(viewHolder.imgArtist);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a connection, a tap in PlayListActivity adds to the chosen playlist
                    // instead of opening it, and MyMusicActivity uses its one-argument overload;
                    // the other hosts open the playlist with the flag set to true.
                    if (AppUtil.isConnected(mActivity)) {
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeSongsByPlaylist(((PlayList) artistList.get(position)), true);
                        } else if (mActivity instanceof PlayListActivity) {
                            ((PlayListActivity) mActivity).addSongToPlaylist(((PlayList) artistList.get(position)));
                        } else if (mActivity instanceof MyMusicActivity) {
                            ((MyMusicActivity) mActivity).seeSongsByPlaylist((((PlayList) artistList.get(position))));
                        } else {
                            PlayListDetailActivity.seeSongsByPlaylist(mActivity, ((PlayList) artistList.get(position)), true);
                        }
                    } else {
                        // Without a connection the tap still opens the playlist, but only through
                        // MainActivity or the static helper; PlayListActivity and MyMusicActivity
                        // hosts fall to the helper.
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeSongsByPlaylist(((PlayList) artistList.get(position)), true);
                        } else {
                            PlayListDetailActivity.seeSongsByPlaylist(mActivity, ((PlayList) artistList.get(position)), true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same value for every position makes RecyclerView treat all rows as one kind and
        // reuse holders freely between them.
        return type;
    }
}
