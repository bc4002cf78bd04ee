/*
 * Backs a RecyclerView that shows one kind of catalogue entry per adapter (songs, audiobooks,
 * genres, artists or playlists), as chosen by the ListType passed in. onCreateViewHolder picks a
 * layout and holder class from that type. onBindViewHolder then checks which holder it was given,
 * casts the item at that position to the matching model, and fills in text, poster and click
 * handlers. The dark-theme flag is read once from preferences when the adapter is built and
 * applies to every row it binds. Most click actions go through MainActivity and run only when the
 * hosting activity is one.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.PlayListActivity;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.LockView;

/**
 * Each instance serves one ListType, so every row it creates uses the same holder class and the
 * same model type from itemList.
 */
public class TopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, stored by reference. Every element must be the model that listType
     * expects, or the casts in onBindViewHolder throw ClassCastException.
     */
    private List<Item> itemList;
    /**
     * Serves as the Context for resources, Glide and toasts, and is the target of the MainActivity
     * casts in the click handlers.
     */
    private Activity mActivity;
    private ListType listType;
    private int width;
    /**
     * Fixed when the adapter is constructed, so a theme change in preferences takes effect only in
     * a newly created adapter. Because it never changes, a recycled holder never needs its dark
     * styling undone.
     */
    private boolean isDarkTheme = false;
    /**
     * Reads IS_DARK_THEME right away, so the activity's preferences must be readable at
     * construction time.
     */
    public TopListAdapter(Activity activity, List<Item> itemList, ListType listType) {
        this.mActivity = activity;
        this.itemList = itemList;
        this.listType = listType;
        isDarkTheme = AppSharedPreferences.getConstant(activity).getBoolean("IS_DARK_THEME");
    }

    /**
     * Same as the three-argument constructor, but also stores a width for the rows.
     */
    public TopListAdapter(Activity activity, List<Item> itemList, ListType listType, int width) {
        this.mActivity = activity;
        this.itemList = itemList;
        this.listType = listType;
        this.width = width;
        isDarkTheme = AppSharedPreferences.getConstant(activity).getBoolean("IS_DARK_THEME");
    }

    /**
     * viewType is ignored because the layout depends only on listType. A null listType would throw
     * NullPointerException at the first equals call.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(listType.equals(ListType.TOP)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_release, parent, false);
            return new TopViewHolder(view);
        }else if(listType.equals(ListType.RELEASE)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_release, parent, false);
            return new ReleaseViewHolder(view);
        }else if(listType.equals(ListType.AUDIO_BOOK)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_audiobook, parent, false);
            return new AudioViewHolder(view);
        }else if(listType.equals(ListType.ARTIST)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_artist, parent, false);
            return new ArtistViewHolder(view);
        }else if(listType.equals(ListType.PLAY_LIST)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_playlist, parent, false);
            return new PlayListViewHolder(view);
        }else {
            // GENRE has no branch of its own and lands here. Any other value not tested above
            // would also get the genre layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_genre, parent, false);
            return new GenreViewHolder(view);
        }
    }

    /**
     * Each branch re-checks the holder's runtime class, so exactly one branch runs for a holder
     * made by onCreateViewHolder. Click listeners capture the final position and item as they were
     * when the row was bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A fresh placeholder is built for every bind and shared by whichever branch below runs.
        Drawable placeholder = ContextCompat.getDrawable(mActivity, R.drawable.ic_image_placeholder);
        if (isDarkTheme){
            // mutate() gives this drawable its own state, so the red tint does not spread to other
            // users of the same placeholder resource.
            DrawableCompat.setTint(placeholder.mutate(), ContextCompat.getColor(mActivity, R.color.red));

        }
        // TOP rows show a song with its title, artist, poster, lock view and add and more buttons.
        if (holder instanceof TopListAdapter.TopViewHolder) {

            final Song song  = (Song) itemList.get(position);
            final TopListAdapter.TopViewHolder viewHolder = (TopListAdapter.TopViewHolder) holder;
            viewHolder.viewLock.setSong(song);
            AppUtil.setPurchaseVisibility(viewHolder.btnAdd, song);
            AppUtil.setPurchaseVisibility(viewHolder.btnMore, song);
            // The light-theme look comes from the layout itself, so only dark mode overrides the
            // backgrounds and text colours.
            if (isDarkTheme){
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.selector__darkblack));
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.txtArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            }else {
                Log.e(">>", ">>");
            }
            viewHolder.txtName.setText(song.getTitle());
            viewHolder.txtArtist.setText(song.getArtistName());
            Glide.with(mActivity).load(song.getPoster()).placeholder(placeholder).into(viewHolder.imgArtist);

            // A tap plays this song with the whole adapter list as the queue. For example, tapping
            // row 2 of a five-song list passes that song plus all five songs to
            // MainActivity.playSong.
            viewHolder.lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity instanceof MainActivity) {
                        List<Song> songs = new ArrayList<>();
                        // Casts every item, not just the tapped one, so any non-Song element in
                        // the list throws here on click.
                        for (Item item : itemList) songs.add((Song) item);
                        ((MainActivity) mActivity).playSong(song, songs);
                    }
                }
            });

            // Opens PlayListActivity for this song from any host activity, unlike the other
            // actions, which need MainActivity.
            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListActivity.start(mActivity, song);
                }
            });

            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TEST_DOWNLOAD", "TopListAdapter viewHolder.btnMore.setOnClickListene");
                    // Looks the song up again by the bound position rather than using the captured
                    // song. The two match as long as the list has not changed since binding.
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).showMore((Song) itemList.get(position));
                    }
                }
            });

        }
        // RELEASE rows share the item_new_release layout and the song behaviour of TOP rows. Only
        // the holder class differs, so a change to one branch usually needs the same change in the
        // other.
        if (holder instanceof TopListAdapter.ReleaseViewHolder) {

            final Song song  = (Song) itemList.get(position);
            final TopListAdapter.ReleaseViewHolder viewHolder = (TopListAdapter.ReleaseViewHolder) holder;
            viewHolder.viewLock.setSong(song);
            AppUtil.setPurchaseVisibility(viewHolder.btnAdd, song);
            AppUtil.setPurchaseVisibility(viewHolder.btnMore, song);
            if (isDarkTheme){
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.selector__darkblack));
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                viewHolder.txtArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            }else {
                Log.e(">>", ">>");
            }
            Log.e("TestNamesSong", song.getTitle());
            viewHolder.txtName.setText(song.getTitle());

            viewHolder.txtArtist.setText(song.getArtistName());
            Glide.with(mActivity).load(song.getPoster()).placeholder(placeholder).into(viewHolder.imgArtist);

            viewHolder.lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity instanceof MainActivity) {
                        List<Song> songs = new ArrayList<>();
                        for (Item item : itemList) songs.add((Song) item);
                        ((MainActivity) mActivity).playSong(song, songs);
                    }
                }
            });

            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListActivity.start(mActivity, song);
                }
            });

            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).showMore((Song) itemList.get(position));
                    }
                }
            });

        }
        // GENRE rows show a name and poster, and the whole row opens that genre's songs. There is
        // no lock view or purchase button here.
        if (holder instanceof GenreViewHolder) {

            final Genre genre = (Genre) itemList.get(position);
            GenreViewHolder viewHolder = (GenreViewHolder) holder;
            if (isDarkTheme){
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.selector__darkblack));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            }else {
                Log.e(">>", ">>");
            }
            Log.e("TestNamesGenre", genre.getName());
            viewHolder.txtName.setText(genre.getName());
            Glide.with(mActivity).load(genre.getPoster()).placeholder(placeholder).into(viewHolder.imgArtist);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks connectivity before navigating. When offline it shows a short toast
                    // and returns, so MainActivity is never called.
                    if(!AppUtil.isConnected(mActivity)){
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).seeSongsByGenre((Genre) itemList.get(position));
                    }
                }
            });

        }
        // ARTIST rows work like genre rows, including the offline toast, but call seeSongsByArtist
        // and load the poster into a circular image.
        if (holder instanceof ArtistViewHolder) {

            final Artist artist = (Artist) itemList.get(position);
            ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
            if (isDarkTheme){
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.selector__darkblack));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            }else {
                Log.e(">>", ">>");
            }
            Log.e("TestNamesArtist", artist.getName());
            viewHolder.txtName.setText(artist.getName());
            Glide.with(mActivity).load(artist.getPoster()).placeholder(placeholder).into(viewHolder.imgArtist);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!AppUtil.isConnected(mActivity)){
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).seeSongsByArtist((Artist) itemList.get(position));
                    }
                }
            });

        }
        // AUDIO_BOOK rows set only the poster and a click handler. The holder's buttons and lock
        // view are found but never bound here, and the title and artist are not shown.
        if (holder instanceof AudioViewHolder){
            final Song audioBook = (Song) itemList.get(position);
            AudioViewHolder viewHolder = (AudioViewHolder) holder;
            if (isDarkTheme){
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.selector__darkblack));
            }else {
                Log.e(">>", ">>");
            }
            Log.e("TestNamesArtist", audioBook.getName());
            Glide.with(mActivity).load(audioBook.getPoster()).placeholder(placeholder).into(viewHolder.imgArtist);

            viewHolder.lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!AppUtil.isConnected(mActivity)){
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Passes the audiobook's song ID, name and poster to MainActivity rather than
                    // building a queue as song rows do.
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).gotoNowPlayingActivity(
                                audioBook.getSongID(),
                                audioBook.getName(),
                                audioBook.getPoster());
                    }
                }
            });
        }
        // PLAY_LIST rows show a title and poster and, with no connectivity check, hand the
        // playlist to seeSongsByPlaylist with the flag set to true.
        if (holder instanceof PlayListViewHolder) {

            final PlayList playList = (PlayList) itemList.get(position);
            PlayListViewHolder viewHolder = (PlayListViewHolder) holder;
            if (isDarkTheme){
                viewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.selector__darkblack));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            }else {
                Log.e(">>", ">>");
            }
            Log.e("TestNamesPlayList", playList.getTitle());
            viewHolder.txtName.setText(playList.getTitle());
            Glide.with(mActivity).load(playList.getPoster()).placeholder(placeholder).into(viewHolder.imgArtist);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).seeSongsByPlaylist((PlayList) itemList.get(position),true);
                    }
                }
            });

        }
    }

    /**
     * The row count follows the stored list directly, so after changing that list the caller has
     * to notify the adapter.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up its views once per inflated row and sets the bold title and regular artist fonts in
     * the constructor, so binding does not redo that work.
     */
    class TopViewHolder extends RecyclerView.ViewHolder  {

        public ImageView imgArtist,btnAdd,btnMore;
        public TextView txtName,txtArtist;
        public LinearLayout lnrMain,lnrRow;
        public LockView viewLock;

        public TopViewHolder(View itemView) {
            super(itemView);
            imgArtist = itemView.findViewById(R.id.img_artist);
            btnAdd = itemView.findViewById(R.id.btn_add);
            btnMore = itemView.findViewById(R.id.btn_more);
            txtName = itemView.findViewById(R.id.txt_name);
            txtArtist = itemView.findViewById(R.id.txt_artist);
            lnrMain = itemView.findViewById(R.id.lnrMain);
            lnrRow = itemView.findViewById(R.id.lnrRow);
            viewLock = itemView.findViewById(R.id.viewLock);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_bold));
            AppUtil.setFont(itemView.getContext(), txtArtist, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * Mirrors TopViewHolder field for field over the same layout, so the TOP and RELEASE bind
     * branches can use identical code.
     */
    class ReleaseViewHolder extends RecyclerView.ViewHolder  {

        public ImageView imgArtist,btnAdd,btnMore;
        public TextView txtName,txtArtist;
        public LinearLayout lnrMain,lnrRow;
        public LockView viewLock;

        public ReleaseViewHolder(View itemView) {
            super(itemView);
            imgArtist = itemView.findViewById(R.id.img_artist);
            btnAdd = itemView.findViewById(R.id.btn_add);
            btnMore = itemView.findViewById(R.id.btn_more);
            txtName = itemView.findViewById(R.id.txt_name);
            txtArtist = itemView.findViewById(R.id.txt_artist);
            lnrMain = itemView.findViewById(R.id.lnrMain);
            lnrRow = itemView.findViewById(R.id.lnrRow);
            viewLock = itemView.findViewById(R.id.viewLock);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_bold));
            AppUtil.setFont(itemView.getContext(), txtArtist, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * Built on item_new_audiobook. lnrRow is declared but not looked up, and it is not used when
     * binding.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder  {

        public ImageView imgArtist,btnAdd,btnMore;
        public LinearLayout lnrMain,lnrRow;
        public LockView viewLock;

        public AudioViewHolder(View itemView) {
            super(itemView);
            imgArtist = itemView.findViewById(R.id.img_artist);
            btnAdd = itemView.findViewById(R.id.btn_add);
            btnMore = itemView.findViewById(R.id.btn_more);
            lnrMain = itemView.findViewById(R.id.lnrMain);
            viewLock = itemView.findViewById(R.id.viewLock);
        }
    }

    /**
     * lnrMain here is a FrameLayout, not a LinearLayout, and the genre name uses the regular font.
     */
    class GenreViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgArtist;
        public TextView txtName;
        public FrameLayout lnrMain;

        public GenreViewHolder(View itemView) {
            super(itemView);
            imgArtist = itemView.findViewById(R.id.img_artist);
            txtName = itemView.findViewById(R.id.txt_name);
            lnrMain = itemView.findViewById(R.id.lnrMain);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * imgArtist is a CircleImageView, so the view with id img_artist in item_top_artist must be
     * one, or the assignment fails with ClassCastException.
     */
    class ArtistViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imgArtist;
        public TextView txtName;
        public LinearLayout lnrMain;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            imgArtist = itemView.findViewById(R.id.img_artist);
            txtName = itemView.findViewById(R.id.txt_name);
            lnrMain = itemView.findViewById(R.id.lnrMain);
        }
    }

    /**
     * Holds the playlist poster and title. Clicks are set on itemView, so lnrMain is used only for
     * the dark background.
     */
    class PlayListViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgArtist;
        public TextView txtName;
        public LinearLayout lnrMain;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            imgArtist = itemView.findViewById(R.id.img_artist);
            txtName = itemView.findViewById(R.id.txt_name);
            lnrMain = itemView.findViewById(R.id.lnrMain);
        }
    }

    /**
     * Chosen once per adapter and drives both the layout in onCreateViewHolder and the model type
     * expected in itemList.
     */
    public enum ListType {
        TOP,
        GENRE,
        RELEASE,
        ARTIST,
        AUDIO_BOOK,
        PLAY_LIST,
    }

}
