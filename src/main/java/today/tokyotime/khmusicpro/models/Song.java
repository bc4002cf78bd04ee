/*
 * Models one playable track: Gson fills it from the JSON keys named on each field, and Parcelable
 * lets it pass between Android components. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The fields playing and playState are transient and are left out
 * of the parcel, so a copy that has been through a parcel or through Java serialization comes back
 * with false and 0. Two getters hand out the id as an int and as a string, and two hand out the
 * artist name under different spellings.
 */
package today.tokyotime.khmusicpro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Item, Parcelable, Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("artist_id")
    @Expose
    private int artistId;
    @SerializedName("artist_name")
    @Expose
    private String artist_name;
    @SerializedName("poster")
    @Expose
    private String poster;
    @SerializedName("album_poster")
    @Expose
    private String albumPoster;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("extension")
    @Expose
    private String extension;
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("is_featured_free_audio")
    @Expose
    private boolean featuredFreeAudio;
    @SerializedName("is_audio_book")
    @Expose
    private boolean audioBook;

    /**
     * This field has no SerializedName; it is set through setDurationInt and, unlike the play
     * flags, does survive parceling.
     */
    private int durationInt;
    /**
     * Being transient, this field is skipped by Java serialization and, by default, by Gson;
     * combined with its absence from the parcel, it only lives inside one instance.
     */
    private transient boolean playing;
    private transient int playState;

    public Song() {
    }

    /**
     * The read order must match writeToParcel field for field; adding a field on one side only
     * would shift every later read.
     */
    protected Song(Parcel in) {
        id = in.readInt();
        title = in.readString();
        name = in.readString();
        artistId = in.readInt();
        artist_name = in.readString();
        poster = in.readString();
        albumPoster = in.readString();
        duration = in.readString();
        url = in.readString();
        extension = in.readString();
        isPaid = in.readString();
        // status is a nullable Integer, so it goes through readValue/writeValue, which record
        // null, where readInt cannot.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Booleans travel as one byte each: 1 for true, 0 for false, and any non-zero byte reads
        // back as true.
        featuredFreeAudio = in.readByte() != 0;
        audioBook = in.readByte() != 0;
        durationInt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeInt(artistId);
        dest.writeString(artist_name);
        dest.writeString(poster);
        dest.writeString(albumPoster);
        dest.writeString(duration);
        dest.writeString(url);
        dest.writeString(extension);
        dest.writeString(isPaid);
        dest.writeValue(status);
        dest.writeByte((byte) (featuredFreeAudio ? 1 : 0));
        dest.writeByte((byte) (audioBook ? 1 : 0));
        dest.writeInt(durationInt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds a Song from a parcel; each
     * result is a plain Song.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public int getSongID() {
        return id;
    }

    /**
     * Gives the same id as getSongID, as a decimal string; for id 42 it returns "42", which is the
     * string used in download file paths.
     */
    public String getSongId() {
        return String.valueOf(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    /**
     * Returns the same field as getArtist_name.
     */
    public String getArtistName() {
        return artist_name;
    }

    public String getPoster() {
        return poster;
    }

    public String getAlbumPoster() {
        return albumPoster;
    }

    public void setAlbumPoster(String albumPoster) {
        this.albumPoster = albumPoster;
    }

    public String getDuration() {
        return duration;
    }

    public int getDurationInt() {
        return durationInt;
    }

    public void setDurationInt(int durationInt) {
        this.durationInt = durationInt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isFeaturedFreeAudio() {
        return featuredFreeAudio;
    }

    public boolean isAudioBook() {
        return audioBook;
    }

    public void setAudioBook(boolean audioBook) {
        this.audioBook = audioBook;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
