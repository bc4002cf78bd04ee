/*
 * Holds the signed-in user's account record as read by Gson, with read-only access to id, name,
 * email, profile and creation time.
 */
package today.tokyotime.khmusicpro.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Kept as a String, unlike the int ids in the other models, so it is passed through exactly as
     * the JSON gives it.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("profile")
    @Expose
    private String profile;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getProfile() {
        return profile;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
