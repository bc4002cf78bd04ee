/*
 * Holds one playlist as read by Gson or built through the full constructor. It keeps both a title
 * and a name key, plus the track count, the owning user id, the creation time as a raw string, and
 * a featured flag held as an int. Only id, title, name, poster and tracks have getters, so userId,
 * createdAt and isFeatured are carried but not read here.
 */
package today.tokyotime.khmusicpro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayList implements Item, Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("poster")
    @Expose
    private String poster;
    @SerializedName("tracks")
    @Expose
    private int tracks;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("user_id")
    @Expose
    private int userId;
    /**
     * Kept as an int, just as the JSON sends it, rather than converted to a boolean.
     */
    @SerializedName("is_featured")
    @Expose
    private int isFeatured;

    /**
     * Arguments are assigned in the same order as the fields; it sets every field, and none is
     * checked or defaulted.
     */
    public PlayList(int id, String title, String poster, int tracks, String name, String createdAt, int userId, int isFeatured) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.tracks = tracks;
        this.name = name;
        this.createdAt = createdAt;
        this.userId = userId;
        this.isFeatured = isFeatured;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public int getTracks() {
        return tracks;
    }
}
