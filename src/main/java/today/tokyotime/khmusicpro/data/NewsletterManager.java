/*
 * Asks the newsletter service whether an email address already exists as a contact and reports the
 * answer through OnResponseListener as true or false.
 */
package today.tokyotime.khmusicpro.data;

import android.content.Context;

import java.util.ArrayList;

import retrofit2.Call;

import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.newsletter.EmailResponse;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;

public class NewsletterManager extends DataManager {
    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private String mErrorMessage = "";

    private int isRegistered = 0;
    private boolean success = false;



    public NewsletterManager(Context context) {
        mContext = context;
    }

    /**
     * Returns "Cannot get any data." while the stored message is the empty string it starts as.
     */
    public String getErrorMessage() {
        if (mErrorMessage.equalsIgnoreCase("")) {
            return "Cannot get any data.";
        } else {
            return mErrorMessage;
        }
    }


    /**
     * Reports true only when the service returns a non-empty list. A null body, an empty list and
     * a network failure all report false, and the listener must be non-null.
     */
    public void checkIfEmailVerified(String emailId, final OnResponseListener onResponseListener) {
        // Plus signs are percent-encoded so they are not read as spaces in the query string, so
        // "user+tag" is sent as "user%2Btag". This line changes no other characters.
        String query = "qxtRY/contacts?query[email]=" + emailId.toString().replace("+", "%2B");
        Call<ArrayList<EmailResponse>> call = ApiHelper.getNewsLetterService().ifEmailExist(query);
        call.enqueue(new retrofit2.Callback<ArrayList<EmailResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<EmailResponse>> call, retrofit2.Response<ArrayList<EmailResponse>> response) {
                if (response.body() != null) {
                    if (response.body().size() > 0)
                        onResponseListener.onResponded(true);
                    else
                        onResponseListener.onResponded(false);
                } else onResponseListener.onResponded(false);
            }

            @Override
            public void onFailure(Call<ArrayList<EmailResponse>> call, Throwable t) {
                onResponseListener.onResponded(false);
            }
        });
    }
}
