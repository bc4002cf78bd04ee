/*
 * Builds the Retrofit service interfaces that the app uses for its HTTP calls. One OkHttpClient,
 * created lazily, is shared by two Retrofit instances: one on the main API base URL for music,
 * auth and account calls, and one on the newsletter base URL for the email lookup. Each base URL
 * is read from string resources the first time it is needed, so MyApplication must already exist
 * by then. Callbacks from enqueued calls are posted to the main looper, so listeners may touch
 * views directly. Most endpoints return a raw ResponseBody that callers parse themselves; only the
 * newsletter lookup is converted by Gson.
 */
package today.tokyotime.khmusicpro.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.app.MyApplication;
import today.tokyotime.khmusicpro.models.newsletter.EmailResponse;

public class ApiHelper {

    /**
     * Created on first use and shared by both Retrofit instances, so they share one connection
     * pool and dispatcher.
     */
    private static OkHttpClient client;
    private static Retrofit apiRetrofit;
    private static Retrofit newsLetterRetrofit;

    /**
     * Covers music content endpoints; each call takes the Authorization header value as its first
     * argument, which can be empty for a signed-out user.
     */
    public interface MusicService {
        @GET("home")
        Call<ResponseBody> getHome(@Header("Authorization") String header, @Query("user_id") String userId,
                                   @Query("is_purchased") String isPurchased);

        @GET("songs/{song_id}")
        Call<ResponseBody> getSongDetails(@Header("Authorization") String header, @Path("song_id") String songId);

        @POST("songs/{song_id}/download")
        Call<ResponseBody> songDownloadRequest(@Header("Authorization") String header, @Path("song_id") String songId);

        @FormUrlEncoded
        @POST("songs/{song_id}/counter")
        Call<ResponseBody> songCounterRequest(@Header("Authorization") String header, @Path("song_id") String songId,
                                              @Field("duration") String duration, @Field("user_id") String userId);

        @GET("songs")
        Call<ResponseBody> getSong(@Header("Authorization") String header, @Query("type") String type,
                                   @Query("page") String page);

        @GET("songs/recently-played")
        Call<ResponseBody> getSongForRecentlyPlayed(@Header("Authorization") String header, @Query("type") String type,
                                                    @Query("user_id") String userId,
                                                    @Query("is_purchased") String isPurchased,
                                                    @Query("page") String page);

        @GET("artists")
        Call<ResponseBody> getArtists(@Header("Authorization") String header);

        @GET("genres")
        Call<ResponseBody> getGenre(@Header("Authorization") String header);

        @GET("me/playlists")
        Call<ResponseBody> getPlaylist(@Header("Authorization") String header);

        /**
         * Genre, artist, playlist and album ids go into the path as ints, while song ids are given
         * as strings.
         */
        @GET("genres/{id}/songs")
        Call<ResponseBody> getSongByGenre(@Header("Authorization") String header, @Path("id") int id,
                                          @Query("page") String page);

        @GET("artists/{id}/songs")
        Call<ResponseBody> getSongByArtist(@Header("Authorization") String header, @Path("id") int id);

        @GET("audio-books/{id}/songs")
        Call<ResponseBody> getAllSongAudioBook(@Header("Authorization") String header, @Path("id") int id);

        @GET("playlists/{id}/songs")
        Call<ResponseBody> getSongByPlaylist(@Header("Authorization") String header, @Path("id") int id);

        @GET("albums/{id}/songs")
        Call<ResponseBody> getSongByAlbum(@Header("Authorization") String header, @Path("id") int id);

        @FormUrlEncoded
        @POST("me/playlists")
        Call<ResponseBody> createPlayList(@Header("Authorization") String header, @Field("name") String name,
                                          @Field("artist_id") String artistId, @Field("song_id") String songId);

        @FormUrlEncoded
        @POST("me/playlists/{playlist_id}/songs")
        Call<ResponseBody> addSongToPlayList(@Header("Authorization") String header,
                                             @Path("playlist_id") String playlistId, @Field("song_id") String songId);

        @GET("me/music")
        Call<ResponseBody> getMyMusic(@Header("Authorization") String header);

        @GET("playlists/{id}")
        Call<ResponseBody> getPlaylistDetail(@Header("Authorization") String header, @Path("id") int id);

        @GET("albums/{id}")
        Call<ResponseBody> getAlbumDetail(@Header("Authorization") String header, @Path("id") int id);

        @GET("artists/{id}")
        Call<ResponseBody> getArtistDetail(@Header("Authorization") String header, @Path("id") int id);

