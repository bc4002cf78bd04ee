/*
 * Holds one artist as read by Gson from the JSON keys id, name, poster and tracks, or as built
 * directly through the four-argument constructor; getters are read-only.
 */
package today.tokyotime.khmusicpro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Artist implements Item, Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("poster")
    @Expose
    private String poster;
    /**
     * No getter exposes the track count; it is filled only from JSON or from the constructor.
     */
    @SerializedName("tracks")
    @Expose
    private int tracks;

    /**
     * The empty constructor leaves every field at its default (0 or null) until Gson or another
     * reflective reader fills it.
     */
    public Artist() {
    }

    public Artist(int id, String name, String poster, int tracks) {
        this.id = id;
        this.name = name;
        this.poster = poster;
        this.tracks = tracks;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }
}
