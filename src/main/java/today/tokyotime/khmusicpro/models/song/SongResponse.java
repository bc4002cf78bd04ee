/*
 * Wraps a JSON object whose data array holds Song items; the class exposes no accessor for that
 * list.
 */
package today.tokyotime.khmusicpro.models.song;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import today.tokyotime.khmusicpro.models.Song;

public class SongResponse {

    @SerializedName("data")
    @Expose
    private List<Song> data;
}
