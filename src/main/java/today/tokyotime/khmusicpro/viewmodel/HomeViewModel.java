/*
 * Loads home-screen content and per-category song lists and publishes the lists to observers.
 * getHome hands the work to the music manager with the stored user id and purchase flag, then
 * relays its result. getMediationList fetches one category with Retrofit, caches its genres in
 * shared preferences and posts the parsed result into the LiveData that matches the category id.
 * The three LiveData fields are the state that screens observe.
 */
package today.tokyotime.khmusicpro.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Base;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class HomeViewModel extends ViewModel {

    private String TAG = getClass().getSimpleName();
    public MutableLiveData<Base> meditationSongs = new MutableLiveData<>();
    public MutableLiveData<Base> hypnotherapySongs = new MutableLiveData<>();
    public MutableLiveData<Base> musicSongs = new MutableLiveData<>();

    /**
     * Wraps the caller's listener so that only the success flag is passed through. The purchase
     * flag becomes the text "true" or "false" through string concatenation.
     */
    public void getHome(Context context, final OnResponseListener parentResponseListener) {

        OnResponseListener onResponseListener = new OnResponseListener() {
            @Override
            public void onResponded(boolean success) {
                parentResponseListener.onResponded(success);

            }
        };

        DataManager.getInstance(context).getMusicManager().getHome(onResponseListener, AppSharedPreferences.getConstant(context).getId(context),""+ AppSharedPreferences.getConstant(context).getBoolean("isUserHasPurchased"));
    }

    public void getMediationList(int id, final Context context, OnResponseListener parentResponseListener) {

        ApiHelper.getMusicService().getMediation(DataManager.getHeader(), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    // A response without a 2xx status has a null body, so this throws; the catch
                    // below reports that as a failure.
                    String json = response.body().string();
                    Base list = new Gson().fromJson(json, Base.class);

                    // The genres are cached under the id as a string before any LiveData is
                    // updated; for example, id 101 is stored under the key "101". Ids outside 100
                    // to 102 are only cached.
                    AppSharedPreferences.getConstant(context).setSongList(String.valueOf(id), list.getGenres());

                    // 100: meditation, 101: hypnotherapy, 102: music
                    if (id == 100) {
                        // setValue is allowed here because Retrofit on Android delivers callbacks
                        // on the main thread. A successful parse does not call the listener;
                        // observers of the LiveData learn of the result instead.
                        meditationSongs.setValue(list);
                    }

                    if (id == 101) {
                        hypnotherapySongs.setValue(list);
                    }

                    if (id == 102) {
                        musicSongs.setValue(list);
                    }

                } catch (Exception e) {
                    parentResponseListener.onResponded(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog(TAG, t.toString());
                parentResponseListener.onResponded(false);
            }
        });
    }
}