        /**
         * The search key is sent as the q query parameter and URL-encoded by Retrofit, so a key
         * such as "a b" goes out as q=a%20b.
         */
        @GET("search")
        Call<ResponseBody> search(@Header("Authorization") String header, @Query("q") String key);

        @GET("mediation/{id}")
        Call<ResponseBody> getMediation(@Header("Authorization") String header, @Path("id") int id);

        @GET("mediation/meditation/{id}/songs")
        Call<ResponseBody> getMeditationArtist(@Header("Authorization") String header, @Path("id") int id);

        @GET("mediation/hypnotherapy/{id}/songs")
        Call<ResponseBody> getHypnoArtist(@Header("Authorization") String header, @Path("id") int id);

        @GET("mediation/music/{id}/songs")
        Call<ResponseBody> getMusicArtist(@Header("Authorization") String header, @Path("id") int id);
    }

    /**
     * Covers account authentication; register, login and forgot-password take no Authorization
     * header, while delete, change-password and user lookup need one.
     */
    public interface ApiService {
        @FormUrlEncoded
        @POST("auth/register")
        Call<ResponseBody> registerWithEmail(@Field("name") String name, @Field("email") String email,
                                             @Field("password") String password, @Field("source") String source);

        @FormUrlEncoded
        @POST("auth/login")
        Call<ResponseBody> loginWithEmail(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("auth/forgot-password")
        Call<ResponseBody> forgotPassword(@Field("email") String email);

        @DELETE("auth/account")
        Call<ResponseBody> deleteAccount(@Header("Authorization") String authorization);

        /**
         * Mixes form fields with a header; the order of parameters does not matter to Retrofit,
         * since each one is placed by its annotation.
         */
        @FormUrlEncoded
        @POST("auth/change-password")
        Call<ResponseBody> changePassword(@Field("user_id") String userId, @Field("password") String password,
                                          @Field("password_confirmation") String passwordConfirmation,
                                          @Header("Authorization") String authorization);

        @GET("auth/user")
        Call<ResponseBody> getUserData(@Header("Authorization") String authorization);
    }

    /**
     * Runs on the main API Retrofit, so both paths are resolved against the main API base URL.
     */
    public interface AccountService {
        @FormUrlEncoded
        @POST("account/login")
        Call<ResponseBody> login(@Field("username") String userName, @Field("password") String password,
                                 @Field("device_id") String deviceId, @Field("device") String device,
                                 @Field("app_version") String appVersion);

        /**
         * Sends every map entry as a form field, so the map keys become the field names.
         */
        @FormUrlEncoded
        @POST("newsletter/subscribe")
        Call<ResponseBody> newsLetterSignup(@FieldMap HashMap<String, String> body);
    }

    /**
     * Uses the newsletter Retrofit, and Gson converts its response into a list of EmailResponse
     * objects.
     */
    public interface NewsLetterService {
        @GET
        Call<ArrayList<EmailResponse>> ifEmailExist(@Url String query);
    }

    /**
     * Synchronized on the class, so concurrent first callers still get a single client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null)
            client = new OkHttpClient.Builder().build();
        return client;
    }

    /**
     * Calls getClient while holding the same class lock; Java monitors are reentrant, so this
     * cannot deadlock.
     */
    private static synchronized Retrofit getApiRetrofit() {
        // The callback executor posts each response callback through a main-looper Handler, so
        // onResponse and onFailure run on the UI thread.
        if (apiRetrofit == null)
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.api_base_url))
                    .client(getClient())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return apiRetrofit;
    }

    /**
     * Built in the same way as the main API Retrofit but with its own base URL; it reuses the
     * shared client.
     */
    private static synchronized Retrofit getNewsLetterRetrofit() {
        if (newsLetterRetrofit == null)
            newsLetterRetrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.newsletter_base_url))
                    .client(getClient())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return newsLetterRetrofit;
    }

    /**
     * Calls create on the cached Retrofit each time; callers may keep the returned proxy or ask
     * for a new one.
     */
    public static MusicService getMusicService() {
        return getApiRetrofit().create(MusicService.class);
    }

    public static ApiService getApiService() {
        return getApiRetrofit().create(ApiService.class);
    }

    public static AccountService getAccountService() {
        return getApiRetrofit().create(AccountService.class);
    }

    public static NewsLetterService getNewsLetterService() {
        return getNewsLetterRetrofit().create(NewsLetterService.class);
    }
}
