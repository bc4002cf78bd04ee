/*
 * Gson model of a newsletter contact record, each field bound to its JSON key by @SerializedName,
 * with a nested campaign object.
 */
package today.tokyotime.khmusicpro.models.newsletter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailResponse {

    @SerializedName("dayOfCycle")
    @Expose
    private String dayOfCycle;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    @SerializedName("changedOn")
    @Expose
    private String changedOn;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("ipAddress")
    @Expose
    private String ipAddress;
    @SerializedName("origin")
    @Expose
    private String origin;
    @SerializedName("contactId")
    @Expose
    private String contactId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("href")
    @Expose
    private String href;
    /**
     * Primitive int, so a missing engagementScore key leaves 0 rather than null.
     */
    @SerializedName("engagementScore")
    @Expose
    private int engagementScore;
    /**
     * Read as a plain string, not as a nested object or array.
     */
    @SerializedName("activities")
    @Expose
    private String activities;
    @SerializedName("campaign")
    @Expose
    private Campaign campaign;

    /**
     * Static nested, so Gson can create it without an enclosing EmailResponse; it maps the
     * campaign object's name, href and campaignId keys.
     */
    public static class Campaign {

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("href")
        @Expose
        private String href;
        @SerializedName("campaignId")
        @Expose
        private String campaignId;

    }
}
