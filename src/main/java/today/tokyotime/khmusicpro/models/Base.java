/*
 * Gson response model holding a message string and a genre list, mapped to JSON keys by
 * @SerializedName; it is Serializable and can be placed in Item lists.
 */
package today.tokyotime.khmusicpro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Base implements Serializable, Item {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("genres")
    @Expose
    private List<Mediation> genres = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Mediation> getGenres() {
        return genres;
    }

    public void setGenres(List<Mediation> genres) {
        this.genres = genres;
    }

}
