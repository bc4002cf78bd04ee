/*
 * Wraps the backend's account endpoints in asynchronous Retrofit calls and turns each HTTP reply
 * into a true or false passed to OnResponseListener, storing tokens and the user profile in
 * AppSharedPreferences along the way. The stored keys tie the methods together. login stores
 * "token" and "user". registerWithMail stores "emailtoken", "token" and "user". loginWithMail
 * stores only the two tokens. changePassword and getUserData send "emailtoken" as a Bearer value,
 * and getUserData refreshes "user", which getUser parses back, so getUser sees a profile only
 * after one of these has stored it.
 */
package today.tokyotime.khmusicpro.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.user.User;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.InfoView;

/**
 * Its constructor implicitly uses DataManager's public no-argument constructor, so an instance
 * carries none of the singleton's nested managers; the kept Context serves the preference store
 * and the Toasts.
 */
public class AccountManager extends DataManager {
    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private String mErrorMessage = "";

    private int isRegistered = 0;
    private boolean success = false;


    public AccountManager(Context context) {
        mContext = context;
    }

    /**
     * Falls back to "Cannot get any data." while the message is still the empty string it starts
     * as.
     */
    public String getErrorMessage() {
        if (mErrorMessage.equalsIgnoreCase("")) {
            return "Cannot get any data.";
        } else {
            return mErrorMessage;
        }
    }

