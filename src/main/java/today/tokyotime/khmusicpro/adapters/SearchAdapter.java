/*
 * Renders search results as one flat list in which Section entries become headers and Album,
 * Artist, Song and PlayList entries become tappable rows with a name and a poster. getItemViewType
 * marks the sections, onCreateViewHolder inflates item_section or item_search to match, and
 * onBindViewHolder tells the two apart by holder class. Row taps are routed by host: MainActivity
 * uses its own browse and play methods, SearchActivity uses PlayListDetailActivity's static
 * helpers or its own playSong, and any other host ignores taps. Song taps pass the separate
 * songList as the playback queue.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.activities.SearchActivity;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Section;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.views.LockView;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> itemList = new ArrayList<>();
    private Activity mActivity;

    private static int VIEW_TYPE_SECTION = 0;
    private static int VIEW_TYPE_ITEM = 1;

    private boolean isDarkTheme = false;
    /**
     * The queue handed to playSong together with the tapped song. It is not derived from itemList.
     */
    private List<Song> songList;

    public SearchAdapter(Activity mActivity, List<Item> itemList, List<Song> songList) {
        this.mActivity = mActivity;
        this.itemList = itemList;
        this.songList = songList;

        // Read once, so every holder this adapter binds uses the same theme.
        isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_ITEM produces a section header.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
            return new SectionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder class mirrors getItemViewType, so a SectionViewHolder always sits at a
        // Section entry and the cast below holds.
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;

            // Only the dark theme recolors views, and the light look comes from the layouts. Since
            // the flag is fixed for the adapter, a recycled holder never carries dark colors into
            // light mode.
            if (isDarkTheme) {
                sectionHolder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                sectionHolder.lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                sectionHolder.txtSection.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            sectionHolder.txtSection.setText(((Section) itemList.get(position)).getTitle());

        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            if (isDarkTheme) {
                itemHolder.clSearchItem.setBackgroundResource(R.drawable.selector__darkblack);
                itemHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                itemHolder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            // The lock is hidden on every bind, and only the Song branch passes a song to it.
            // Non-song rows reusing a holder last bound to a song therefore start with the lock
            // hidden.
            itemHolder.viewLock.setVisibility(View.GONE);
            if (itemList.get(position) instanceof Album) {
                itemHolder.txtName.setText(((Album) itemList.get(position)).getName());

                Glide.with(mActivity)
                        .load(((Album) itemList.get(position)).getPoster())
                        .placeholder(R.drawable.ic_thumbnail)
                        .into(itemHolder.imgImage);

                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Album taps go to MainActivity.seeSongsByAlbum, or in SearchActivity to
                        // PlayListDetailActivity's static version. The album is looked up again by
                        // position at tap time.
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeSongsByAlbum((Album) itemList.get(position));
                        } else if (mActivity instanceof SearchActivity) {
                            PlayListDetailActivity.seeSongsByAlbum(mActivity, (Album) itemList.get(position));
                        }
                    }
                });
            } else if (itemList.get(position) instanceof Artist) {
                itemHolder.txtName.setText(((Artist) itemList.get(position)).getName());

                Glide.with(mActivity)
                        .load(((Artist) itemList.get(position)).getPoster())
                        .placeholder(R.drawable.ic_thumbnail)
                        .into(itemHolder.imgImage);

                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeSongsByArtist((Artist) itemList.get(position));
                        } else if (mActivity instanceof SearchActivity) {
                            PlayListDetailActivity.seeSongsByArtist(mActivity, (Artist) itemList.get(position));
                        }
                    }
                });
            } else if (itemList.get(position) instanceof Song) {
                // Unlike the other branches, the song is captured at bind time and reused by the
                // listener. Only its title is shown, not its name field.
                final Song song = (Song) itemList.get(position);

                itemHolder.viewLock.setSong(song);


                itemHolder.txtName.setText(song.getTitle());

                Glide.with(mActivity)
                        .load(song.getPoster())
                        .placeholder(R.drawable.ic_thumbnail)
                        .into(itemHolder.imgImage);

                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).playSong(song, songList);
                        } else if (mActivity instanceof SearchActivity) {
                            ((SearchActivity) mActivity).playSong(song, songList);
                        }

                    }
                });

            } else if (itemList.get(position) instanceof PlayList) {
                // Playlists show their title and, in either host, open through seeSongsByPlaylist
                // with the same false argument.
                itemHolder.txtName.setText(((PlayList) itemList.get(position)).getTitle());

                Glide.with(mActivity)
                        .load(((PlayList) itemList.get(position)).getPoster())
                        .placeholder(R.drawable.ic_thumbnail)
                        .into(itemHolder.imgImage);

                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeSongsByPlaylist((PlayList) itemList.get(position), false);
                        } else if (mActivity instanceof SearchActivity) {
                            PlayListDetailActivity.seeSongsByPlaylist(mActivity, (PlayList) itemList.get(position), false);
                        }

                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only Section entries count as headers. Every other Item subtype gets an item row.
        if (itemList.get(position) instanceof Section) {
            return VIEW_TYPE_SECTION;
        }
        return VIEW_TYPE_ITEM;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imgImage;
        public TextView txtName;
        public LockView viewLock;
        public ConstraintLayout layout, clSearchItem;
        public View view;

        public ItemViewHolder(View view) {
            super(view);

            // The inflated root itself is the clickable layout, so it must be a ConstraintLayout.
            // clSearchItem is a separate inner view that receives the dark selector.
            layout = (ConstraintLayout) view;
            imgImage = (CircleImageView) view.findViewById(R.id.img_artist);
            txtName = (TextView) view.findViewById(R.id.txt_name);
            clSearchItem = view.findViewById(R.id.clSearchItem);
            // The this prefix is needed because the constructor parameter is also named view.
            this.view = view.findViewById(R.id.view);
            viewLock = (LockView) view.findViewById(R.id.viewLock);
        }

    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView txtSection;
        public LinearLayout lnrMain;
        public View view;

        public SectionViewHolder(View view) {
            super(view);

            // Section titles reuse the txt_name id inside item_section.
            txtSection = (TextView) view.findViewById(R.id.txt_name);
            this.view = view.findViewById(R.id.view);
            lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
        }

    }


}
