// State of the stand-in backend: the shipped catalogue, plus the users, tokens, playlists, plays,
// downloads and newsletter contacts it keeps while it runs.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class Store {
    static final int PER_PAGE = 5;
    private static final Gson GSON = new Gson();

    static class User {
        int id;
        String name, email, password, created;
        final LinkedList<Integer> recent = new LinkedList<>();
    }

    static class PlayList {
        int id, userId, featured;
        String title, owner, created;
        final List<Integer> songs = new ArrayList<>();
    }

    final String base;
    final JsonObject cat;
    final Map<Integer, JsonObject> songs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> chapters = new LinkedHashMap<>();
    final Map<Integer, PlayList> playlists = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();      // by lower-case email
    final Map<String, User> tokens = new HashMap<>();
    final Map<Integer, Integer> plays = new HashMap<>();
    final Map<Integer, Integer> downloads = new HashMap<>();
    final Map<String, JsonObject> contacts = new LinkedHashMap<>(); // by lower-case email
    private int nextUserId = 1, nextPlayListId = 1;

    Store(String base) {
        this.base = base;
        cat = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("songs")) songs.put(id(e), e.getAsJsonObject());
        for (JsonElement c : cat.getAsJsonArray("audio_book_categories"))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("chapters")) chapters.put(id(e), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("playlists")) {
            JsonObject o = e.getAsJsonObject();
            PlayList p = new PlayList();
            p.id = id(o);
            p.title = o.get("title").getAsString();
            p.owner = o.get("name").getAsString();
            p.featured = o.get("is_featured").getAsInt();
            p.created = "2024-01-01";
            for (JsonElement s : o.getAsJsonArray("songs")) p.songs.add(s.getAsInt());
            playlists.put(p.id, p);
            nextPlayListId = Math.max(nextPlayListId, p.id + 1);
        }
    }

    static int id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsInt();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    String poster() {
        return base + "/media/poster.png";
    }

    // ---- catalogue lookups ----

    JsonObject find(String list, int id) {
        for (JsonElement e : cat.getAsJsonArray(list)) if (id(e) == id) return e.getAsJsonObject();
        return null;
    }

    List<JsonObject> songsWhere(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : songs.values()) if (p.test(s)) out.add(song(id(s)));
        return out;
    }

    List<JsonObject> songsOf(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int i : ids) if (songs.containsKey(i)) out.add(song(i));
        return out;
    }

    List<JsonObject> topSongs() {
        List<JsonObject> all = songsWhere(s -> true);
        all.sort(Comparator.comparing((JsonObject s) -> -plays.getOrDefault(id(s), 0)));
        return all;
    }

    List<JsonObject> newestSongs() {
        List<JsonObject> all = new ArrayList<>(songs.values());
        all.sort(Comparator.comparing((JsonObject s) -> s.get("released_at").getAsString()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all) out.add(song(id(s)));
        return out;
    }

    // ---- JSON views as the app's models read them ----

    JsonObject song(int id) {
        JsonObject s = songs.get(id);
        JsonObject artist = find("artists", s.get("artist_id").getAsInt());
        String name = artist.get("name").getAsString();
        return obj("id", id, "song_id", String.valueOf(id), "title", s.get("title").getAsString(), "name", "",
                "artist_id", s.get("artist_id").getAsInt(), "artist_name", name,
                "poster", poster(), "album_poster", poster(),
                "duration", "00:01", "url", base + "/media/" + id + ".wav", "extension", ".wav",
                "is_paid", s.get("is_paid").getAsString(), "status", 1, "released_at", s.get("released_at").getAsString());
    }

    JsonObject chapter(int id) {
        JsonObject c = chapters.get(id);
        String name = c.get("name").getAsString();
        return obj("id", id, "song_id", String.valueOf(id), "name", name, "title", name, "duration", "00:01",
                "url", base + "/media/" + id + ".wav", "extension", ".wav", "poster", poster(),
                "album_poster", poster(), "is_paid", c.get("is_paid").getAsString(), "status", 1);
    }

    // artist, album or genre, with the number of catalogue songs that name it
    JsonObject item(String key, JsonObject o) {
        int id = id(o);
        return obj("id", id, "name", o.get("name").getAsString(), "poster", poster(),
                "tracks", songsWhere(s -> s.get(key).getAsInt() == id).size());
    }

    List<JsonObject> items(String list, String key, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(list))
            if (p.test(e.getAsJsonObject())) out.add(item(key, e.getAsJsonObject()));
        return out;
    }

    JsonObject playList(PlayList p) {
        return obj("id", p.id, "title", p.title, "name", p.owner, "poster", poster(), "tracks", p.songs.size(),
                "created_at", p.created, "user_id", p.userId, "is_featured", p.featured);
    }

    JsonObject user(User u) {
        return obj("id", u.id, "name", u.name, "email", u.email, "profile", poster(), "created_at", u.created);
    }

    // ---- running state ----

    User register(String name, String email, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.email = email;
        u.password = password;
        u.created = LocalDate.now().toString();
        users.put(email.toLowerCase(), u);
        return u;
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    void delete(User u) {
        users.remove(u.email.toLowerCase());
        tokens.values().removeIf(x -> x == u);
        playlists.values().removeIf(p -> p.userId == u.id);
    }

    PlayList createPlayList(User u, String title) {
        PlayList p = new PlayList();
        p.id = nextPlayListId++;
        p.userId = u.id;
        p.title = title;
        p.owner = u.name;
        p.created = LocalDate.now().toString();
        playlists.put(p.id, p);
        return p;
    }

    List<JsonObject> playListsOf(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (PlayList p : playlists.values()) if (p.userId == u.id) out.add(playList(p));
        return out;
    }

    void played(int songId, User u) {
        plays.merge(songId, 1, Integer::sum);
        if (u != null) {
            u.recent.remove(Integer.valueOf(songId));
            u.recent.addFirst(songId);
        }
    }
}