    /**
     * Sends the credentials and device details to the account service; the reply arrives later, so
     * the outcome reaches the caller only through onResponseListener.
     */
    public void login(final OnResponseListener onResponseListener, String userName, String password, String device_id, String device, String app_version) {
        Call<ResponseBody> call = ApiHelper.getAccountService().login(userName, password, device_id, device, app_version);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    // For a non-2xx reply Retrofit leaves body() null, so this throws and the
                    // catch reports false; string() consumes the body, so it is read once into
                    // data.
                    String data = response.body().string();
                    AppUtil.showLog(TAG, data);

                    JSONObject jsonObject = new JSONObject(data);
                    // optJSONObject yields null instead of throwing when "data" is missing or not
                    // an object, which sends a well-formed but unsuccessful reply to the false
                    // branch.
                    JSONObject userData = jsonObject.optJSONObject("data");
                    if (userData != null) {
                        // getString runs before either write and throws if the top-level "token"
                        // is absent, so such a reply stores nothing and ends in the catch with
                        // false.
                        AppSharedPreferences.getConstant(mContext).setString("token", jsonObject.getString("token"));
                        AppSharedPreferences.getConstant(mContext).setString("user", userData.toString());
                        if (onResponseListener != null) onResponseListener.onResponded(true);
                    } else {
                        if (onResponseListener != null) onResponseListener.onResponded(false);
                    }
                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (onResponseListener != null) onResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * Registers an email account. infoView is hidden on a non-201 reply and on a network failure,
     * and in both cases the listener gets false.
     */
    public void registerWithMail(final OnResponseListener onResponseListener, String userName, String email, String password, String source, InfoView infoView) {
        Call<ResponseBody> call = ApiHelper.getApiService().registerWithEmail(userName, email, password, source);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                // Only 201 Created counts as success; any other status, including 200, takes the
                // error branch.
                if (response.code() == 201) {
                    try {
                        infoView.showLoading(mContext);
                        String data = response.body().string();
                        AppUtil.showLog(TAG, data);
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject userData = jsonObject.optJSONObject("user");
                        if (userData != null) {

                            // The same token goes under "emailtoken", which changePassword and
                            // getUserData send as the Bearer value, and under "token".
                            AppSharedPreferences.getConstant(mContext).setString("emailtoken", jsonObject.getString("token"));
                            AppSharedPreferences.getConstant(mContext).setString("token", jsonObject.getString("token"));
                            AppSharedPreferences.getConstant(mContext).setString("user", userData.toString());
                            AppUtil.showLog(TAG, AppSharedPreferences.getConstant(mContext).getString("user") + "");
                            if (onResponseListener != null) onResponseListener.onResponded(true);
                        } else {
                            if (onResponseListener != null) onResponseListener.onResponded(false);
                        }
                    } catch (Exception e) {
                        AppUtil.showLog(TAG, e.toString());
                        if (onResponseListener != null) onResponseListener.onResponded(false);
                    }
                } else {
                    // The view is hidden and false reported before the error body is parsed, so
                    // the listener fires even when the error JSON cannot be read.
                    infoView.hide();
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                    try {

                        if (response.errorBody() != null) {
                            String data = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(data);
                            // getString throws when "error" is missing, which skips the Toast via
                            // the catch; the fallback text only replaces an empty "error" value.
                            String error = jsonObject.getString("error");
                            if (TextUtils.isEmpty(error)) {
                                error = "Please try again";

                            }

                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        infoView.hide();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                infoView.hide();
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * Signs in with email. Unlike login it stores only the tokens, so getUser needs "user" from
     * getUserData or an earlier store.
     */
    public void loginWithMail(final OnResponseListener onResponseListener, String email, String password, InfoView infoView) {
        Call<ResponseBody> call = ApiHelper.getApiService().loginWithEmail(email, password);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // The loading view is shown for every reply and hidden again only on a non-200
                // status.
                infoView.showLoading(mContext);
                if (response.code() == 200) {
                    // The null check guards just the try below, so a 200 reply with a null body
                    // makes no listener call.
                    if (response.body() != null)
                        try {
                            String data = response.body().string();
                            AppUtil.showLog(TAG, data);
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing "token" makes getString throw, so that reply reaches the
                            // catch and reports false.
                            String token = jsonObject.getString("token");
                            if (token != null) {
                                AppSharedPreferences.getConstant(mContext).setString("emailtoken", jsonObject.getString("token"));

                                AppSharedPreferences.getConstant(mContext).setString("token", jsonObject.getString("token"));
                                if (onResponseListener != null) onResponseListener.onResponded(true);
                            } else {
                                if (onResponseListener != null) onResponseListener.onResponded(false);
                            }
                        } catch (Exception e) {
                            AppUtil.showLog(TAG, e.toString());
                            if (onResponseListener != null) onResponseListener.onResponded(false);
                        }
                } else {
                    infoView.hide();
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                    try {
                        // Only IOException and JSONException are caught here, so an error body
                        // without "error" prints a stack trace and shows no Toast.
                        if (response.errorBody() != null) {
                            String data = null;
                            data = response.errorBody().string();

                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(data);
                            String errorValue = jsonObject.getString("error");
                            if (TextUtils.isEmpty(errorValue)) {
                                errorValue = "Invalid email or password";
                            }

                            Toast.makeText(mContext, errorValue, Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                infoView.hide();
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }


    /**
     * Posts the given form fields to the newsletter endpoint. Exactly 200 is success, so 201 or
     * 204 report false. The listener is called without a null check, so it must be non-null.
     */
    public void newsLetterSignup(HashMap<String, String> body, final OnResponseListener onResponseListener) {
        Call<ResponseBody> call = ApiHelper.getAccountService().newsLetterSignup(body);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.code() == 200)
                    onResponseListener.onResponded(true);
                else
                    onResponseListener.onResponded(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onResponseListener.onResponded(false);
            }
        });
    }


    /**
     * Requests a password reset for the email. Success means the reply JSON has a "data" field,
     * whose value is only logged.
     */
    public void forgotPassword(final OnResponseListener onResponseListener, String email) {
        Call<ResponseBody> call = ApiHelper.getApiService().forgotPassword(email);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                {
                    try {
                        // For an error status body() is null, so this throws and the outer catch
                        // reads errorBody() instead to show the server's "error" text.
                        String data = response.body().string();
                        AppUtil.showLog(TAG, data);
                        JSONObject jsonObject = new JSONObject(data);
                        // A 2xx reply without "data" also throws into the catch. There errorBody()
                        // is null, the inner catch absorbs that, and the listener still gets
                        // false.
                        String userData = jsonObject.getString("data");
                        AppUtil.showLog(TAG, "DATA" + userData);
                        if (userData != null) {

                            if (onResponseListener != null) onResponseListener.onResponded(true);
                        } else {
                            String errorData = response.errorBody().string();
                            JSONObject errorObject = new JSONObject(errorData);
                            String errorValue = errorObject.getString("error");
                            if (TextUtils.isEmpty(errorValue)) {
                                errorValue = "Please try again";

                            }
                            Toast.makeText(mContext, errorValue, Toast.LENGTH_LONG).show();
                            if (onResponseListener != null) onResponseListener.onResponded(false);
                        }
                    } catch (Exception e) {
                        try {
                            String data = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String error = jsonObject.getString("error");
                            if (TextUtils.isEmpty(error)) {
                                error = "Please try again";

                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        AppUtil.showLog(TAG, e.toString());
                        if (onResponseListener != null) onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }


    /**
     * Deletes the account with the given id and, on 200, shows the server's "message" as a short
     * Toast.
     */
    public void deleteUser(String id, final OnResponseListener onResponseListener) {
        Call<ResponseBody> call = ApiHelper.getApiService().deleteAccount(id);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // The body is read before the status check, so a non-2xx reply with its null
                    // body throws into the catch. Any 2xx code other than 200 also reports false.
                    String data = response.body().string();
                    AppUtil.showLog(TAG, data);
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(data);
                        // A 200 reply without "message" throws here, before the true call, and so
                        // reports false.
                        String msg = jsonObject.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        if (onResponseListener != null) onResponseListener.onResponded(true);
                    } else {
                        if (onResponseListener != null) onResponseListener.onResponded(false);
                    }
                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (onResponseListener != null) onResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * Changes the password for userId, authorised by the stored "emailtoken". Only a 200 reply
     * whose JSON carries "message" reports true.
     */
    public void changePassword(final OnResponseListener onResponseListener, String userId, String password, String passwordConfirmation) {
        Call<ResponseBody> call = ApiHelper.getApiService().changePassword(userId, password, passwordConfirmation,
                "Bearer " + AppSharedPreferences.getConstant(mContext).getString("emailtoken"));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.code() == 200) {
                    AppUtil.showLog(TAG, "STATUS CODE" + response.code());
                    try {
                        String data = response.body().string();
                        AppUtil.showLog(TAG, data);
                        JSONObject jsonObject = new JSONObject(data);
                        String message = jsonObject.getString("message");
                        AppUtil.showLog(TAG, "DATA In changePassword" + message);
                        if (message != null) {

                            if (onResponseListener != null) onResponseListener.onResponded(true);
                        } else {
                            if (onResponseListener != null) onResponseListener.onResponded(false);
                        }
                    } catch (Exception e) {
                        AppUtil.showLog(TAG, e.toString());
                        if (onResponseListener != null) onResponseListener.onResponded(false);
                    }
                } else {
                    // Reports false first, then tries to show the server's "error" text, with a
                    // fixed fallback when that text is empty.
                    if (onResponseListener != null) onResponseListener.onResponded(false);
                    try {
                        if (response.errorBody() != null) {
                            String data = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String errorValue = jsonObject.getString("error");
                            if (TextUtils.isEmpty(errorValue)) {
                                errorValue = "The password entered incorrect.";
                            }
                            Toast.makeText(mContext, errorValue, Toast.LENGTH_LONG).show();


                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * Fetches the signed-in profile with the stored "emailtoken" as Bearer value and saves it
     * under "user" for getUser.
     */
    public void getUserData(final OnResponseListener onResponseListener) {
        Call<ResponseBody> call = ApiHelper.getApiService().getUserData(
                "Bearer " + AppSharedPreferences.getConstant(mContext).getString("emailtoken"));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    // A non-2xx reply has a null body, so this throws and reports false without
                    // touching the stored "user".
                    String data = response.body().string();
                    JSONObject jsonObject = new JSONObject(data);
                    // Android's org.json getString turns a nested object into its JSON text, the
                    // form getUser later parses with Gson; a missing "user" throws and reports
                    // false.
                    String userData = jsonObject.getString("user");
                    if (userData != null) {
                        AppSharedPreferences.getConstant(mContext).setString("user", userData.toString());
                        if (onResponseListener != null) onResponseListener.onResponded(true);
                    } else {
                        if (onResponseListener != null) onResponseListener.onResponded(false);
                    }
                } catch (Exception e) {
                    AppUtil.showLog(TAG, e.toString());
                    if (onResponseListener != null) onResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                if (onResponseListener != null) onResponseListener.onResponded(false);
            }
        });
    }

    /**
     * Rebuilds the profile from the stored "user" JSON with Gson, or returns null when the stored
     * value is the empty string.
     */
    public User getUser() {
        String jsonString = AppSharedPreferences.getConstant(mContext).getString("user");
        if (jsonString.equalsIgnoreCase("")) return null;
        return new Gson().fromJson(jsonString, User.class);
    }
}
