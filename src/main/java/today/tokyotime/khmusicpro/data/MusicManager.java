/*
 * Fetches music catalogue data from a Retrofit music service and keeps the parsed results in
 * fields that screens read back through getters. Each loader enqueues a request with the inherited
 * header, reads the body as a string, and picks out arrays or objects with org.json. It turns
 * those into model lists with Gson, then reports the outcome through
 * OnResponseListener.onResponded. Several loaders write the same fields (songs, artists, playList,
 * albumList), so a getter returns whatever the most recently completed request stored there. The
 * home page is also cached as raw JSON in the default SharedPreferences. Paged song lists are kept
 * through AppSharedPreferences so each later page appends to earlier ones, and the shared
 * Constant.paginationComplete flag marks when the last page has arrived.
 */
package today.tokyotime.khmusicpro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Audio;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class MusicManager extends DataManager {
	/**
	 * Static, so the value written by getPlaylistDetail is shared by every MusicManager instance
	 * and stays until the next successful detail call replaces it.
	 */
	public static Artist currentArtist;
	/**
	 * Resolves to the runtime class's simple name, so a subclass would log under its own name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * The home lists from here down to songs are filled by parseResponse. Each is replaced by a
	 * new list object when its key appears, so a reference obtained earlier keeps the older
	 * contents. A key absent from a response leaves the previous list untouched.
	 */
	private List<Song> featured = new ArrayList<>();
	private List<Audio> audioBook = new ArrayList<>();
	private List<Song> top = new ArrayList<>();
	private List<Genre> genre = new ArrayList<>();
	private List<Song> release = new ArrayList<>();
	/**
	 * Single slot written by every song loader (paged, recently played, genre, artist, playlist,
	 * album and audiobook), so getSongs returns the result of whichever of those requests finished
	 * last.
	 */
	private List<Song> songs = new ArrayList<>();

	/**
	 * Final and refilled in place with clear and addAll, unlike the other home lists, so a
	 * reference taken from getTopArtists sees each new parse without being fetched again.
	 */
	private final List<Artist> top_artists = new ArrayList<>();
	/**
	 * Replaced by getArtists, getMyMusic and search alike; the last of them to complete decides
	 * what getArtists returns.
	 */
	private List<Artist> artists = new ArrayList<>();
	private List<Genre> genres = new ArrayList<>();
	/**
	 * Also final and refilled in place from the home playlists array; this is a different list
	 * from playList below.
	 */
	private final List<PlayList> playLists = new ArrayList<>();
	private List<Song> featuredFreeAudio = new ArrayList<>();

	private List<Song> recentlyPlayedAudio = new ArrayList<>();
	private List<Song> freeSongsAudio = new ArrayList<>();
	/**
	 * Written by getPlaylist, getPlaylistFromLocal, getMyMusic and search; getPlayList returns
	 * whichever of these wrote last.
	 */
	private List<PlayList> playList = new ArrayList<>();
	/**
	 * Written by getMyMusic and search.
	 */
	private List<Album> albumList = new ArrayList<>();
	/**
	 * Holds only search song results, kept apart from songs so a search does not disturb the song
	 * loaders' list.
	 */
	private List<Song> songList = new ArrayList<>();

	/**
	 * Only read and written through getPosterImage and setPosterImage; no request in this class
	 * touches it.
	 */
	private String posterImage = null;

	/**
	 * Used for both preference stores, so every cache read or write here depends on it.
	 */
	private final Context mContext;
	private final Gson gson = new Gson();
	/**
	 * Failure reason from addSongToPlaylist, read back through getMessage; starts empty.
	 */
	private String mMessage = "";

	/**
	 * No request is sent at construction; each loader issues its own call when invoked.
	 */
	public MusicManager(Context context) {
		mContext = context;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}

	/**
	 * Replaces the shared songs slot directly; the next song loader to complete overwrites it
	 * again.
	 */
	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}

	/**
	 * Loads the home page, caches the raw JSON under START_PAGE, then parses it into the home
	 * lists. userId and isPurchased are passed to the service unchanged.
	 */
	public void getHome(final OnResponseListener onResponseListener, String userId, String isPurchased) {
		ApiHelper.getMusicService().getHome(header, userId, isPurchased)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						ResponseBody body = response.body();
						String responseString = null;
						if (body != null) {
							try {
								// string() consumes the body, so the text is captured once and
								// reused for both the cache and the parse.
								responseString = body.string();
								// Saved before parsing, so a reply that later fails to parse is
								// still cached and getHomeSharedPrefs will hand it to
								// parseResponse again.
								saveSharedPrefs(responseString);
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Closes the body even when reading threw, releasing the
								// underlying connection.
								body.close();
							}
							// Reached even when reading failed. responseString then stays null and
							// the outcome comes from parseResponse, whose catch-all reports false
							// for anything that throws.
							parseResponse(responseString, onResponseListener);
						} else if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Same flow as getHome without caching. The reply goes through parseResponse, so any home keys
	 * in it replace the matching home lists, and the listener gets true for any body that parses
	 * as a JSON object.
	 */
	public void getSongDetail(final OnResponseListener onResponseListener, String songId) {
		ApiHelper.getMusicService().getSongDetails(header, songId)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						ResponseBody body = response.body();
						String responseString = null;
						if (body != null) {
							try {
								responseString = body.string();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								body.close();
							}
							parseResponse(responseString, onResponseListener);
						} else if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Sends the download request for songId and feeds the reply to parseResponse, so a true result
	 * means only that the reply parsed as a JSON object.
	 */
	public void requestSongDownload(String songId, final OnResponseListener onResponseListener) {
		ApiHelper.getMusicService().songDownloadRequest(header, songId)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						String responseString = null;
						try {
							// With a null body responseString stays null, and parseResponse's
							// catch-all decides the outcome.
							if (response.body() != null) {
								responseString = response.body().string();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						parseResponse(responseString, onResponseListener);
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Reports playback of songId with the given duration and userId; as with requestSongDownload,
	 * success is judged by parseResponse alone.
	 */
	public void updateSongCounter(String songId, String duration,
			String userId, final OnResponseListener onResponseListener) {
		ApiHelper.getMusicService()
				.songCounterRequest(header, songId, duration, userId)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						String responseString = null;
						try {
							if (response.body() != null) {
								responseString = response.body().string();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						parseResponse(responseString, onResponseListener);
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * getSharedPrefs sees the new value immediately.
	 */
	public void saveSharedPrefs(String response) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("START_PAGE", response);
		editor.apply();
	}

	public String getSharedPrefs() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// The empty default lets getHomeSharedPrefs tell a never-cached home page apart with
		// isEmpty().
		return sharedPreferences.getString("START_PAGE", "");
	}

	/**
	 * Replays the cached home JSON through parseResponse, with no network call. When nothing is
	 * cached the listener is never called, so a caller must not wait on it in that case.
	 */
	public void getHomeSharedPrefs(OnResponseListener onResponseListener) {
		String response = getSharedPrefs();
		if (!response.isEmpty()) {
			parseResponse(response, onResponseListener);
		}
	}

	/**
	 * Parses a home-style JSON object and fills each home list whose key is present. It reports
	 * true once the object parses, whether or not any key matched. A null or malformed string or a
	 * Gson mismatch ends in the catch and reports false, but lists handled before the failure have
	 * already been replaced.
	 */
	private void parseResponse(String responseString, OnResponseListener onResponseListener) {
		try {
			AppUtil.showLog(TAG, responseString);
			JSONObject jsonObject = new JSONObject(responseString);

			// AUDIO BOOK
			JSONArray audioBookArray = jsonObject.optJSONArray("audio_book_categories");
			if (audioBookArray != null) {
				// The fresh list is overwritten at once by Gson's result; what matters is that a
				// missing key skips this block and keeps the old list.
				audioBook = new ArrayList<>();
				Type audiobookType = new TypeToken<List<Song>>() {
				}.getType();
				audioBook = gson.fromJson(audioBookArray.toString(), audiobookType);
			}

			// Shuffles whatever audioBook holds, even when the reply had no audiobook key, so
			// every parse, including replays from the cache, reorders the list.
			Collections.shuffle(audioBook);

			// FEATURED
			JSONArray featuredArray = jsonObject.optJSONArray("featured");
			if (featuredArray != null) {
				featured = new ArrayList<>();
				Type featuredType = new TypeToken<List<Song>>() {
				}.getType();
				featured = gson.fromJson(featuredArray.toString(), featuredType);

			}

			// TOP
			JSONArray topArray = jsonObject.optJSONArray("top");
			if (topArray != null) {
				top = new ArrayList<>();
				Type topType = new TypeToken<List<Song>>() {
				}.getType();
				top = gson.fromJson(topArray.toString(), topType);
			}

			// Genre
			JSONArray genreArray = jsonObject.optJSONArray("genre");
			if (genreArray != null) {
				genre = new ArrayList<>();
				Type genreType = new TypeToken<List<Genre>>() {
				}.getType();
				genre = gson.fromJson(genreArray.toString(), genreType);
			}

			// Release
			JSONArray releaseArray = jsonObject.optJSONArray("release");
			if (releaseArray != null) {
				release = new ArrayList<>();
				Type releaseType = new TypeToken<List<Song>>() {
				}.getType();
				release = gson.fromJson(releaseArray.toString(), releaseType);
			}

			// Top Artists
			JSONArray topArtistsArray = jsonObject.optJSONArray("top_artists");
			if (topArtistsArray != null) {
				// Cleared only when the key is present, so a reply without top_artists keeps the
				// previous entries.
				top_artists.clear();
				Type topArtistsType = new TypeToken<List<Artist>>() {
				}.getType();
				top_artists.addAll(gson.fromJson(topArtistsArray.toString(), topArtistsType));
			}

			// Featured PlayLists
			JSONArray playListsArray = jsonObject.optJSONArray("playlists");
			if (playListsArray != null) {
				// Refilled in place like top_artists, so references from getPlayLists stay
				// current.
				playLists.clear();
				Type playListsType = new TypeToken<List<PlayList>>() {
				}.getType();
				playLists.addAll(gson.fromJson(playListsArray.toString(), playListsType));
			}

			// Featured Free Audio
			JSONArray featuredFreeAudioArray = jsonObject.optJSONArray("featured_free_audio");
			if (featuredFreeAudioArray != null) {
				Type featuredFreeAudioType = new TypeToken<List<Song>>() {
				}.getType();
				// Assigned straight from Gson without creating a list first; the field ends up the
				// same either way.
				featuredFreeAudio = gson.fromJson(featuredFreeAudioArray.toString(), featuredFreeAudioType);
			}

			// Recently Played Audio
			JSONArray recentlyPlayedAudioArray = jsonObject.optJSONArray("recently_played");
			if (recentlyPlayedAudioArray != null) {
				recentlyPlayedAudio = new ArrayList<>();
				Type recentlyPlayedAudioType = new TypeToken<List<Song>>() {
				}.getType();
				recentlyPlayedAudio = gson.fromJson(recentlyPlayedAudioArray.toString(), recentlyPlayedAudioType);
			}

			// Free Audio Songs
			JSONArray freeSongsAudioArray = jsonObject.optJSONArray("free_songs");
			if (freeSongsAudioArray != null) {
				Log.e(TAG, "parseResponse: method called");
				freeSongsAudio = new ArrayList<>();
				Type freeSongsAudioType = new TypeToken<List<Song>>() {
				}.getType();

				freeSongsAudio = gson.fromJson(freeSongsAudioArray.toString(), freeSongsAudioType);
				Log.e(TAG, "parseResponse: " + freeSongsAudio.size());

			}

			// Reached only when every present key deserialized without throwing.
			if (onResponseListener != null) {
				onResponseListener.onResponded(true);
			}
		} catch (Exception e) {
			AppUtil.showLog(TAG, e.toString());
			if (onResponseListener != null) {
				onResponseListener.onResponded(false);
			}
		}
	}

	/**
	 * The home getters hand out the field itself, so the caller holds the same list object that
	 * parseResponse last assigned.
	 */
	public List<Song> getFeatured() {
		return featured;
	}
	
	public List<Audio> getAudioBook() {
		return audioBook;
	}

	public List<Song> getTop() {
		return top;
	}

	public List<Genre> getGenre() {
		return genre;
	}

	public List<Song> getRelease() {
		return release;
	}

	/**
	 * Always the same final list object, refilled in place by each parse.
	 */
	public List<Artist> getTopArtists() {
		return top_artists;
	}

	public List<PlayList> getPlayLists() {
		return playLists;
	}

	public List<Song> getFeaturedFreeAudio() {
		return featuredFreeAudio;
	}

	public List<Song> getRecentlyPlayedAudio() {
		return recentlyPlayedAudio;
	}

	public List<Song> getFreeSongsAudioNew() {
		return freeSongsAudio;
	}


	/**
	 * Loads one page of songs for the given type and merges it into the cached list for that type.
	 * Page 1 starts a new list, and any other page appends to the list stored under the same type
	 * key. Pages must therefore be requested in order from 1 for the merged list to be complete.
	 */
	public void getSongs(final OnResponseListener onResponseListener, String type,int pagenum) {
		// pagenum+"" sends the page as text; for example page 3 becomes "3".
		ApiHelper.getMusicService().getSong(header, type,pagenum+"").enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				try {
					if(response.body()!=null) {
						// The free-songs reply nests its paging fields one level deeper, under
						// data, and its items under data.data, unlike the other types.
						if(type.equals("free-songs")){
							String responseString = response.body().string();
							JSONObject jsonObject = new JSONObject(responseString);
							// True when to equals total: to 40 with total 52 gives false and more
							// pages follow, while to 52 with total 52 gives true. The flag is
							// static and shared by all paged loaders, so it reflects whichever
							// finished last.
							Constant.paginationComplete = jsonObject.getJSONObject("data").getInt("to") == jsonObject.getJSONObject("data").getInt("total");
							if(pagenum == 1) {
								songs = new ArrayList<>();
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								songs = gson.fromJson(jsonObject.getJSONObject("data").get("data").toString(), songType);
								// Stored under the type string so the next page can be appended to
								// it.
								AppSharedPreferences.getConstant(mContext).setSongList(type,songs);
							}else{
								// Starts from the list saved by the previous page rather than the
								// in-memory songs field, which the other loaders also write.
								songs= AppSharedPreferences.getConstant(mContext).getSongList(type);
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								List<Song> songList= gson.fromJson(jsonObject.getJSONObject("data").get("data").toString(), songType);
								songs.addAll(songList);
								// Writes the grown list back so the following page appends to it
								// too.
								AppSharedPreferences.getConstant(mContext).setSongList(type,songs);
							}
							if(onResponseListener != null) {
								onResponseListener.onResponded(true);
							}

						}else {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							// Here to and total are read from the top level; a missing key throws
							// JSONException, caught below as failure, before any list is touched.
							Constant.paginationComplete = jsonObject.getInt("to") == jsonObject.getInt("total");
							JSONArray dataArray = jsonObject.optJSONArray("data");
							// When data is absent the listener still gets true and the cached list
							// is left unchanged.
							if (dataArray != null) {
								if(pagenum == 1) {
									songs = new ArrayList<>();
									Type songType = new TypeToken<List<Song>>() {
									}.getType();
									songs = gson.fromJson(dataArray.toString(), songType);
									AppSharedPreferences.getConstant(mContext).setSongList(type,songs);
								} else{
									songs = new ArrayList<>();

									songs = AppSharedPreferences.getConstant(mContext).getSongList(type);
									Type songType = new TypeToken<List<Song>>() {
									}.getType();
									List<Song> songList = gson.fromJson(dataArray.toString(), songType);
									songs.addAll(songList);
									AppSharedPreferences.getConstant(mContext).setSongList(type,songs);

								}
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						}
					} else {
						// A null body, as Retrofit gives for a non-2xx status, counts as failure.
						onResponseListener.onResponded(false);
					}
				} catch (IOException | JSONException | NullPointerException e) {
					AppUtil.showLog(TAG, e.toString());
					if (onResponseListener != null) {
						onResponseListener.onResponded(false);
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
				AppUtil.showLog(TAG, t.toString());
				if (onResponseListener != null) {
					onResponseListener.onResponded(false);
				}
			}
		});
	}



	/**
	 * Pages the recently played list for userId the same way as the non-free branch of getSongs.
	 * The cache key is type alone, without userId, so appending relies on page 1 of the same type
	 * having been loaded first.
	 */
	public void getRecentlyPlayed(final OnResponseListener onResponseListener, String type,String userId, String isPurchased,int pageNum) {
		ApiHelper.getMusicService().getSongForRecentlyPlayed(header, type,userId,isPurchased,pageNum+"").enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				try {
					if(response.body()!=null) {
						String responseString = response.body().string();
						AppUtil.showLog(TAG, responseString);
						JSONObject jsonObject = new JSONObject(responseString);

						// The paging fields sit at the top level, and the shared flag is updated
						// before the data array is checked.
						Constant.paginationComplete = jsonObject.getInt("to") == jsonObject.getInt("total");
						JSONArray dataArray = jsonObject.optJSONArray("data");
						if (dataArray != null) {
							if(pageNum == 1) {
								songs = new ArrayList<>();
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								songs = gson.fromJson(dataArray.toString(), songType);
								AppSharedPreferences.getConstant(mContext).setSongList(type,songs);
							} else{
								songs = new ArrayList<>();

								songs = AppSharedPreferences.getConstant(mContext).getSongList(type);
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								List<Song> songList = gson.fromJson(dataArray.toString(), songType);
								songs.addAll(songList);
								AppSharedPreferences.getConstant(mContext).setSongList(type,songs);

							}
						}
						// Reported as success even when the data array is missing.
						if (onResponseListener != null) {
							onResponseListener.onResponded(true);
						}
					} else {
						onResponseListener.onResponded(false);
					}
				} catch (IOException | JSONException | NullPointerException e) {
					AppUtil.showLog(TAG, e.toString());
					if (onResponseListener != null) {
						onResponseListener.onResponded(false);
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
				AppUtil.showLog(TAG, t.toString());
				if (onResponseListener != null) {
					onResponseListener.onResponded(false);
				}
			}
		});
	}

	public List<Song> getSongs() {
		return songs;
	}

	/**
	 * Replaces artists from the data array and stores them under the "artist" key. A null body
	 * throws inside the try, and the general catch reports false.
	 */
	public void getArtists(final OnResponseListener onResponseListener) {
		ApiHelper.getMusicService().getArtists(header)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								artists = new ArrayList<>();
								Type artistType = new TypeToken<List<Artist>>() {
								}.getType();
								artists = gson.fromJson(dataArray.toString(), artistType);
								AppSharedPreferences.getConstant(mContext).setSongList("artist",artists);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	public List<Artist> getArtists() {
		return artists;
	}

	/**
	 * Same shape as getArtists but for genres, cached under "genres"; this list is separate from
	 * the home genre list filled by parseResponse.
	 */
	public void getGenres(final OnResponseListener onResponseListener) {
		ApiHelper.getMusicService().getGenre(header)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								genres = new ArrayList<>();
								Type genreType = new TypeToken<List<Genre>>() {
								}.getType();
								genres = gson.fromJson(dataArray.toString(), genreType);
								AppSharedPreferences.getConstant(mContext).setSongList("genres",genres);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Genres from getGenres, not the home genre list returned by getGenre.
	 */
	public List<Genre> getGenres() {
		return genres;
	}

	/**
	 * Fetches the playlist index into playList and keeps the raw reply for offline use by
	 * getPlaylistFromLocal.
	 */
	public void getPlaylist(final OnResponseListener onResponseListener) {

		ApiHelper.getMusicService().getPlaylist(header)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								playList = new ArrayList<>();
								Type playlistType = new TypeToken<List<PlayList>>() {
								}.getType();
								playList = gson.fromJson(dataArray.toString(), playlistType);

							}
							// Saved even when the reply has no data array, as long as it parsed as
							// JSON; a reply that fails to parse throws earlier and is not saved.
							AppSharedPreferences.getConstant(mContext).setString("play_list",responseString);
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}


	/**
	 * Rebuilds playList from the JSON last saved by getPlaylist, with no network call, and calls
	 * the listener before returning. If the saved text is not a JSON object, the parse throws and
	 * the listener gets false.
	 */
	public void getPlaylistFromLocal(final OnResponseListener onResponseListener) {

		try
		{
			String responseString = AppSharedPreferences.getConstant(mContext).getString("play_list");
			AppUtil.showLog(TAG, responseString);
			JSONObject jsonObject = new JSONObject(responseString);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			if (dataArray != null) {
				playList = new ArrayList<>();
				Type playlistType = new TypeToken<List<PlayList>>() {
				}.getType();
				playList = gson.fromJson(dataArray.toString(), playlistType);

			}
			if (onResponseListener != null) {
				onResponseListener.onResponded(true);
			}
		} catch (Exception e) {
			AppUtil.showLog(TAG, e.toString());
			if (onResponseListener != null) {
				onResponseListener.onResponded(false);
			}
		}

	}


	public List<PlayList> getPlayList() {
		return playList;
	}

	/**
	 * Pages songs for genre id and caches the merged list under the id as text, for example genre
	 * 12 under "12". The artist, playlist, album and audiobook loaders use the same key form.
	 */
	public void getSongsByGenre(final OnResponseListener onResponseListener, int id,int page) {
		ApiHelper.getMusicService().getSongByGenre(header, id,page+"")
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								// Unlike getSongs, the paging flag is updated only when a data
								// array came back.
								Constant.paginationComplete = jsonObject.getInt("to") == jsonObject.getInt("total");
								if(page == 1) {
									songs = new ArrayList<>();
									Type songType = new TypeToken<List<Song>>() {
									}.getType();
									songs = gson.fromJson(dataArray.toString(), songType);
									AppSharedPreferences.getConstant(mContext).setSongList(String.valueOf(id),songs);
								} else{
									songs = new ArrayList<>();
									songs = AppSharedPreferences.getConstant(mContext).getSongList(String.valueOf(id));
									Type songType = new TypeToken<List<Song>>() {
									}.getType();
									List<Song> songList = gson.fromJson(dataArray.toString(), songType);
									songs.addAll(songList);
									AppSharedPreferences.getConstant(mContext).setSongList(String.valueOf(id),songs);

								}
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}
	/**
	 * Loads all songs for artist id in one unpaged call, replacing songs and the cache entry for
	 * that id; it neither reads nor changes Constant.paginationComplete.
	 */
	public void getSongsByArtist(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getSongByArtist(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								songs = new ArrayList<>();
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								songs = gson.fromJson(dataArray.toString(), songType);
								AppSharedPreferences.getConstant(mContext).setSongList(String.valueOf(id),songs);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}
	/**
	 * Reads the audio_books array with getJSONArray. Unlike the optJSONArray loaders, a missing
	 * array throws and reports false instead of succeeding with the old data.
	 */
	public void getAllAudioSong(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getAllSongAudioBook(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject responseJson= new JSONObject(responseString);
							JSONArray jsonArray=responseJson.getJSONArray("audio_books");
							songs = new ArrayList<>();
							Type songType = new TypeToken<List<Song>>() {
							}.getType();
							songs = gson.fromJson(jsonArray.toString(), songType);
							AppSharedPreferences.getConstant(mContext).setSongList(String.valueOf(id),songs);
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Unpaged; same flow as getSongsByArtist, using the playlist endpoint.
	 */
	public void getSongsByPlaylist(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getSongByPlaylist(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								songs = new ArrayList<>();
								Type songType = new TypeToken<List<Song>>() {

								}.getType();
								songs = gson.fromJson(dataArray.toString(), songType);
								AppSharedPreferences.getConstant(mContext).setSongList(String.valueOf(id),songs);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Unpaged album songs; same flow as getSongsByArtist.
	 */
	public void getSongsByAlbum(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getSongByAlbum(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("data");
							if (dataArray != null) {
								songs = new ArrayList<>();
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								songs = gson.fromJson(dataArray.toString(), songType);
								AppSharedPreferences.getConstant(mContext).setSongList(String.valueOf(id),songs);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Creates a playlist named playList_name with the given artist and song ids. Only a message
	 * equal to "success", ignoring case, reports true, and a missing message field throws and
	 * reports false. playList is not updated here.
	 */
	public void createPlaylist(final OnResponseListener onResponseListener, String playList_name, String artist_id, String song_id) {
		ApiHelper.getMusicService().createPlayList(header, playList_name, artist_id,song_id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							String status = jsonObject.getString("message");
							if (status.equalsIgnoreCase("success")) {
								if (onResponseListener != null) {
									onResponseListener.onResponded(true);
								}
							} else {
								if (onResponseListener != null) {
									onResponseListener.onResponded(false);
								}
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}
					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Adds songId to playlistId. On each failure path that yields text, the reason is left in
	 * mMessage for getMessage.
	 */
	public void addSongToPlaylist(final OnResponseListener onResponseListener, String playlistId,String songId) {
		ApiHelper.getMusicService().addSongToPlayList(header,playlistId, songId)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

						// A 2xx reply carries the body; otherwise Retrofit puts the server's reply
						// in errorBody, handled in the else branch.
						if (response.body() != null) {
							try {
								String responseString = response.body().string();
								AppUtil.showLog(TAG, responseString);
								JSONObject jsonObject = new JSONObject(responseString);
								String status = jsonObject.getString("message");

								if (status.equalsIgnoreCase("success")) {
									if (onResponseListener != null) {
										onResponseListener.onResponded(true);
									}
								} else {
									// The server's own message becomes the reason callers read
									// through getMessage.
									mMessage = status;
									if (onResponseListener != null) {
										onResponseListener.onResponded(false);
									}
								}
							} catch (Exception e) {
								mMessage = "Error!";
								AppUtil.showLog(TAG, e.toString());
								if (onResponseListener != null) {
									onResponseListener.onResponded(false);
								}
							}
						} else {
							try {
								// If the error text is not JSON or lacks message, the exception
								// reports false and mMessage keeps its earlier value.
								String responseString = response.errorBody().string();
								AppUtil.showLog(TAG, responseString);
								JSONObject jsonObject = new JSONObject(responseString);
								mMessage = jsonObject.getString("message");
								if (onResponseListener != null) {
									onResponseListener.onResponded(false);
								}
							} catch (Exception e) {
								AppUtil.showLog(TAG, e.toString());
								if (onResponseListener != null) {
									onResponseListener.onResponded(false);
								}
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Not cleared on success, so it only describes the latest problem right after
	 * addSongToPlaylist reported false.
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Loads the user's library in one call, replacing artists, playList and albumList from the
	 * artist, playlist and album arrays. Absent arrays keep the previous values, which may have
	 * come from getArtists, getPlaylist or search.
	 */
	public void getMyMusic(final OnResponseListener onResponseListener) {
		ApiHelper.getMusicService().getMyMusic(header)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("artist");
							if (dataArray != null) {
								artists = new ArrayList<>();
								Type artistType = new TypeToken<List<Artist>>() {
								}.getType();
								artists = gson.fromJson(dataArray.toString(), artistType);
							}
							// The same local is reused for each array; optJSONArray returns null
							// for a missing key rather than throwing.
							dataArray = jsonObject.optJSONArray("playlist");
							if (dataArray != null) {
								playList = new ArrayList<>();
								Type playlistType = new TypeToken<List<PlayList>>() {
								}.getType();
								playList = gson.fromJson(dataArray.toString(), playlistType);
							}
							dataArray = jsonObject.optJSONArray("album");
							if (dataArray != null) {
								albumList = new ArrayList<>();
								Type albumType = new TypeToken<List<Album>>() {
								}.getType();
								albumList = gson.fromJson(dataArray.toString(), albumType);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});

	}

	public List<Album> getAlbumList() {
		return albumList;
	}

	/**
	 * Deserializes the data object into an Artist and publishes it through the static
	 * currentArtist. A missing data object throws and reports false, leaving currentArtist as
	 * before.
	 */
	public void getPlaylistDetail(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getPlaylistDetail(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call,
							@NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject dataObject = jsonObject.getJSONObject("data");
							currentArtist = new Gson().fromJson(dataObject.toString(), Artist.class);
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}


	/**
	 * Keeps only the integer tracks from the data object. A missing or non-numeric value throws
	 * and reports false, leaving tracks unchanged.
	 */
	public void getAlbumDetail(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getAlbumDetail(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call,
							@NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject dataObject = jsonObject.getJSONObject("data");
							tracks = dataObject.getInt("tracks");
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}
	/**
	 * Track count from the last successful getAlbumDetail; it is 0 until one succeeds.
	 */
	private int tracks = 0;

	/**
	 * Changes no field here, so the listener's result is the whole outcome of the call.
	 */
	public void getArtistDetail(final OnResponseListener onResponseListener, int id) {
		ApiHelper.getMusicService().getArtistDetail(header, id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(@NonNull Call<ResponseBody> call,
							@NonNull Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							// Fails into the error path when the response has no "data" object
							jsonObject.getJSONObject("data");

							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Searches with key and fills artists, playList, albumList and songList from the artist,
	 * playlists, albums and songs arrays. The keys are plural here, unlike getMyMusic's playlist
	 * and album. Each missing array keeps the previous list, so results can mix with data from an
	 * earlier search or loader.
	 */
	public void search(final OnResponseListener onResponseListener, String key) {
		ApiHelper.getMusicService().search(header, key)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							String responseString = response.body().string();
							AppUtil.showLog(TAG, responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray dataArray = jsonObject.optJSONArray("artist");
							if (dataArray != null) {
								artists = new ArrayList<>();
								Type artistType = new TypeToken<List<Artist>>() {
								}.getType();
								artists = gson.fromJson(dataArray.toString(), artistType);
							}
							dataArray = jsonObject.optJSONArray("playlists");
							if (dataArray != null) {
								playList = new ArrayList<>();
								Type playlistType = new TypeToken<List<PlayList>>() {
								}.getType();
								playList = gson.fromJson(dataArray.toString(), playlistType);
							}
							dataArray = jsonObject.optJSONArray("albums");
							if (dataArray != null) {
								albumList = new ArrayList<>();
								Type albumType = new TypeToken<List<Album>>() {
								}.getType();
								albumList = gson.fromJson(dataArray.toString(), albumType);
							}
							dataArray = jsonObject.optJSONArray("songs");
							if (dataArray != null) {
								songList = new ArrayList<>();
								Type songType = new TypeToken<List<Song>>() {
								}.getType();
								songList = gson.fromJson(dataArray.toString(), songType);
							}
							if (onResponseListener != null) {
								onResponseListener.onResponded(true);
							}
						} catch (Exception e) {
							AppUtil.showLog(TAG, e.toString());
							if (onResponseListener != null) {
								onResponseListener.onResponded(false);
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						AppUtil.showLog(TAG, t.toString());
						if (onResponseListener != null) {
							onResponseListener.onResponded(false);
						}
					}
				});
	}

	/**
	 * Search song results only; getSongs returns the song loaders' list.
	 */
	public List<Song> getSongList() {
		return songList;
	}
}
