/*
 * Builds the scrolling home screen, where each entry in a list of HomeItem sections becomes one
 * row: a banner slider for featured songs, or a titled horizontal strip with a "see all" button
 * for the other kinds. getItemViewType reads each item's flags to pick an int view type.
 * onCreateViewHolder inflates a layout and holder for that type, and onBindViewHolder casts the
 * item to its concrete model, fills a nested RecyclerView through a new TopListAdapter, and wires
 * the button. Clicks go back to the hosting activity's navigation methods only when it is a
 * MainActivity. The dark-theme flag is read once at construction and shared by every bind.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.models.home.AudioBook;
import today.tokyotime.khmusicpro.models.home.Featured;
import today.tokyotime.khmusicpro.models.home.FeaturedPlayList;
import today.tokyotime.khmusicpro.models.home.FreeAudio;
import today.tokyotime.khmusicpro.models.home.Genres;
import today.tokyotime.khmusicpro.models.home.HomeItem;
import today.tokyotime.khmusicpro.models.home.Release;
import today.tokyotime.khmusicpro.models.home.Top;
import today.tokyotime.khmusicpro.models.home.TopArtist;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.bannerslider.Slider;
import today.tokyotime.khmusicpro.views.bannerslider.adapters.MainSliderAdapter;
import today.tokyotime.khmusicpro.views.bannerslider.event.OnSlideClickListener;

/**
 * Section rows are told apart twice: by an int view type when holders are created, and by the
 * holder's class when they are bound, so a new section kind needs a constant, a getItemViewType
 * branch, an onCreateViewHolder branch, a holder class and an onBindViewHolder block.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; each must be
     * distinct, since RecyclerView only reuses a holder for a position whose type matches the one
     * it was created for.
     */
    private int VIEW_TYPE_FREE_AUDIO = 0;
    private int VIEW_TYPE_FREE_AUDIO_NEW = 8;
    private int VIEW_TYPE_FEATURED = 1;
    private int VIEW_TYPE_TOP = 2;
    private int VIEW_TYPE_AUDIO_BOOK = 7;
    private int VIEW_TYPE_GENRE = 3;
    private int VIEW_TYPE_RELEASE = 4;
    private int VIEW_TYPE_TOP_ARTISTS = 5;
    private int VIEW_TYPE_FEATURED_PLAYLIST = 6;

    /**
     * Passed unchanged to the TopListAdapter constructors that take it, for the free-audio, top,
     * release and audio-book strips; the genre, artist and playlist strips use the constructor
     * without it.
     */
    int width;
    /**
     * Held by reference rather than copied, so the caller must notify this adapter after changing
     * the list, or positions and counts will disagree with what is on screen.
     */
    private List<HomeItem> homeItems;
    private Activity mActivity;
    /**
     * Fixed for the adapter's lifetime; a theme change only shows once a new adapter is built.
     */
    private boolean isDarkTheme = false;

    public HomeListAdapter(Activity activity, List<HomeItem> list, int width) {
        mActivity = activity;
        homeItems = list;
        this.width = width;

        // Read from the app's shared preferences under "IS_DARK_THEME" once here, instead of on
        // every bind.
        isDarkTheme = AppSharedPreferences.getConstant(activity).getBoolean("IS_DARK_THEME");
    }

    /**
     * Every type except featured inflates the same item_top layout, so those holders all find the
     * same view ids and differ only in how they are bound. Always returns a holder, never null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_FREE_AUDIO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new FreeAudioViewHolder(view);
        } else if (viewType == VIEW_TYPE_FEATURED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured, parent, false);
            viewHolder = new FeatureViewHolder(view);
        } else if (viewType == VIEW_TYPE_TOP) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new TopViewHolder(view);
        } else if (viewType == VIEW_TYPE_RELEASE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new ReleaseViewHolder(view);
        } else if (viewType == VIEW_TYPE_AUDIO_BOOK) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new AudioBookViewHolder(view);
        } else if (viewType == VIEW_TYPE_TOP_ARTISTS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new ArtistViewHolder(view);
        } else if (viewType == VIEW_TYPE_FEATURED_PLAYLIST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new PlayListViewHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false);
            viewHolder = new GenreViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Runs one block per holder class; exactly one instanceof test matches, because each holder
     * class appears once. Each block casts the item at this position to the model that matches its
     * holder, which holds only while getItemViewType's flags agree with the item's real class; if
     * they don't, the cast throws ClassCastException. Every bind makes a new adapter and layout
     * manager for the nested list and replaces the button's click listener, so a recycled holder
     * keeps nothing from its previous item.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FreeAudioViewHolder) {
            final FreeAudioViewHolder freeAudioViewHolder = (FreeAudioViewHolder) holder;
            final FreeAudio freeAudio = (FreeAudio) homeItems.get(position);

            // In light theme the holder keeps the inflated layout's own background and text
            // colors; the else branch only logs. Since isDarkTheme is constant, every holder this
            // adapter binds takes the same branch, so nothing has to undo dark styling.
            if (isDarkTheme) {
                freeAudioViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                freeAudioViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                freeAudioViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            // Purchasers see a "recently played" heading, others a "free audio" heading; the same
            // preference decides the see-all query below, so heading and list stay consistent.
            if (AppSharedPreferences.getConstant(mActivity).getBoolean("isUserHasPurchased")) {
                freeAudioViewHolder.txtName.setText(R.string.lbl_recently_played);
            }else {
                freeAudioViewHolder.txtName.setText(R.string.lbl_free_audio);
            }

            // Free-audio items use the RELEASE list type, so they render like the new-release
            // strip.
            TopListAdapter topListAdapter = new TopListAdapter(mActivity, freeAudio.getFreeAudioData(), TopListAdapter.ListType.RELEASE, width);
            // Single-row horizontal strip; setHasFixedSize tells RecyclerView that adapter changes
            // won't alter the strip's own size.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            freeAudioViewHolder.recyclerView.setLayoutManager(layoutManager);
            freeAudioViewHolder.recyclerView.setHasFixedSize(true);
            freeAudioViewHolder.recyclerView.setAdapter(topListAdapter);

            if (AppSharedPreferences.getConstant(mActivity).getBoolean("isUserHasPurchased")) {
                freeAudioViewHolder.txtName.setText(R.string.lbl_recently_played);
            }else {
                freeAudioViewHolder.txtName.setText(R.string.lbl_free_audio);
            }
            // The title passed to seeAll is read from txtName when the click happens, so it is
            // whatever heading the purchase check above last set.
            freeAudioViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline clicks only show a toast and don't navigate; online, the query
                    // depends on the purchase flag at click time, not at bind time.
                    if (!AppUtil.isConnected(mActivity)) {
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        if (mActivity instanceof MainActivity) {
                            if (AppSharedPreferences.getConstant(mActivity).getBoolean("isUserHasPurchased")) {
                                String query = "recently-played";
                                String title = freeAudioViewHolder.txtName.getText().toString();
                                ((MainActivity) mActivity).seeAll(query, title);
                            }else {
                                String query = "free-songs";
                                String title = freeAudioViewHolder.txtName.getText().toString();
                                ((MainActivity) mActivity).seeAll(query, title);
                            }
                        }
                    }
                }
            });

        }

        // Featured rows have no heading or see-all button; the item's song list drives a looping
        // banner slider instead.
        if (holder instanceof FeatureViewHolder) {
            final Featured featuredModel = (Featured) homeItems.get(position);
            FeatureViewHolder featureViewHolder = (FeatureViewHolder) holder;

            if (isDarkTheme) {
                featureViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));

            }

            // The slider adapter works on Menu entries, so each Song is copied into one, keeping
            // id, title and poster in the song list's order; an empty song list gives an empty
            // slider.
            List<Menu> menuList = new ArrayList<>();
            for (Song song : featuredModel.getSongList()) {
                menuList.add(new Menu(song.getSongId(), song.getTitle(), song.getPoster()));
            }
            MainSliderAdapter mainSlider = new MainSliderAdapter(menuList);
            // The second argument is a style key handed to the slider; its meaning is defined by
            // Slider, not here.
            featureViewHolder.slider.setAdapter(mainSlider, "roundImage");
            featureViewHolder.slider.setLoopSlides(true);
            // The value is the interval passed to the slider for auto-advancing while slides loop.
            featureViewHolder.slider.setInterval(10000);
            // The slide position maps straight back into the song list because menuList was built
            // from that list in the same order, e.g. tapping slide 2 opens getSongList().get(2).
            // The song becomes a PlayList with zero counts and empty strings for the fields a song
            // doesn't carry, and is opened with seeSongsByPlaylist.
            featureViewHolder.slider.setOnSlideClickListener(new OnSlideClickListener() {
                @Override
                public void onSlideClick(int position) {
                    if (mActivity instanceof MainActivity) {
                        Song song = featuredModel.getSongList().get(position);
                        PlayList playList = new PlayList(song.getSongID(), song.getTitle(),
                                song.getPoster(), 0, "", "", 0, 0);
                        ((MainActivity) mActivity).seeSongsByPlaylist(playList, true);
                    }
                }
            });
            // Only the dark theme swaps in the orange selected-indicator drawable; the light theme
            // keeps the slider's default.
            if (isDarkTheme) {
                featureViewHolder.slider.setSelectedSlideIndicator(ContextCompat.getDrawable(mActivity, R.drawable.indicator_circle_selected_orange));

            } else {
                Log.e(">>", ">>");
            }

        }

        // The trending section is the only one laid out as a grid.
        if (holder instanceof TopViewHolder) {
            final Top topModel = (Top) homeItems.get(position);
            final TopViewHolder topViewHolder = (TopViewHolder) holder;

            if (isDarkTheme) {
                topViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                topViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                topViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            TopListAdapter topListAdapter = new TopListAdapter(mActivity, topModel.getSongList(), TopListAdapter.ListType.TOP, width);
            // Two spans in horizontal orientation means two rows that scroll sideways, filled
            // column by column; for example five songs make three columns: [0,1], [2,3] and [4].
            RecyclerView.LayoutManager manager = new GridLayoutManager(mActivity, 2, GridLayoutManager.HORIZONTAL, false);

            topViewHolder.recyclerView.setLayoutManager(manager);
            topViewHolder.recyclerView.setHasFixedSize(true);
            topViewHolder.recyclerView.setAdapter(topListAdapter);
            topViewHolder.txtName.setText(mActivity.getResources().getString(R.string.lbl_trending));
            // Unlike the free-audio and release buttons, this one checks for MainActivity before
            // the connectivity check, so a host other than MainActivity gets no toast even when
            // offline.
            topViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof MainActivity) {
                        if (!AppUtil.isConnected(mActivity)) {
                            Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                        } else {
                            String query = "top-this-week";
                            // The displayed heading doubles as the title of the see-all screen,
                            // paired with the query "top-this-week".
                            String title = topViewHolder.txtName.getText().toString();
                            ((MainActivity) mActivity).seeAll(query, title);
                        }
                    }
                }
            });
        }

        // Genre rows come from the catch-all branch of onCreateViewHolder, and the item is cast to
        // Genres here.
        if (holder instanceof GenreViewHolder) {
            final Genres genreModel = (Genres) homeItems.get(position);
            GenreViewHolder genreViewHolder = (GenreViewHolder) holder;

            if (isDarkTheme) {
                genreViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                genreViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                genreViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }
            // Uses the TopListAdapter constructor without width, with the GENRE list type.
            TopListAdapter topListAdapter = new TopListAdapter(mActivity, genreModel.getGenreList(), TopListAdapter.ListType.GENRE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            genreViewHolder.recyclerView.setLayoutManager(layoutManager);
            genreViewHolder.recyclerView.setHasFixedSize(true);
            genreViewHolder.recyclerView.setAdapter(topListAdapter);
            // A fixed literal heading rather than a string resource, unlike the free-audio, top,
            // release and audio-book sections; see-all leads to seeAllGenre, which takes no query
            // or title.
            genreViewHolder.txtName.setText("Collections");

            genreViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof MainActivity) {
                        if (!AppUtil.isConnected(mActivity)) {
                            Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            ((MainActivity) mActivity).seeAllGenre();
                        }
                    }
                }
            });
        }

        // New releases: a single-row strip of songs sent to TopListAdapter with the RELEASE type
        // and the shared width.
        if (holder instanceof ReleaseViewHolder) {
            final Release releaseSongModel = (Release) homeItems.get(position);
            final ReleaseViewHolder releaseViewHolder = (ReleaseViewHolder) holder;

            if (isDarkTheme) {
                releaseViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                releaseViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                releaseViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            // Same list type as the free-audio strip, so both sections render their cards alike.
            TopListAdapter topListAdapter = new TopListAdapter(mActivity, releaseSongModel.getSongList(), TopListAdapter.ListType.RELEASE, width);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            releaseViewHolder.recyclerView.setLayoutManager(layoutManager);
            releaseViewHolder.recyclerView.setHasFixedSize(true);
            releaseViewHolder.recyclerView.setAdapter(topListAdapter);

            releaseViewHolder.txtName.setText(R.string.lbl_new_release_updated);
            releaseViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connectivity check comes first; MainActivity is checked only when
                    // online, and seeAll gets the query "release-song" with the displayed heading
                    // as title.
                    if (!AppUtil.isConnected(mActivity)) {
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else if (mActivity instanceof MainActivity) {
                        String query = "release-song";
                        String title = releaseViewHolder.txtName.getText().toString();
                        ((MainActivity) mActivity).seeAll(query, title);
                    }
                }
            });
        }

        // Audio books use their own list type and pass an extra flag to seeAll, unlike the other
        // see-all calls.
        if (holder instanceof AudioBookViewHolder) {
            final AudioBook audioBookModel = (AudioBook) homeItems.get(position);
            final AudioBookViewHolder audioBookViewHolder = (AudioBookViewHolder) holder;

            // Hides the holder's "view" child on every bind; item_top is shared, so this is the
            // only section that hides it.
            audioBookViewHolder.view.setVisibility(View.GONE);
            if (isDarkTheme) {
                audioBookViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                audioBookViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                audioBookViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            // Built from getAudioBookList with the AUDIO_BOOK list type and the shared width.
            TopListAdapter topListAdapter = new TopListAdapter(mActivity, audioBookModel.getAudioBookList(), TopListAdapter.ListType.AUDIO_BOOK, width);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            audioBookViewHolder.recyclerView.setLayoutManager(layoutManager);
            audioBookViewHolder.recyclerView.setHasFixedSize(true);
            audioBookViewHolder.recyclerView.setAdapter(topListAdapter);
            audioBookViewHolder.txtName.setText(R.string.lbl_audio_books);
            audioBookViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isConnected(mActivity)) {
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        // Opens see-all with the query "audio-song", the displayed heading as
                        // title, and true as the third argument, the only three-argument seeAll
                        // call here.
                        if (mActivity instanceof MainActivity) {
                            String query = "audio-song";
                            String title = audioBookViewHolder.txtName.getText().toString();
                            ((MainActivity) mActivity).seeAll(query, title, true);
                        }
                    }
                }
            });
        }

        // Top artists: a horizontal strip of the artist list with a literal heading, leading to
        // seeAllArtist.
        if (holder instanceof ArtistViewHolder) {
            final TopArtist topArtistModel = (TopArtist) homeItems.get(position);
            final ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;

            if (isDarkTheme) {
                artistViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                artistViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                artistViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            // Uses the TopListAdapter constructor without width, with the ARTIST list type.
            TopListAdapter topListAdapter = new TopListAdapter(mActivity, topArtistModel.getArtistList(), TopListAdapter.ListType.ARTIST);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            artistViewHolder.recyclerView.setLayoutManager(layoutManager);
            artistViewHolder.recyclerView.setHasFixedSize(true);
            artistViewHolder.recyclerView.setAdapter(topListAdapter);
            artistViewHolder.txtName.setText("Popular Collections");

            artistViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isConnected(mActivity)) {
                        Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).seeAllArtist();
                        }
                    }
                }
            });
        }

        // Reached for every item whose flags are all false, because getItemViewType's final else
        // returns VIEW_TYPE_FEATURED_PLAYLIST; such an item must then be a FeaturedPlayList for
        // the cast here to hold.
        if (holder instanceof PlayListViewHolder) {
            final FeaturedPlayList playListModel = (FeaturedPlayList) homeItems.get(position);
            final PlayListViewHolder playListViewHolder = (PlayListViewHolder) holder;

            if (isDarkTheme) {
                playListViewHolder.lnrMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector__darkblack));
                playListViewHolder.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                playListViewHolder.btnSeeAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Log.e(">>", ">>");
            }

            // Uses the TopListAdapter constructor without width, with the PLAY_LIST list type.
            TopListAdapter topListAdapter = new TopListAdapter(mActivity, playListModel.getPlayLists(), TopListAdapter.ListType.PLAY_LIST);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            playListViewHolder.recyclerView.setLayoutManager(layoutManager);
            playListViewHolder.recyclerView.setHasFixedSize(true);
            playListViewHolder.recyclerView.setAdapter(topListAdapter);
            playListViewHolder.txtName.setText("Featured PlayLists");
            // This see-all opens seeAllPlaylist with no connectivity check and no toast, unlike
            // every other section's button.
            playListViewHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).seeAllPlaylist();
                    }
                }
            });
        }
    }

    /**
     * One row per section item; the nested strips keep their own item counts.
     */
    @Override
    public int getItemCount() {
        return homeItems.size();
    }

    /**
     * Flags are tested in a fixed order and the first true one wins: an item reporting both
     * isFeatured() and isTop() returns 1 and is shown as a slider. Changing the order changes
     * which holder an item with several flags gets.
     */
    @Override
    public int getItemViewType(int position) {
        // Each call reads homeItems.get(position) again; the list must not change between this
        // call and the bind for the same position.
        if (homeItems.get(position).isFeatureFreeAudio()) {
            return VIEW_TYPE_FREE_AUDIO;
        } else if (homeItems.get(position).isFeatured()) {
            return VIEW_TYPE_FEATURED;
        } else if (homeItems.get(position).isTop()) {
            return VIEW_TYPE_TOP;
        } else if (homeItems.get(position).isGenre()) {
            return VIEW_TYPE_GENRE;
        } else if (homeItems.get(position).isRelease()) {
            return VIEW_TYPE_RELEASE;
        } else if (homeItems.get(position).isAudioBook()) {
            return VIEW_TYPE_AUDIO_BOOK;
        } else if (homeItems.get(position).isTopArtist()) {
            return VIEW_TYPE_TOP_ARTISTS;
        } else {
            return VIEW_TYPE_FEATURED_PLAYLIST;
        }
    }

    /**
     * Holder for item_featured, the only layout with a slider; it has no heading or see-all
     * button.
     */
    class FeatureViewHolder extends RecyclerView.ViewHolder {
        public Slider slider;
        public LinearLayout lnrMain;

        public FeatureViewHolder(View itemView) {
            super(itemView);

            this.slider = (Slider) itemView.findViewById(R.id.slider);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);

        }
    }

    /**
     * The strip holders below all bind the same ids in item_top, so their fields match; they exist
     * as separate classes so that onBindViewHolder can pick a block with instanceof.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;

        public TopViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);

            // Applies the regular font to the heading when the holder is created, not on each
            // bind, since the holder's view is reused.
            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_regular));
        }
    }

    class ReleaseViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;

        public ReleaseViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * Holder for the free-audio or recently-played strip; same views and font as the other
     * item_top holders.
     */
    class FreeAudioViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;

        public FreeAudioViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * Also keeps references to the "view" and "view2" children of item_top; only "view" is hidden
     * in onBindViewHolder.
     */
    class AudioBookViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;
        public View view;
        public View view2;

        public AudioBookViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
            // Found without a cast, so these stay plain Views.
            this.view = itemView.findViewById(R.id.view);
            this.view2 = itemView.findViewById(R.id.view2);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * Created by onCreateViewHolder's catch-all branch; same views and font setup as the trending
     * holder.
     */
    class GenreViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;

        public GenreViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);

            AppUtil.setFont(itemView.getContext(), txtName, itemView.getContext().getString(R.string.font_regular));
        }
    }

    /**
     * Unlike the genre, trending, release, free-audio and audio-book holders, this one doesn't set
     * the heading font, so the artist heading keeps the layout's own typeface.
     */
    class ArtistViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
        }

    }

    /**
     * Like the artist holder, it leaves the heading's typeface as the layout defines it.
     */
    class PlayListViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView txtName;
        public TextView btnSeeAll;
        public LinearLayout lnrMain;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.btnSeeAll = (TextView) itemView.findViewById(R.id.btn_see_all);
            this.lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
        }

    }
}
