// Stands in for the app's backend (music, account and newsletter services), for running here.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import backend.Store.PlayList;
import backend.Store.User;

import static backend.Store.obj;

/**
 * Runs an HTTP server on the loopback address whose data lives in one Store; start creates it at
 * most once per process, so a later call with another port gets back the first server. Routes are
 * a verb plus a regular expression over the whole path, added by music() and accounts() and tried
 * in that order by dispatch, so the first match wins and none gives 404. For each request, handle
 * merges the query and any form-encoded body into one parameter map (a body key replaces the same
 * query key) and turns a Bearer token into a user. It then runs the route while holding the
 * store's lock. A thrown Fail becomes its status with the message as both "error" and "message",
 * and a Created result becomes 201. Paths under /media/ skip the routes: they serve a generated
 * grey PNG, or a one-second WAV tone for a known song or chapter id, and answer a single
 * "bytes=from-to" range with 206, or 416 when it starts past the end.
 */
public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> MEDIATION_TYPES =
            Map.of("meditation", "100", "hypnotherapy", "101", "music", "102");
    private static Backend running;

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private interface Action {
        Object run(Req r);
    }

    private record Route(String verb, Pattern path, Action action) {
    }

    private record Created(JsonObject body) {
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Req {
        Matcher m;
        final Map<String, String> p = new HashMap<>();
        User user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(int group) {
            return Integer.parseInt(m.group(group));
        }
    }

    public static synchronized Backend start(int port) {
        if (running == null) {
            try {
                running = new Backend(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Backend stand-in on http://localhost:" + port + "/api/");
    }

    private Backend(int port) throws IOException {
        store = new Store("http://localhost:" + port);
        music();
        accounts();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void route(String verb, String path, Action action) {
        routes.add(new Route(verb, Pattern.compile(path), action));
    }

    // ---- music service ----

    private void music() {
        route("GET", "/api/home", this::home);
        route("GET", "/api/songs/recently-played", r -> page(store.songsOf(me(r).recent), r.s("page")));
        route("GET", "/api/songs/(\\d{1,9})", r -> {
            int id = songId(r);
            JsonObject song = store.song(id);
            song.addProperty("plays", store.plays.getOrDefault(id, 0));
            song.addProperty("downloads", store.downloads.getOrDefault(id, 0));
            return obj("data", song);
        });
        route("POST", "/api/songs/(\\d{1,9})/download", r -> {
            int id = songId(r);
            return obj("message", "success", "downloads", store.downloads.merge(id, 1, Integer::sum));
        });
        route("POST", "/api/songs/(\\d{1,9})/counter", r -> {
            int id = songId(r);
            store.played(id, r.user);
            return obj("message", "success", "plays", store.plays.get(id));
        });
        route("GET", "/api/songs", this::songsByType);
        route("GET", "/api/artists", r -> obj("data", store.items("artists", "artist_id", a -> true)));
        route("GET", "/api/genres", r -> obj("data", store.items("genres", "genre_id", g -> true)));
        route("GET", "/api/artists/(\\d{1,9})", r -> obj("data", store.item("artist_id", known(r, "artists"))));
        route("GET", "/api/albums/(\\d{1,9})", r -> obj("data", store.item("album_id", known(r, "albums"))));
        route("GET", "/api/genres/(\\d{1,9})/songs", r -> page(songsOf(r, "genres", "genre_id"), r.s("page")));
        route("GET", "/api/artists/(\\d{1,9})/songs", r -> obj("data", songsOf(r, "artists", "artist_id")));
        route("GET", "/api/albums/(\\d{1,9})/songs", r -> obj("data", songsOf(r, "albums", "album_id")));
        route("GET", "/api/playlists/(\\d{1,9})", r -> obj("data", store.playList(playList(r))));
        route("GET", "/api/playlists/(\\d{1,9})/songs", r -> obj("data", store.songsOf(playList(r).songs)));
        route("GET", "/api/audio-books/(\\d{1,9})/songs", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement c : known(r, "audio_book_categories").getAsJsonArray("chapters"))
                out.add(store.chapter(Store.id(c)));
            return obj("audio_books", out);
        });
        route("GET", "/api/me/playlists", r -> obj("data", store.playListsOf(me(r))));
        route("POST", "/api/me/playlists", this::createPlayList);
        route("POST", "/api/me/playlists/(\\d{1,9})/songs", r -> {
            User u = me(r);
            PlayList p = playList(r);
            if (p.userId != u.id) throw new Fail(403, "You can only add songs to your own playlists");
            return addSong(p, r.s("song_id"));
        });
        route("GET", "/api/me/music", this::myMusic);
        route("GET", "/api/search", this::search);
        route("GET", "/api/mediation/(\\d{1,9})", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement c : mediation(r.m.group(1)))
                out.add(obj("id", Store.id(c), "name", c.getAsJsonObject().get("name").getAsString(), "poster", store.poster()));
            return obj("message", "success", "genres", out);
        });
        route("GET", "/api/mediation/(meditation|hypnotherapy|music)/(\\d{1,9})/songs", r -> {
            for (JsonElement c : mediation(MEDIATION_TYPES.get(r.m.group(1)))) {
                if (Store.id(c) != r.i(2)) continue;
                List<Integer> ids = new ArrayList<>();
                c.getAsJsonObject().getAsJsonArray("songs").forEach(s -> ids.add(s.getAsInt()));
                return obj("songs", store.songsOf(ids));
            }
            throw new Fail(404, "Category not found");
        });
    }

    private Object home(Req r) {
        List<JsonObject> featured = new ArrayList<>(), featuredFree = new ArrayList<>(), books = new ArrayList<>(), playlists = new ArrayList<>();
        for (PlayList p : store.playlists.values()) {
            if (p.featured != 1) continue;
            featured.add(obj("id", p.id, "song_id", String.valueOf(p.id), "title", p.title, "poster", store.poster()));
            playlists.add(store.playList(p));
            for (JsonObject s : store.songsOf(p.songs)) if (s.get("is_paid").getAsString().equals("0")) featuredFree.add(s);
        }
        featuredFree.forEach(s -> s.addProperty("is_featured_free_audio", true));
        for (JsonElement e : store.cat.getAsJsonArray("audio_book_categories")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            int id = Store.id(e);
            books.add(obj("id", id, "song_id", String.valueOf(id), "name", name, "title", name, "poster", store.poster()));
        }
        return obj("featured", featured,
                "free_songs", store.songsWhere(s -> s.get("is_paid").getAsString().equals("0")),
                "recently_played", r.user == null ? List.of() : store.songsOf(r.user.recent),
                "release", first(store.newestSongs()),
                "genre", store.items("genres", "genre_id", g -> true),
                "top", first(store.topSongs()),
                "top_artists", store.items("artists", "artist_id", a -> true),
                "playlists", playlists,
                "audio_book_categories", books,
                "featured_free_audio", featuredFree);
    }

    private Object songsByType(Req r) {
        switch (r.s("type")) {
            case "free-songs":
                return obj("data", page(store.songsWhere(s -> s.get("is_paid").getAsString().equals("0")), r.s("page")));
            case "top-this-week":
                return page(store.topSongs(), r.s("page"));
            case "release-song":
                return page(store.newestSongs(), r.s("page"));
            default:
                return page(List.of(), r.s("page"));
        }
    }

    private Object createPlayList(Req r) {
        User u = me(r);
        if (r.s("name").isEmpty()) throw new Fail(422, "The name field is required.");
        String songId = r.s("song_id");
        Integer id = songId.isEmpty() ? null : song(songId);
        PlayList p = store.createPlayList(u, r.s("name"));
        if (id != null) p.songs.add(id);
        return obj("message", "success");
    }

    private Object addSong(PlayList p, String songId) {
        int id = song(songId);
        if (p.songs.contains(id)) throw new Fail(409, "Song already in playlist");
        p.songs.add(id);
        return obj("message", "success");
    }

    private int song(String songId) {
        if (!songId.matches("\\d{1,9}") || !store.songs.containsKey(Integer.parseInt(songId)))
            throw new Fail(404, "Song not found");
        return Integer.parseInt(songId);
    }

    private Object myMusic(Req r) {
        User u = me(r);
        List<Integer> ids = new ArrayList<>();
        for (PlayList p : store.playlists.values()) if (p.userId == u.id) ids.addAll(p.songs);
        return obj("artist", store.items("artists", "artist_id", a -> mine(ids, "artist_id", a)),
                "playlist", store.playListsOf(u),
                "album", store.items("albums", "album_id", a -> mine(ids, "album_id", a)));
    }

    private boolean mine(List<Integer> ids, String key, JsonObject o) {
        for (int id : ids) if (store.songs.get(id).get(key).getAsInt() == Store.id(o)) return true;
        return false;
    }

    private Object search(Req r) {
        String key = r.s("q").toLowerCase();
        List<JsonObject> playlists = new ArrayList<>();
        for (PlayList p : store.playlists.values())
            if (p.userId == 0 && p.title.toLowerCase().contains(key)) playlists.add(store.playList(p));
        return obj("artist", store.items("artists", "artist_id", a -> has(a, "name", key)),
                "songs", store.songsWhere(s -> has(s, "title", key)
                        || has(store.find("artists", s.get("artist_id").getAsInt()), "name", key)),
                "albums", store.items("albums", "album_id", a -> has(a, "name", key)),
                "playlists", playlists);
    }

    private static boolean has(JsonObject o, String field, String key) {
        return o.get(field).getAsString().toLowerCase().contains(key);
    }

    private static List<JsonObject> first(List<JsonObject> list) {
        return list.subList(0, Math.min(Store.PER_PAGE, list.size()));
    }

    // a paginator as the app reads it: "data", and "to" == "total" on the last page
    private static JsonObject page(List<JsonObject> all, String pageParam) {
        int page = pageParam.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
        int total = all.size();
        int from = Math.min((page - 1) * Store.PER_PAGE, total), to = Math.min(page * Store.PER_PAGE, total);
        return obj("current_page", page, "data", all.subList(from, to), "per_page", Store.PER_PAGE,
                "to", to, "total", total);
    }

    private int songId(Req r) {
        return song(r.m.group(1));
    }

    private JsonObject known(Req r, String list) {
        JsonObject o = store.find(list, r.i(1));
        if (o == null) throw new Fail(404, "Not found");
        return o;
    }

    private List<JsonObject> songsOf(Req r, String list, String key) {
        int id = Store.id(known(r, list));
        return store.songsWhere(s -> s.get(key).getAsInt() == id);
    }

    private PlayList playList(Req r) {
        PlayList p = store.playlists.get(r.i(1));
        if (p == null) throw new Fail(404, "Playlist not found");
        return p;
    }

    private Iterable<JsonElement> mediation(String type) {
        JsonObject all = store.cat.getAsJsonObject("mediation");
        if (!all.has(type)) throw new Fail(404, "Category not found");
        return all.getAsJsonArray(type);
    }

    private static User me(Req r) {
        if (r.user == null) throw new Fail(401, "Unauthenticated.");
        return r.user;
    }

    // ---- api, account and newsletter services ----

    private void accounts() {
        route("POST", "/api/auth/register", r -> {
            if (r.s("name").isEmpty() || r.s("email").isEmpty() || r.s("password").isEmpty())
                throw new Fail(422, "The name, email and password fields are required.");
            if (store.users.containsKey(r.s("email").toLowerCase())) throw new Fail(422, "The email has already been taken.");
            User u = store.register(r.s("name"), r.s("email"), r.s("password"));
            return new Created(obj("token", store.newToken(u), "user", store.user(u)));
        });
        route("POST", "/api/auth/login", r -> obj("token", store.newToken(check(r.s("email"), r.s("password")))));
        route("POST", "/api/account/login", r -> {
            User u = check(r.s("username"), r.s("password"));
            return obj("token", store.newToken(u), "data", store.user(u));
        });
        route("POST", "/api/auth/forgot-password", r -> {
            if (!store.users.containsKey(r.s("email").toLowerCase()))
                throw new Fail(404, "We can't find a user with that email address.");
            return obj("data", "We have emailed your password reset link.");
        });
        route("GET", "/api/auth/user", r -> obj("user", store.user(me(r))));
        route("POST", "/api/auth/change-password", r -> {
            User u = me(r);
            if (r.s("password").isEmpty()) throw new Fail(422, "The password field is required.");
            if (!r.s("password").equals(r.s("password_confirmation")))
                throw new Fail(422, "The password confirmation does not match.");
            u.password = r.s("password");
            return obj("message", "Password changed successfully.");
        });
        route("DELETE", "/api/auth/account", r -> {
            store.delete(me(r));
            return obj("message", "Account deleted");
        });
        route("POST", "/api/newsletter/subscribe", r -> {
            String email = r.s("email");
            if (!email.contains("@")) throw new Fail(422, "A valid email is required.");
            String now = OffsetDateTime.now().toString();
            JsonObject old = store.contacts.get(email.toLowerCase());
            store.contacts.put(email.toLowerCase(), obj("contactId", "c" + (store.contacts.size() + 1), "email", email,
                    "name", (r.s("firstname") + " " + r.s("lastname")).trim(),
                    "createdOn", old == null ? now : old.get("createdOn").getAsString(), "changedOn", now));
            return obj("message", "success");
        });
        route("GET", "/newsletter/([^/]+)/contacts", r -> {
            List<JsonObject> out = new ArrayList<>();
            JsonObject c = store.contacts.get(r.s("query[email]").toLowerCase());
            if (c != null) out.add(c);
            return out;
        });
    }

    private User check(String email, String password) {
        User u = store.users.get(email.toLowerCase());
        if (u == null || !u.password.equals(password)) throw new Fail(401, "Invalid email or password");
        return u;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            Req r = new Req();
            params(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                params(new String(body, StandardCharsets.UTF_8), r.p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            int status = 200;
            Object out;
            try {
                synchronized (store) {
                    r.user = store.tokens.get(auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim());
                    out = dispatch(ex.getRequestMethod(), path, r);
                }
                if (out instanceof Created) {
                    status = 201;
                    out = ((Created) out).body();
                }
            } catch (Fail f) {
                status = f.status;
                out = obj("error", f.getMessage(), "message", f.getMessage());
            }
            send(ex, status, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(String verb, String path, Req r) {
        for (Route route : routes) {
            r.m = route.path().matcher(path);
            if (route.verb().equals(verb) && r.m.matches()) return route.action().run(r);
        }
        throw new Fail(404, "Not found");
    }

    private static void params(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        Matcher m = Pattern.compile("/media/(\\d{1,9})\\.wav").matcher(path);
        byte[] data;
        String type;
        if (path.equals("/media/poster.png")) {
            data = png();
            type = "image/png";
        } else if (m.matches() && (store.songs.containsKey(Integer.parseInt(m.group(1)))
                || store.chapters.containsKey(Integer.parseInt(m.group(1))))) {
            data = wav(Integer.parseInt(m.group(1)));
            type = "audio/wav";
        } else {
            send(ex, 404, "application/json", "{\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("bytes=(\\d{1,9})-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (!range.matches()) {
            send(ex, 200, type, data);
            return;
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(range.group(2)), data.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    // one second of a sine tone, 8 kHz 16-bit mono; the pitch (a semitone step) tells the songs apart
    static byte[] wav(int id) {
        int rate = 8000;
        double freq = 220 * Math.pow(2, (id % 24) / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        return b.array();
    }

    // a 16x16 plain grey PNG
    static byte[] png() throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 16; y++) {
                z.write(0);
                for (int x = 0; x < 16; x++) z.write(0xDD);
            }
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
