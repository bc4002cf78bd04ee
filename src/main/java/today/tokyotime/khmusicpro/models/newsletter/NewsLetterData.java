/*
 * Holds newsletter subscriber details as read by Gson: name parts, email, device id, expiry time
 * and an active flag. Name and email can be read and set; the device id can only be set; expiry
 * and the active flag can only be read.
 */
package today.tokyotime.khmusicpro.models.newsletter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsLetterData {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    /**
     * Kept as the raw string from JSON; it is not parsed into a date here.
     */
    @SerializedName("expires_at")
    @Expose
    private String expiresAt;
    /**
     * Read from the JSON key is_active; it stays false when that key is missing.
     */
    @SerializedName("is_active")
    @Expose
    private boolean active;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public boolean isActive() {
        return active;
    }
}
