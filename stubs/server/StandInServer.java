/*
 * Serves the app's REST calls from one JSON data file and from in-memory state, on a loopback
 * HttpServer with four daemon worker threads. Each request is handled under the server's own lock.
 * First handle reloads the data file when the stamp built from its modification time and size has
 * changed. Then route splits the decoded path and dispatches on its leading segments to one
 * handler per service, and the handler's JsonElement becomes the JSON body, with null giving 204.
 * Handlers report errors by throwing Fail, which handle turns into that status with a code/message
 * body, and send binary answers (images, playlists, audio) by throwing Audio, which handle writes
 * out with its content type; any other RuntimeException becomes a 500. Sessions, per-account
 * state, published events and served alert ids live in instance fields, and the public accessors
 * read them under the same lock.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST servers (the operator's core, identity, guide, search, recording,
 * vending, prefs, aggregator, media, blackout, DMA and emergency alert services, which are not to
 * be had). It answers the calls the app makes through its own REST classes (CoreServicesAPI,
 * AuthManagerServiceApi, ProfilesApi, DeviceRegistrationApi, MediaUrlOnSubscribe.Service,
 * GuideAPI, RecordingService, VendingAPI, PrefsAPI, AggregatorAPI, BlackoutApi.Service,
 * DmaServiceApi, EAS), over plain HTTP on this machine, with only the JDK and Gson.
 *
 * Every answer is computed from the data file (stubs/server/data.json: client configuration,
 * accounts with their profiles and credentials, channels with their repeating schedules, tiles,
 * offers, markets, alerts) and the request; the file is read again when it changes. What the
 * calls create (sign-in sessions, registered devices, profiles, recordings, series rules, recently
 * watched items) is kept in memory for as long as the server runs, so a recording made is then
 * listed.
 *
 * Purchases are never confirmed ("unpaid"): the purchased list holds only the offers that the
 * account's data entry subscribes to ("subscribed_offers", none in stubs/server/data.json; a test
 * that needs a bought offer writes it into its own copy of the data).
 */
public final class StandInServer {

    /** The length of each segment of the media playlists. */
    private static final long SEGMENT_SECONDS = 600;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Path dataFile;
    private HttpServer http;
    private JsonObject data = new JsonObject();
    private long dataStamp = -1L;
    private long counter = 0L;
    private String lastTokensProduct;
    /** How many times a client asked which IP the server sees it at. */
    private int ipChecks;

    /** Sign-in sessions by access token, and the same sessions by refresh token. */
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    /** Per-account state, seeded from the account's entry in the data file. */
    private final Map<String, AccountState> accounts = new HashMap<>();
    /** What the Reta collector received. */
    private final List<JsonObject> published = new ArrayList<>();
    /** The ids of the alerts whose audio was served, in order. */
    private final List<String> alertAudioServed = new ArrayList<>();

    private static final class Session {
        String accountId;
        String profileId;
        String accessToken;
        String refreshToken;
        long expiresAt;
    }

    private static final class AccountState {
        String seed;
        JsonArray profiles;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<JsonObject> recordings = new ArrayList<>();
        final List<JsonObject> seriesRules = new ArrayList<>();
        final Map<String, List<JsonObject>> recents = new HashMap<>();
    }

    /** A failed call: the HTTP status and the {"code","message"} body the app reads. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A binary answer (audio/wav, or the type given) handed out of the router. */
    private static final class Audio extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final byte[] bytes;
        final String type;

        Audio(byte[] bytes) {
            this(bytes, "audio/wav");
        }

        Audio(byte[] bytes, String type) {
            super(null, null, false, false);
            this.bytes = bytes;
            this.type = type;
        }
    }

    private StandInServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Starts a server on 127.0.0.1 at the given port (0 picks a free one) answering from the data
     * file.
     */
    public static StandInServer start(int port, Path dataFile) throws IOException {
        StandInServer server = new StandInServer(dataFile);
        server.reloadIfChanged();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The origin to give the app as its server host, e.g. http://127.0.0.1:8480. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Usage: StandInServer [port] [data file]; the defaults are 8480 and stubs/server/data.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StandInServer server = start(port, file);
        System.out.println("stand-in server at " + server.origin() + " from " + file.toAbsolutePath());
    }

    // ---- request handling

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            synchronized (this) {
                reloadIfChanged();
                answer = route(exchange);
            }
            if (answer == null) {
                status = 204;
            }
        } catch (Audio audio) {
            exchange.getResponseHeaders().set("Content-Type", audio.type);
            exchange.sendResponseHeaders(200, audio.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(audio.bytes);
            }
            exchange.close();
            return;
        } catch (Fail f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", f.code);
            error.addProperty("message", f.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("code", "SERVER_ERROR");
            error.addProperty("message", String.valueOf(e));
            answer = error;
        }
        byte[] body = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The service state: on its backup site when the data says so ("disaster_recovery"), or
        // when the app asks to be answered as on it (the developer override's request header).
        exchange.getResponseHeaders().set("X-Disaster-Recovery", String.valueOf(bool(data, "disaster_recovery")
                || "true".equals(exchange.getRequestHeaders().getFirst("X-Disaster-Recovery"))));
        exchange.sendResponseHeaders(status, status == 204 ? -1 : body.length);
        if (status != 204) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        List<String> p = segments(ex.getRequestURI().getRawPath());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int n = p.size();

        // media/v1/url_templates/{media_class}
        if (n == 4 && p.get(0).equals("media") && p.get(2).equals("url_templates") && method.equals("GET")) {
            return urlTemplate(ex, p.get(3));
        }
        // media/thumbnails/{vod|recording}/{media_id}/{quality}/{thumbnails.json|file}: seek thumbnails
        if (n == 6 && p.get(0).equals("media") && p.get(1).equals("thumbnails") && method.equals("GET")) {
            return thumbnails(p.get(2), p.get(3), p.get(5), q);
        }
        // media/{live|vod|recording}/{id}/{index.m3u8|segment}: the playlists that the url templates make
        if (n == 4 && p.get(0).equals("media") && Arrays.asList("live", "vod", "recording").contains(p.get(1)) && method.equals("GET")) {
            return media(p.get(1), p.get(2), p.get(3), q);
        }
        // blackout/v1/channels/{channel_id}[/range]
        if ((n == 4 || n == 5) && p.get(0).equals("blackout") && p.get(2).equals("channels") && method.equals("GET")) {
            return blackout(p.get(3), n == 5 && p.get(4).equals("range"), q);
        }
        // images/{name}.png: the pictures the data's tiles name ("{server}/images/...")
        if (n == 2 && p.get(0).equals("images") && method.equals("GET")) {
            Path image = dataFile.toAbsolutePath().getParent().resolve("images").resolve(p.get(1));
            if (!Files.isRegularFile(image)) {
                throw new Fail(404, "NOT_FOUND", "no such image");
            }
            throw new Audio(Files.readAllBytes(image), "image/png");
        }
        // eas/v1/audio/{alert_id}.wav: the alert's audio, as an alert's audio_url names it
        if (n == 4 && p.get(0).equals("eas") && p.get(2).equals("audio") && method.equals("GET")) {
            throw new Audio(alertAudio(p.get(3).replace(".wav", "")));
        }
        // eas/v1/alerts/{fips_code}.json
        if (n == 4 && p.get(0).equals("eas") && p.get(2).equals("alerts") && method.equals("GET")) {
            return alerts(strip(p.get(3)));
        }
        // identity/v5/oauth2/{cpv}/...
        if (n >= 7 && p.get(0).equals("identity") && p.get(2).equals("oauth2")) {
            checkProduct(p, 3);
            JsonElement answer = identity(ex, method, p.subList(6, n));
            if (n == 7 && p.get(6).equals("tokens.json") && method.equals("POST")) {
                lastTokensProduct = p.get(3) + "/" + p.get(4) + "/" + p.get(5);
            }
            return answer;
        }
        // aggregator/v5/managedlist/{cpv}/... and aggregator/v5/recording/{cpv}/...
        if (n >= 7 && p.get(0).equals("aggregator") && method.equals("GET")) {
            checkProduct(p, 3);
            return aggregator(p.get(2), p.subList(6, n), q);
        }
        // v1/projects/{project}/topics/{topic}:publish: the Reta events' collector (a Pub/Sub topic)
        if (n == 5 && p.get(0).equals("v1") && p.get(3).equals("topics") && p.get(4).endsWith(":publish") && method.equals("POST")) {
            return publish(ex, p.get(2), p.get(4).substring(0, p.get(4).length() - ":publish".length()));
        }
        if (n < 6) {
            throw new Fail(404, "NOT_FOUND", "no such path");
        }
        String service = p.get(0);
        checkProduct(p, 2);
        List<String> rest = p.subList(5, n);
        switch (service) {
            case "core":
                return core(ex, method, rest, q);
            case "guide":
                return guide(method, rest, q);
            case "search":
                return search(method, rest, q);
            case "recording":
                return recording(ex, method, rest, q);
            case "vending":
                return vending(ex, method, rest, q);
            case "prefs":
                return prefs(ex, method, rest, q);
            case "dma":
                return dma(ex, method, rest, q);
            default:
                throw new Fail(404, "NOT_FOUND", "no such service " + service);
        }
    }

    /** The carrier/product/version of the path must be the one the data file serves. */
    private void checkProduct(List<String> p, int at) {
        JsonObject product = obj(data, "service");
        String cpv = p.get(at) + "/" + p.get(at + 1) + "/" + p.get(at + 2);
        String served = str(product, "carrier") + "/" + str(product, "product") + "/" + str(product, "version");
        if (!cpv.equals(served) && !vidProducts().contains(cpv)) {
            throw new Fail(404, "UNKNOWN_PRODUCT", "this server serves " + served + ", not " + cpv);
        }
    }

    /** The carrier/product/version of each VID of the data (a part it leaves out is the service's). */
    private List<String> vidProducts() {
        JsonObject service = obj(data, "service");
        List<String> products = new ArrayList<>();
        for (JsonElement e : arr(data, "vids")) {
            JsonObject vid = e.getAsJsonObject();
            String[] cpv = new String[3];
            String[] keys = {"carrier", "product", "version"};
            for (int i = 0; i < 3; i++) {
                cpv[i] = vid.has(keys[i]) ? str(vid, keys[i]) : str(service, keys[i]);
            }
            products.add(String.join("/", cpv));
        }
        return products;
    }

    /** The profile that the session of the access token is signed in to, or null for an unknown token. */
    public synchronized String sessionProfile(String accessToken) {
        Session s = byAccess.get(accessToken);
        return s == null ? null : s.profileId;
    }

    /** The Reta events published to the collector so far, each with its "project" and "topic". */
    public synchronized List<JsonObject> publishedEvents() {
        return new ArrayList<>(published);
    }

    /** Keeps a Pub/Sub publish request's messages (base64 JSON events) and answers their ids. */
    private JsonElement publish(HttpExchange ex, String project, String topic) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.split("\\.").length != 3) {
            throw new Fail(401, "UNAUTHENTICATED", "a signed bearer token is needed");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement m : body(ex).getAsJsonArray("messages")) {
            String data = new String(java.util.Base64.getDecoder().decode(str(m.getAsJsonObject(), "data")), StandardCharsets.UTF_8);
            JsonObject event = JsonParser.parseString(data).getAsJsonObject();
            event.addProperty("project", project);
            event.addProperty("topic", topic);
            published.add(event);
            ids.add(String.valueOf(published.size()));
        }
        JsonObject answer = new JsonObject();
        answer.add("messageIds", ids);
        return answer;
    }

    /** The carrier/product/version that the last token request (a sign-in or refresh) was made under. */
    public synchronized String lastTokensProduct() {
        return lastTokensProduct;
    }

    /** The ids of the emergency alerts whose audio clients fetched, in order. */
    public synchronized List<String> alertAudioServed() {
        return new ArrayList<>(alertAudioServed);
    }

    /** How many IP checks (ip.json) clients have made. */
    public synchronized int ipChecks() {
        return ipChecks;
    }

    // ---- core: client configuration, profiles, devices

    private JsonElement core(HttpExchange ex, String method, List<String> r, Map<String, String> q) throws IOException {
        if (r.size() == 1 && r.get(0).equals("client_config.json") && method.equals("GET")) {
            return clientConfig(q);
        }
        if (r.size() == 1 && r.get(0).equals("vids.json") && method.equals("GET")) {
            // The VIDs (video service accounts) of the data, each carrying its carrier/product/version.
            JsonArray vids = arr(data, "vids").deepCopy();
            for (JsonElement e : vids) {
                for (String key : Arrays.asList("carrier", "product", "version")) {
                    if (!e.getAsJsonObject().has(key)) {
                        e.getAsJsonObject().addProperty(key, str(obj(data, "service"), key));
                    }
                }
            }
            return vids;
        }
        if (r.size() >= 3 && r.get(0).equals("accounts")) {
            Session s = session(ex, r.get(1));
            AccountState a = account(s.accountId);
            if (r.get(2).equals("profiles.json")) {
                if (method.equals("GET")) {
                    return profilesResponse(ex, s.accountId, a);
                }
                if (method.equals("POST")) {
                    return addProfile(ex, s.accountId, a);
                }
            }
            if (r.size() == 4 && r.get(2).equals("profiles")) {
                String profileId = strip(r.get(3));
                JsonObject profile = profile(a, profileId);
                if (method.equals("PUT")) {
                    JsonObject changes = body(ex);
                    for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                        if (!e.getKey().equals("profile_id") && !e.getKey().equals("account_id") && !e.getValue().isJsonNull()) {
                            profile.add(e.getKey(), e.getValue());
                        }
                    }
                    return profile;
                }
                if (method.equals("DELETE")) {
                    if ("true".equalsIgnoreCase(str(profile, "is_admin_profile"))) {
                        throw new Fail(403, "ADMIN_PROFILE", "the admin profile cannot be removed");
                    }
                    a.profiles.remove(profile);
                    return profilesResponse(ex, s.accountId, a);
                }
            }
            if (r.get(2).equals("devices.json") && method.equals("POST")) {
                return registerDevice(ex, s.accountId, a);
            }
            if (r.size() == 4 && r.get(2).equals("devices")) {
                String deviceId = strip(r.get(3));
                JsonObject status = new JsonObject();
                status.addProperty("device_id", deviceId);
                if (method.equals("GET")) {
                    status.addProperty("status", a.devices.containsKey(deviceId) ? "registered" : "unregistered");
                    return status;
                }
                if (method.equals("DELETE")) {
                    if (a.devices.remove(deviceId) == null) {
                        throw new Fail(404, "DEVICE_NOT_FOUND", "device " + deviceId + " is not registered");
                    }
                    status.addProperty("status", "deregistered");
                    return status;
                }
            }
        }
        throw new Fail(404, "NOT_FOUND", "no such core call");
    }

    /**
     * The client configuration: the defaults, then the keys for the requested platform, device
     * type and language, each later layer replacing keys of the earlier ones.
     */
    private JsonObject clientConfig(Map<String, String> q) {
        JsonObject config = obj(data, "client_config");
        JsonObject answer = obj(config, "defaults").deepCopy();
        merge(answer, obj(obj(config, "platforms"), q.get("platform")));
        merge(answer, obj(obj(config, "device_types"), q.get("device_type")));
        merge(answer, obj(obj(config, "languages"), q.get("language")));
        return answer;
    }

    private JsonObject profilesResponse(HttpExchange ex, String accountId, AccountState a) {
        JsonObject account = accountData(accountId);
        String ip = remoteIp(ex);
        boolean home = contains(arr(account, "home_ips"), ip);
        JsonObject answer = new JsonObject();
        answer.add("profiles", a.profiles.deepCopy());
        answer.addProperty("max_profiles", num(account, "max_profiles", 5));
        answer.addProperty("region", str(account, "region"));
        answer.addProperty("ip_address", ip);
        answer.addProperty("lite_ux_mode", bool(account, "lite_ux_mode"));
        answer.addProperty("bte1_ux_mode", bool(account, "bte1_ux_mode"));
        answer.addProperty("out_of_home", !home);
        answer.addProperty("ooh_restricted", bool(account, "ooh_restricted"));
        answer.addProperty("account_suspended", bool(account, "suspended"));
        answer.add("extended_properties", obj(account, "extended_properties").deepCopy());
        return answer;
    }

    private JsonObject addProfile(HttpExchange ex, String accountId, AccountState a) throws IOException {
        JsonObject account = accountData(accountId);
        if (a.profiles.size() >= num(account, "max_profiles", 5)) {
            throw new Fail(403, "PROFILE_LIMIT_REACHED", "the account has no profile slot left");
        }
        JsonObject post = body(ex);
        JsonObject profile = new JsonObject();
        profile.addProperty("profile_id", accountId + "-p" + (++counter));
        profile.addProperty("account_id", accountId);
        profile.addProperty("user_nick_name", str(post, "user_nick_name"));
        profile.addProperty("avatar_url", str(post, "avatar_url"));
        profile.addProperty("is_admin_profile", "false");
        profile.addProperty("profile_type", post.has("profile_type") ? str(post, "profile_type") : "standard");
        a.profiles.add(profile);
        return profile;
    }

    private JsonObject registerDevice(HttpExchange ex, String accountId, AccountState a) throws IOException {
        JsonObject request = body(ex);
        String deviceId = str(request, "device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Fail(400, "MISSING_DEVICE_ID", "device_id is required");
        }
        long max = num(accountData(accountId), "max_devices", 5);
        if (!a.devices.containsKey(deviceId) && a.devices.size() >= max) {
            throw new Fail(403, "DEVICE_LIMIT_REACHED", "the account has " + max + " devices registered");
        }
        a.devices.put(deviceId, request);
        JsonObject answer = new JsonObject();
        answer.addProperty("device_id", deviceId);
        answer.addProperty("registered", true);
        answer.addProperty("registered_devices", a.devices.size());
        answer.addProperty("max_devices", max);
        return answer;
    }

    // ---- identity: tokens

    private JsonElement identity(HttpExchange ex, String method, List<String> r) throws IOException {
        if (r.size() == 1 && r.get(0).equals("tokens.json")) {
            if (method.equals("POST")) {
                return grant(ex, body(ex));
            }
            if (method.equals("DELETE")) {
                Session s = bearer(ex);
                byAccess.values().removeIf(x -> x.refreshToken.equals(s.refreshToken));
                byRefresh.remove(s.refreshToken);
                return null;
            }
        }
        if (r.size() == 1 && r.get(0).equals("ip.json") && method.equals("GET")) {
            bearer(ex);
            ipChecks++;
            JsonObject answer = new JsonObject();
            answer.addProperty("ipAddress", remoteIp(ex));
            return answer;
        }
        if (r.size() == 3 && r.get(0).equals("profiles") && method.equals("POST")) {
            Session s = bearer(ex);
            JsonObject profile = profile(account(s.accountId), r.get(1));
            JsonObject request = body(ex);
            if (r.get(2).equals("pin.json")) {
                // The profile's own PIN, else the account's (the admin profile's).
                String pin = str(obj(profile, "parental_control"), "pin");
                if (pin == null) {
                    pin = str(obj(profile(account(s.accountId), pickProfile(account(s.accountId), null)), "parental_control"), "pin");
                }
                if (pin == null || !pin.equals(str(request, "pin"))) {
                    throw new Fail(403, "INVALID_PIN", "the PIN is not right");
                }
            } else if (!r.get(2).equals("tokens.json")) {
                throw new Fail(404, "NOT_FOUND", "no such identity call");
            }
            return mint(ex, s.accountId, str(profile, "profile_id"), s.refreshToken);
        }
        throw new Fail(404, "NOT_FOUND", "no such identity call");
    }

    /** The token grants: password, refresh_token and ip_address. */
    private JsonObject grant(HttpExchange ex, JsonObject request) {
        String grantType = String.valueOf(str(request, "grantType"));
        String wantedProfile = str(request, "profileId");
        switch (grantType) {
            case "password": {
                for (JsonElement e : arr(data, "accounts")) {
                    JsonObject account = e.getAsJsonObject();
                    if (String.valueOf(str(account, "username")).equalsIgnoreCase(String.valueOf(str(request, "username")))) {
                        if (!String.valueOf(str(account, "password")).equals(str(request, "password"))) {
                            break;
                        }
                        if (bool(account, "suspended")) {
                            throw new Fail(403, "ACCOUNT_SUSPENDED", "the account is suspended");
                        }
                        String accountId = str(account, "account_id");
                        return mint(ex, accountId, pickProfile(account(accountId), wantedProfile), null);
                    }
                }
                throw new Fail(401, "INVALID_CREDENTIALS", "the username or password is not right");
            }
            case "refresh_token": {
                Session s = byRefresh.get(String.valueOf(str(request, "refreshToken")));
                if (s == null) {
                    throw new Fail(401, "INVALID_REFRESH_TOKEN", "the refresh token is not known");
                }
                String profileId = wantedProfile != null ? pickProfile(account(s.accountId), wantedProfile) : s.profileId;
                return mint(ex, s.accountId, profileId, s.refreshToken);
            }
            case "ip_address": {
                String ip = remoteIp(ex);
                for (JsonElement e : arr(data, "accounts")) {
                    JsonObject account = e.getAsJsonObject();
                    if (contains(arr(account, "home_ips"), ip)) {
                        String accountId = str(account, "account_id");
                        return mint(ex, accountId, pickProfile(account(accountId), wantedProfile), null);
                    }
                }
                throw new Fail(401, "UNKNOWN_IP", "no account is registered at " + ip);
            }
            default:
                throw new Fail(400, "UNSUPPORTED_GRANT", "grant type " + grantType + " is not supported");
        }
    }

    /** The wanted profile when the account has it, else the admin profile. */
    private String pickProfile(AccountState a, String wanted) {
        String admin = null;
        for (JsonElement e : a.profiles) {
            JsonObject profile = e.getAsJsonObject();
            String id = str(profile, "profile_id");
            if (id != null && id.equals(wanted)) {
                return id;
            }
            if (admin == null && "true".equalsIgnoreCase(str(profile, "is_admin_profile"))) {
                admin = id;
            }
        }
        return admin != null ? admin : "";
    }

    /** Issues a new access token (and a refresh token for a new sign-in). */
    private JsonObject mint(HttpExchange ex, String accountId, String profileId, String refreshToken) {
        long lifetime = num(data, "token_lifetime_seconds", 3600);
        Session s = new Session();
        s.accountId = accountId;
        s.profileId = profileId;
        s.accessToken = UUID.randomUUID().toString();
        s.refreshToken = refreshToken != null ? refreshToken : UUID.randomUUID().toString();
        s.expiresAt = now() + lifetime;
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", s.accessToken);
        token.addProperty("refreshToken", s.refreshToken);
        token.addProperty("tokenType", "Bearer");
        token.addProperty("expiresIn", lifetime);
        token.addProperty("accountId", accountId);
        token.addProperty("profileId", profileId);
        token.addProperty("ipAddress", remoteIp(ex));
        return token;
    }

    private Session bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || header.isBlank()) {
            throw new Fail(401, "UNAUTHORIZED", "no access token");
        }
        // the preferences calls send the bare access token, the others "Bearer <token>"
        Session s = byAccess.get((header.startsWith("Bearer ") ? header.substring(7) : header).trim());
        if (s == null) {
            throw new Fail(401, "INVALID_TOKEN", "the access token is not known");
        }
        if (s.expiresAt <= now()) {
            throw new Fail(401, "TOKEN_EXPIRED", "the access token has expired");
        }
        return s;
    }

    /** The caller's session, which must belong to the account the path names. */
    private Session session(HttpExchange ex, String accountId) {
        Session s = bearer(ex);
        if (!s.accountId.equals(accountId)) {
            throw new Fail(403, "FORBIDDEN", "the token is not for account " + accountId);
        }
        return s;
    }

    // ---- media URL templates

    /**
     * The data's template of the media class; "{server}" in it becomes the origin the request came
     * to, the app's own macros ({LIVEHOST}, {MID}, {RECID}...) are left for the app to fill.
     */
    private JsonObject urlTemplate(HttpExchange ex, String mediaClass) {
        String template = str(obj(obj(data, "media"), "url_templates"), mediaClass);
        if (template == null) {
            throw new Fail(404, "UNKNOWN_MEDIA_CLASS", "no url template for " + mediaClass);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        JsonObject answer = new JsonObject();
        answer.addProperty("url_template", template.replace("{server}", "http://" + host));
        // The seek thumbnail templates of the class, if it has them: of the list and of one thumbnail.
        JsonObject thumbnails = obj(obj(obj(data, "media"), "thumbnail_templates"), mediaClass);
        if (thumbnails.has("list")) {
            answer.addProperty("thumbnail_list_url_template", str(thumbnails, "list").replace("{server}", "http://" + host));
            answer.addProperty("thumbnail_url_template", str(thumbnails, "image").replace("{server}", "http://" + host));
        }
        return answer;
    }

    /**
     * The seek thumbnails of an on-demand title (its duration, by its media id) or of a recording
     * (from its start to its end, the request's epoch seconds): one every thumbnail_interval_seconds
     * of the data's media, its "time" in seconds into the title or of the clock, its "file" named
     * after that time. Each file is a plain one-colour (blue) placeholder image.
     */
    private JsonElement thumbnails(String kind, String mediaId, String file, Map<String, String> q) throws IOException {
        if (!file.equals("thumbnails.json")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[160 * 90];
            Arrays.fill(pixels, 0x268BD2);
            image.setRGB(0, 0, 160, 90, pixels, 0, 160);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            throw new Audio(png.toByteArray(), "image/png");
        }
        long[] span = span(kind, mediaId, q);
        long start = span[0];
        long end = span[1];
        long interval = num(obj(data, "media"), "thumbnail_interval_seconds", 60);
        JsonArray list = new JsonArray();
        for (long time = start; time <= end; time += interval) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("time", String.valueOf(time));
            thumbnail.addProperty("file", time + ".png");
            list.add(thumbnail);
        }
        JsonObject answer = new JsonObject();
        answer.add("thumbnails", list);
        return answer;
    }

    /**
     * The span of an on-demand title (0 to its duration, by its media id) or of a recording (from its
     * start to its end, the request's epoch seconds).
     */
    private long[] span(String kind, String mediaId, Map<String, String> q) {
        if (kind.equals("recording")) {
            long start = lng(q.get("start"), 0);
            return new long[] {start, lng(q.get("end"), start)};
        }
        JsonObject asset = null;
        for (JsonObject vod : vods()) {
            asset = mediaId.equals(str(vod, "media_id")) ? vod : asset;
        }
        if (asset == null) {
            throw new Fail(404, "NOT_FOUND", "no title " + mediaId);
        }
        return new long[] {0, num(asset, "duration", 0)};
    }

    /**
     * An HLS playlist of silent audio, or one of its segments ("{seconds}s-{sequence}.aac": 8 kHz mono
     * AAC frames that each hold silence). A channel's live playlist holds six hours of segments from two
     * hours ago, dated, and starts its player at the current time; an on-demand title's or a recording's
     * holds its whole span and ends.
     */
    private JsonElement media(String kind, String id, String file, Map<String, String> q) {
        if (!file.equals("index.m3u8")) {
            int seconds = Integer.parseInt(file.substring(0, file.indexOf("s-")));
            byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x00, 0x00, 0x00, 0x07};
            int frames = (seconds * 8000 + 1023) / 1024;
            byte[] audio = new byte[frames * frame.length];
            for (int i = 0; i < frames; i++) {
                System.arraycopy(frame, 0, audio, i * frame.length, frame.length);
            }
            throw new Audio(audio, "audio/aac");
        }
        boolean live = kind.equals("live");
        long[] span = live ? new long[] {(now() - 7200) / SEGMENT_SECONDS * SEGMENT_SECONDS, 0} : span(kind, id, q);
        long end = live ? span[0] + 6 * 3600 : span[1];
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + (live ? span[0] / SEGMENT_SECONDS : 0) + "\n");
        playlist.append(live ? "#EXT-X-START:TIME-OFFSET=-" + (end - now()) + ",PRECISE=YES\n" : "#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long at = span[0]; at < end; at += SEGMENT_SECONDS) {
            long seconds = Math.min(SEGMENT_SECONDS, end - at);
            if (live) {
                playlist.append("#EXT-X-PROGRAM-DATE-TIME:").append(java.time.Instant.ofEpochSecond(at)).append('\n');
            }
            playlist.append("#EXTINF:").append(seconds).append(".0,\n").append(seconds).append("s-")
                    .append(at / SEGMENT_SECONDS).append(".aac\n");
        }
        throw new Audio((playlist + (live ? "" : "#EXT-X-ENDLIST\n")).getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    // ---- guide and search: channels and the programs of their repeating schedules

    private JsonElement guide(String method, List<String> r, Map<String, String> q) {
        if (!method.equals("GET")) {
            throw new Fail(405, "METHOD_NOT_ALLOWED", method);
        }
        if (r.size() == 1 && r.get(0).equals("programs.json")) {
            long start = lng(q.get("start_time"), now());
            long end = q.containsKey("end_time") ? lng(q.get("end_time"), start) : start + lng(q.get("duration"), 3600L);
            List<JsonObject> programs = new ArrayList<>();
            for (String channelId : list(q.get("channel_ids"))) {
                JsonObject channel = channel(channelId);
                if (channel != null) {
                    programs.addAll(programs(channel, start, end));
                }
            }
            return programPage(programs, (int) lng(q.get("offset"), 0), (int) num(data, "page_size", 200));
        }
        if (r.size() == 2 && r.get(0).equals("programs")) {
            List<JsonObject> programs = new ArrayList<>();
            for (String id : list(strip(r.get(1)))) {
                JsonObject program = programById(id);
                if (program != null) {
                    programs.add(program);
                }
            }
            return programPage(programs, 0, Integer.MAX_VALUE);
        }
        if (r.size() == 1 && r.get(0).equals("shared-refs.json")) {
            return sharedRefs(list(q.get("shared_ref_ids")));
        }
        JsonElement catalog = catalogGuide(r, q);
        if (catalog != null) {
            return catalog;
        }
        // series/{series_ids}.json and v2/series.json?series_ids=
        if (r.size() == 2 && r.get(0).equals("series")) {
            return seriesDetails(list(strip(r.get(1))));
        }
        if (r.size() == 2 && r.get(0).equals("v2") && r.get(1).equals("series.json")) {
            return seriesDetails(list(q.get("series_ids")));
        }
        throw new Fail(404, "NOT_FOUND", "no such guide call");
    }

    /**
     * The data's shared refs with the given ids: each one title, whose members are the airings of its series,
     * on every channel, that ended within the ref's last "hours".
     */
    private JsonObject sharedRefs(List<String> ids) {
        JsonArray refs = new JsonArray();
        for (JsonElement e : arr(data, "shared_refs")) {
            JsonObject ref = e.getAsJsonObject().deepCopy();
            if (!ids.contains(str(ref, "id"))) {
                continue;
            }
            JsonArray assets = new JsonArray();
            for (JsonElement c : arr(data, "channels")) {
                for (JsonObject program : programs(c.getAsJsonObject(), now() - 3600L * num(ref, "hours", 24), now())) {
                    if (str(ref, "series_id").equals(str(program, "series_id")) && num(program, "end_time", 0) <= now()) {
                        JsonObject member = new JsonObject();
                        member.addProperty("ref_id", str(program, "id"));
                        member.addProperty("ref_type", "program");
                        member.addProperty("channel_id", str(program, "channel_id"));
                        member.add("asset", new JsonObject());
                        obj(member, "asset").add("program", program);
                        assets.add(member);
                    }
                }
            }
            ref.add("assets", assets);
            refs.add(ref);
        }
        JsonObject answer = new JsonObject();
        answer.add("shared_refs", refs);
        return answer;
    }

    /** The series of the data's schedules with the given ids, as inventories (unknown ids are left out). */
    private JsonObject seriesDetails(List<String> ids) {
        JsonArray inventories = new JsonArray();
        for (String id : ids) {
            for (JsonElement c : arr(data, "channels")) {
                JsonObject slot = null;
                for (JsonElement e : arr(c.getAsJsonObject(), "schedule")) {
                    if (id.equals(str(e.getAsJsonObject(), "series_id"))) {
                        slot = e.getAsJsonObject();
                    }
                }
                if (slot != null) {
                    JsonObject series = new JsonObject();
                    series.addProperty("id", id);
                    series.addProperty("name", slot.has("series_name") ? str(slot, "series_name") : str(slot, "name"));
                    series.addProperty("description", str(slot, "description"));
                    series.addProperty("type", "series");
                    for (String key : Arrays.asList("category", "genre_list", "child_protection_rating", "year")) {
                        if (slot.has(key)) {
                            series.add(key, slot.get(key).deepCopy());
                        }
                    }
                    inventories.add(series);
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("inventories", inventories);
        answer.addProperty("total", inventories.size());
        return answer;
    }

    /** A page of programs, both as a plain list and as search hits. */
    private JsonObject programPage(List<JsonObject> programs, int offset, int size) {
        JsonArray list = new JsonArray();
        JsonArray hits = new JsonArray();
        for (int i = Math.max(0, offset); i < programs.size() && list.size() < size; i++) {
            list.add(programs.get(i));
            hits.add(hit("program", programs.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("programs", list);
        answer.add("hits", hits);
        answer.addProperty("total", programs.size());
        return answer;
    }

    private JsonElement search(String method, List<String> r, Map<String, String> q) {
        String last = r.isEmpty() ? "" : r.get(r.size() - 1);
        if (!last.startsWith("search-details")) {
            return catalogSearch(method, r, q);
        }
        if (!method.equals("GET")) {
            throw new Fail(404, "NOT_FOUND", "no such search call");
        }
        List<String> types = list(q.getOrDefault("ref_types", "channel,program"));
        List<String> regions = list(q.get("regions"));
        String text = q.get("q") == null ? null : q.get("q").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement e : arr(data, "channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (regions.isEmpty() || overlaps(arr(channel, "regions"), regions)) {
                channels.add(channel);
            }
        }
        channels.sort((a, b) -> Long.compare(num(a, "channel_number", 0), num(b, "channel_number", 0)));
        if ("desc".equals(q.get("sort_direction"))) {
            java.util.Collections.reverse(channels);
        }
        if (types.contains("channel")) {
            for (JsonObject channel : channels) {
                if (text == null || String.valueOf(str(channel, "name")).toLowerCase().contains(text)) {
                    found.add(hit("channel", channel(str(channel, "id"))));
                }
            }
        }
        // Programs: by text, or by a window, series or catch-up filter (see catalogPrograms).
        if (types.contains("program") && (text != null || q.containsKey("start_time") || q.containsKey("series_id"))) {
            found.addAll(catalogPrograms(channels, q));
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : catalog(types, q)) {
            found.add(hit(str(item, "type"), item));
        }
        for (JsonObject hit : found) {
            items.add(obj(obj(hit, "result"), str(hit, "ref_type")));
        }
        int offset = (int) lng(q.get("offset"), 0);
        int size = (int) lng(q.containsKey("length") ? q.get("length") : q.get("limit"), num(data, "page_size", 200));
        JsonArray hits = new JsonArray();
        for (int i = Math.max(0, offset); i < found.size() && hits.size() < size; i++) {
            hits.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("hits", hits);
        answer.addProperty("total", found.size());
        answer.add("navigators", facets(items, q.get("facets")));
        return answer;
    }

    /**
     * The program hits of the channels (those of "channel_id" when given) in the window from
     * "start_time" (now when none) for "timeslice" seconds (or to "end_time"; search_hours when
     * neither) that pass the catalog filters; only catch-up programs with is_catchup_enabled=true
     * (that started within the channel's catchup_duration);
     * latest first with sort_by=start_time and sort_direction=desc.
     */
    private List<JsonObject> catalogPrograms(List<JsonObject> channels, Map<String, String> q) {
        long start = lng(q.get("start_time"), now());
        long end = q.containsKey("end_time") ? lng(q.get("end_time"), start)
                : start + lng(q.get("timeslice"), 3600L * num(data, "search_hours", 24));
        List<String> ids = list(q.containsKey("channel_id") ? q.get("channel_id") : q.get("channel_ids"));
        boolean catchup = "true".equals(q.get("is_catchup_enabled"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject channel : channels) {
            if (ids.isEmpty() || ids.contains(str(channel, "id"))) {
                // A catch-up program stays available for the channel's catchup_duration (seconds) after it starts.
                long kept = catchup && num(channel, "catchup_duration", 0) > 0 ? now() - num(channel, "catchup_duration", 0) : Long.MIN_VALUE;
                for (JsonObject program : programs(channel, start, end)) {
                    if (matches(program, q) && (!catchup || bool(program, "is_catchup_enabled")) && num(program, "start_time", 0) >= kept) {
                        out.add(hit("program", program));
                    }
                }
            }
        }
        if ("start_time".equals(q.get("sort_by"))) {
            int direction = "desc".equals(q.get("sort_direction")) ? -1 : 1;
            out.sort((a, b) -> direction * Long.compare(num(obj(obj(a, "result"), "program"), "start_time", 0),
                    num(obj(obj(b, "result"), "program"), "start_time", 0)));
        }
        return out;
    }

    private JsonObject hit(String type, JsonObject item) {
        JsonObject result = new JsonObject();
        result.add(type, item);
        JsonObject hit = new JsonObject();
        hit.addProperty("ref_id", str(item, "id"));
        hit.addProperty("ref_type", type);
        hit.add("result", result);
        return hit;
    }

    /** The channel as the app reads it: its data entry without the schedule. */
    private JsonObject channel(String id) {
        for (JsonElement e : arr(data, "channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (String.valueOf(str(channel, "id")).equals(id)) {
                JsonObject copy = channel.deepCopy();
                copy.remove("schedule");
                copy.addProperty("has_program_data", arr(channel, "schedule").size() > 0);
                if (!copy.has("media_id")) {
                    copy.addProperty("media_id", id);
                }
                // The app stores every channel field; what the data leaves out is sent empty.
                for (String key : new String[] {"type", "thumbnail_id", "dai_artifact_type", "media_aspect_ratio",
                        "event_media_id", "tuner_position", "description", "network"}) {
                    if (!copy.has(key)) {
                        copy.addProperty(key, key.equals("type") ? "channel" : key.equals("thumbnail_id") ? id : "");
                    }
                }
                for (String key : new String[] {"images", "media", "sku_ids", "offers", "thumbnail_formats", "category",
                        "drm_rights", "extended_metadata_attribute", "audio_lang", "playback_restrictions", "regions"}) {
                    if (!copy.has(key)) {
                        copy.add(key, new JsonArray());
                    }
                }
                for (String key : new String[] {"is_location_chk_reqd", "is_out_of_home_playback_enabled", "is_timeshift_enabled"}) {
                    if (!copy.has(key)) {
                        copy.addProperty(key, key.equals("is_out_of_home_playback_enabled"));
                    }
                }
                if (!copy.has("timeshift_duration")) {
                    copy.addProperty("timeshift_duration", 0);
                }
                return copy;
            }
        }
        return null;
    }

    private JsonObject channelData(String id) {
        for (JsonElement e : arr(data, "channels")) {
            if (String.valueOf(str(e.getAsJsonObject(), "id")).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The programs of a channel overlapping [start, end): its schedule repeats back to back from
     * the data's schedule_anchor (seconds); each pass through it is one more episode.
     */
    private List<JsonObject> programs(JsonObject channel, long start, long end) {
        JsonObject source = channelData(str(channel, "id"));
        JsonArray schedule = arr(source, "schedule");
        List<JsonObject> out = new ArrayList<>();
        long cycle = 0;
        for (JsonElement e : schedule) {
            cycle += num(e.getAsJsonObject(), "duration", 1800);
        }
        if (cycle <= 0 || end <= start) {
            return out;
        }
        long anchor = num(data, "schedule_anchor", 0);
        long pass = Math.floorDiv(start - anchor, cycle);
        long t = anchor + pass * cycle;
        while (t < end) {
            for (JsonElement e : schedule) {
                JsonObject slot = e.getAsJsonObject();
                long duration = num(slot, "duration", 1800);
                if (t + duration > start && t < end) {
                    out.add(program(source, slot, t, duration, pass));
                }
                t += duration;
                if (t >= end) {
                    break;
                }
            }
            pass++;
        }
        return out;
    }

    private JsonObject program(JsonObject channel, JsonObject slot, long start, long duration, long pass) {
        JsonObject program = new JsonObject();
        String channelId = str(channel, "id");
        long now = now();
        program.addProperty("id", channelId + "~" + start);
        program.addProperty("channel_id", channelId);
        program.addProperty("name", str(slot, "name"));
        program.addProperty("description", str(slot, "description"));
        program.addProperty("type", slot.has("type") ? str(slot, "type") : "program");
        program.addProperty("start_time", start);
        program.addProperty("end_time", start + duration);
        program.addProperty("duration", duration);
        program.addProperty("is_live", start <= now && now < start + duration);
        program.addProperty("is_recording_enabled", bool(channel, "is_recording_enabled"));
        program.addProperty("is_catchup_enabled", bool(channel, "is_catchup_enabled"));
        program.addProperty("is_startover_enabled", bool(channel, "is_startover_enabled"));
        program.addProperty("is_timeshift_enabled", bool(channel, "is_timeshift_enabled"));
        if (slot.has("series_id")) {
            program.addProperty("series_id", str(slot, "series_id"));
            program.addProperty("series_name", slot.has("series_name") ? str(slot, "series_name") : str(slot, "name"));
            program.addProperty("episode_number", String.valueOf(pass + 1));
        }
        for (String key : Arrays.asList("category", "genre_list", "child_protection_rating", "year")) {
            if (slot.has(key)) {
                program.add(key, slot.get(key).deepCopy());
            }
        }
        return program;
    }

    /** A program by its id, channel~start, when the channel's schedule has one starting then. */
    private JsonObject programById(String id) {
        int cut = id.lastIndexOf('~');
        if (cut < 0) {
            return null;
        }
        JsonObject channel = channelData(id.substring(0, cut));
        long start = lng(id.substring(cut + 1), Long.MIN_VALUE);
        if (channel == null || start == Long.MIN_VALUE) {
            return null;
        }
        for (JsonObject program : programs(channel, start, start + 1)) {
            if (num(program, "start_time", -1) == start) {
                return program;
            }
        }
        return null;
    }

    // ---- aggregator: tile lists made from the data's tiles, and scheduled series episodes

    private JsonElement aggregator(String kind, List<String> r, Map<String, String> q) {
        if (kind.equals("managedlist") && r.size() == 2 && (r.get(0).equals("tile-list-v2") || r.get(0).equals("tile-list"))) {
            String listId = strip(r.get(1));
            JsonObject list = obj(obj(data, "tile_lists"), listId);
            if (list.size() == 0) {
                throw new Fail(404, "TILE_LIST_NOT_FOUND", "no tile list " + listId);
            }
            JsonArray tiles = new JsonArray();
            for (JsonElement id : arr(list, "tiles")) {
                tiles.add(catalogTile(id.getAsString(), q));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tile_list_id", listId);
            answer.addProperty("name", str(list, "name"));
            answer.add("tiles", tiles);
            return answer;
        }
        if (kind.equals("managedlist") && r.size() == 2 && r.get(0).equals("tile")) {
            return catalogTile(strip(r.get(1)), q);
        }
        if (kind.equals("recording") && r.size() == 2 && r.get(1).equals("scheduled_episodes")) {
            List<String> series = list(q.get("series_ids"));
            long start = now();
            long end = start + 3600L * num(data, "series_lookahead_hours", 24);
            JsonArray episodes = new JsonArray();
            for (JsonElement e : arr(data, "channels")) {
                for (JsonObject program : programs(e.getAsJsonObject(), start, end)) {
                    if (series.contains(str(program, "series_id"))) {
                        episodes.add(program);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("episodes", episodes);
            answer.addProperty("total", episodes.size());
            return answer;
        }
        throw new Fail(404, "NOT_FOUND", "no such aggregator call");
    }

    /**
     * One tile of the data's tiles, its items computed from its source: "on_now" (the program on
     * each channel now), "up_next" (the one after it), "channels" or "offers".
     */
    private JsonObject tile(String tileId) {
        JsonObject def = obj(obj(data, "tiles"), tileId);
        if (def.size() == 0) {
            throw new Fail(404, "TILE_NOT_FOUND", "no tile " + tileId);
        }
        String source = String.valueOf(str(def, "source"));
        long now = now();
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(data, source.equals("offers") ? "offers" : "channels")) {
            JsonObject src = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            if (source.equals("offers")) {
                item.addProperty("id", str(src, "offer_id"));
                item.addProperty("name", str(src, "name"));
                item.addProperty("description", str(src, "description"));
                item.addProperty("type", "offer");
                item.addProperty("offer_id", str(src, "offer_id"));
                item.addProperty("ref_id", str(src, "offer_id"));
                item.addProperty("ref_type", "offer");
            } else if (source.equals("channels")) {
                item.addProperty("id", str(src, "id"));
                item.addProperty("name", str(src, "name"));
                item.addProperty("type", "channel");
                item.addProperty("channel_id", str(src, "id"));
                item.addProperty("ref_id", str(src, "id"));
                item.addProperty("ref_type", "channel");
            } else {
                List<JsonObject> programs = programs(src, now, now + 1);
                if (source.equals("up_next") && !programs.isEmpty()) {
                    long next = num(programs.get(0), "end_time", now);
                    programs = programs(src, next, next + 1);
                }
                if (programs.isEmpty()) {
                    continue;
                }
                JsonObject program = programs.get(0);
                item.addProperty("id", str(program, "id"));
                item.addProperty("name", str(program, "name"));
                item.addProperty("title", str(program, "name"));
                item.addProperty("subtitle", str(src, "name"));
                item.addProperty("type", "program");
                item.addProperty("ref_id", str(program, "id"));
                item.addProperty("ref_type", "program");
                item.addProperty("channel_id", str(src, "id"));
                item.addProperty("program_id", str(program, "id"));
                item.addProperty("series_id", str(program, "series_id"));
                item.addProperty("start_time", num(program, "start_time", 0));
                item.addProperty("end_time", num(program, "end_time", 0));
                item.addProperty("duration", num(program, "duration", 0));
            }
            item.addProperty("tile_id", tileId);
            items.add(item);
        }
        JsonObject tile = new JsonObject();
        tile.addProperty("tile_id", tileId);
        tile.addProperty("tile_name", str(def, "name"));
        tile.addProperty("tile_type", def.has("tile_type") ? str(def, "tile_type") : "row");
        tile.add("tile_items", items);
        return tile;
    }

    /**
     * A tile whose items come from the catalog: "networks", "services", "series", "movies" (filtered by the
     * request's network or service) or "links" (the tile's own items: action buttons that open a
     * query, links to the shows and movies pages); any
     * other tile as [tile] makes it. "{network}" in the tile's query becomes the requested network.
     */
    private JsonObject catalogTile(String tileId, Map<String, String> q) {
        JsonObject def = obj(obj(data, "tiles"), tileId);
        String source = String.valueOf(str(def, "source"));
        if (!Arrays.asList("networks", "services", "series", "movies", "links").contains(source)) {
            return tile(tileId);
        }
        Map<String, String> filter = new HashMap<>();
        if (q.get("network") != null) {
            filter.put("network", q.get("network"));
        }
        List<String> serviceNetworks = new ArrayList<>();
        for (JsonElement e : arr(data, "networks")) {
            if (q.get("service") != null && q.get("service").equals(str(e.getAsJsonObject(), "service"))) {
                serviceNetworks.add(str(e.getAsJsonObject(), "id"));
            }
        }
        JsonArray items = new JsonArray();
        if (source.equals("networks")) {
            for (JsonElement e : arr(data, "networks")) {
                JsonObject network = e.getAsJsonObject();
                if (q.get("service") == null || serviceNetworks.contains(str(network, "id"))) {
                    items.add(tileItem(tileId, str(network, "id"), "network", str(network, "name"), null));
                }
            }
        } else if (source.equals("services")) {
            for (JsonElement e : arr(data, "services")) {
                JsonObject service = e.getAsJsonObject();
                items.add(tileItem(tileId, str(service, "id"), "service", str(service, "name"), null));
            }
        } else if (source.equals("links")) {
            for (JsonElement e : arr(def, "items")) {
                JsonObject link = e.getAsJsonObject();
                JsonObject item = tileItem(tileId, str(link, "id"), str(link, "type"), str(link, "name"), null);
                item.addProperty("url", str(link, "query"));
                item.addProperty("image_url", str(link, "image"));
                if (link.has("image")) {
                    // A marketing tile's picture, as the splash asks for it: the "wallpaper" image.
                    JsonObject image = new JsonObject();
                    image.addProperty("id", str(link, "id"));
                    image.addProperty("name", "wallpaper");
                    JsonArray formats = new JsonArray();
                    formats.add("png");
                    image.add("formats", formats);
                    image.addProperty("url", str(link, "image").replace("{server}", origin()));
                    JsonArray images = new JsonArray();
                    images.add(image);
                    item.add("images", images);
                }
                items.add(item);
            }
        } else {
            for (JsonObject found : catalog(list(source.equals("series") ? "series" : "vod"), filter)) {
                if ((source.equals("series") || contains(arr(found, "category"), "movies"))
                        && (q.get("service") == null || serviceNetworks.contains(str(found, "network")))) {
                    JsonObject item = tileItem(tileId, str(found, "id"), str(found, "type"), str(found, "name"), str(found, "description"));
                    item.addProperty("series_id", source.equals("series") ? str(found, "id") : null);
                    item.add("genre_list", arr(found, "genre_list"));
                    item.add("category", arr(found, "category"));
                    item.addProperty("year", str(found, "year"));
                    item.addProperty("child_protection_rating", str(found, "child_protection_rating"));
                    item.addProperty("duration", num(found, "duration", 0));
                    items.add(item);
                }
            }
        }
        JsonObject tile = new JsonObject();
        tile.addProperty("tile_id", tileId);
        tile.addProperty("tile_name", str(def, "name"));
        tile.addProperty("tile_type", def.has("tile_type") ? str(def, "tile_type") : "landscape");
        tile.addProperty("tile_query", def.has("query") ? str(def, "query").replace("{network}", String.valueOf(q.get("network"))) : null);
        tile.add("tile_items", items);
        return tile;
    }

    private static JsonObject tileItem(String tileId, String id, String type, String name, String description) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("tile_id", tileId);
        item.addProperty("name", name);
        item.addProperty("title", name);
        item.addProperty("description", description);
        item.addProperty("type", type);
        item.addProperty("ref_id", id);
        item.addProperty("ref_type", type);
        item.addProperty("thumbnail_id", id);
        return item;
    }

    // ---- catalog: networks, services, series (their seasons' episodes are on demand) and movies

    /** Guide calls on the catalog: series, on-demand inventories and networks; null when not one. */
    private JsonElement catalogGuide(List<String> r, Map<String, String> q) {
        String first = r.isEmpty() ? "" : r.get(0);
        if (r.size() == 2 && first.equals("series")) {
            // A series the catalog does not hold (one only the schedules name) is answered by seriesDetails.
            if (seriesList(list(strip(r.get(1)))).isEmpty()) {
                return null;
            }
            return inventories(seriesList(list(strip(r.get(1)))));
        }
        if (r.size() == 2 && first.equals("v2") && r.get(1).equals("series.json")) {
            if (seriesList(list(q.get("series_ids"))).isEmpty()) {
                return null;
            }
            return inventories(seriesList(list(q.get("series_ids"))));
        }
        if (r.size() == 2 && first.equals("vod")) {
            List<String> ids = list(strip(r.get(1)));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject vod : vods()) {
                if (ids.contains(str(vod, "id"))) {
                    found.add(vod);
                }
            }
            return inventories(found);
        }
        if (r.size() == 1 && first.equals("networks.json")) {
            List<String> ids = list(q.get("network_ids"));
            JsonArray networks = new JsonArray();
            for (JsonElement e : arr(data, "networks")) {
                if (ids.isEmpty() || ids.contains(str(e.getAsJsonObject(), "id"))) {
                    networks.add(e.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("networks", networks);
            return answer;
        }
        return null;
    }

    private static JsonObject inventories(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("inventories", list);
        answer.addProperty("total", list.size());
        return answer;
    }

    /** The series of the data with these ids (all when none), without their seasons. */
    private List<JsonObject> seriesList(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(data, "series")) {
            JsonObject series = e.getAsJsonObject().deepCopy();
            if (ids.isEmpty() || ids.contains(str(series, "id"))) {
                series.remove("seasons");
                series.addProperty("type", "series");
                series.addProperty("thumbnail_id", str(series, "id"));
                series.addProperty("provider_id", str(series, "network"));
                series.addProperty("metadata_root_id", str(series, "id"));
                out.add(series);
            }
        }
        return out;
    }

    /** Every on-demand item: each episode of the series' seasons, then each movie. */
    private List<JsonObject> vods() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(data, "series")) {
            JsonObject series = e.getAsJsonObject();
            for (JsonElement s : arr(series, "seasons")) {
                long season = num(s.getAsJsonObject(), "season_number", 1);
                long episode = 0;
                for (JsonElement name : arr(s.getAsJsonObject(), "episodes")) {
                    JsonObject vod = new JsonObject();
                    vod.addProperty("id", str(series, "id") + "-s" + season + "e" + (++episode));
                    vod.addProperty("name", name.getAsString());
                    vod.addProperty("description", str(series, "name") + ", season " + season + " episode " + episode);
                    vod.addProperty("series_id", str(series, "id"));
                    vod.addProperty("series_name", str(series, "name"));
                    vod.addProperty("season_number", season);
                    vod.addProperty("episode_number", episode);
                    vod.addProperty("duration", num(series, "episode_duration", 1800));
                    vod.addProperty("original_air_date", num(data, "schedule_anchor", 0) + 86400L * (100 * season + episode));
                    vod.addProperty("popularity", num(series, "popularity", 0));
                    for (String key : Arrays.asList("network", "genre_list", "category", "year", "child_protection_rating")) {
                        if (series.has(key)) {
                            vod.add(key, series.get(key).deepCopy());
                        }
                    }
                    out.add(onDemand(vod));
                }
            }
        }
        for (JsonElement e : arr(data, "movies")) {
            JsonObject movie = e.getAsJsonObject().deepCopy();
            JsonArray category = new JsonArray();
            category.add("movies");
            movie.add("category", category);
            out.add(onDemand(movie));
        }
        return out;
    }

    private static JsonObject onDemand(JsonObject vod) {
        vod.addProperty("type", "vod");
        vod.addProperty("media_id", str(vod, "id"));
        vod.addProperty("media_class", "VOD");
        vod.addProperty("thumbnail_id", str(vod, "id"));
        vod.addProperty("provider_id", str(vod, "network"));
        return vod;
    }

    /** Whether the item (series, on-demand item or program) passes the request's filters. */
    private boolean matches(JsonObject item, Map<String, String> q) {
        String text = q.get("q");
        String network = q.containsKey("provider_networks") ? q.get("provider_networks") : q.get("network");
        String genre = q.containsKey("genre_list") ? q.get("genre_list") : q.get("genre");
        String rating = q.containsKey("child_protection_rating") ? q.get("child_protection_rating") : q.get("parental_rating");
        return (text == null || text.isEmpty() || String.valueOf(str(item, "name")).toLowerCase().contains(text.toLowerCase()))
                && (network == null || list(network).isEmpty() || list(network).contains(str(item, "network")))
                && (genre == null || list(genre).isEmpty() || overlaps(arr(item, "genre_list"), list(genre)))
                && (q.get("category") == null || list(q.get("category")).isEmpty() || overlaps(arr(item, "category"), list(q.get("category"))))
                && (rating == null || list(rating).isEmpty() || list(rating).contains(str(item, "child_protection_rating")))
                && (q.get("series_id") == null || q.get("series_id").equals(str(item, "series_id")) || q.get("series_id").equals(str(item, "id")))
                && (q.get("season_number") == null || q.get("season_number").isEmpty() || q.get("season_number").equals(str(item, "season_number")));
    }

    /** The catalog items of the ref types asked for ("series", "vod") that pass the filters, most popular first. */
    private List<JsonObject> catalog(List<String> types, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        if (types.contains("series")) {
            for (JsonObject series : seriesList(new ArrayList<>())) {
                if (matches(series, q)) {
                    out.add(series);
                }
            }
        }
        if (types.contains("vod")) {
            for (JsonObject vod : vods()) {
                if (matches(vod, q)) {
                    out.add(vod);
                }
            }
        }
        out.sort((a, b) -> Long.compare(num(b, "popularity", 0), num(a, "popularity", 0)));
        return out;
    }

    /** Search calls on the catalog: search, search-grouped, popular, related and suggestions. */
    private JsonElement catalogSearch(String method, List<String> r, Map<String, String> q) {
        String last = r.isEmpty() ? "" : r.get(r.size() - 1);
        if (!method.equals("GET")) {
            throw new Fail(405, "METHOD_NOT_ALLOWED", method);
        }
        if (last.equals("search.json") || last.equals("search-grouped.json")) {
            List<JsonObject> found = catalog(list(q.getOrDefault("ref_types", "series,vod")), q);
            // Channels by name, in the regions asked for (any when none), after the shows and movies.
            if (list(q.get("ref_types")).contains("channel")) {
                for (JsonElement e : arr(data, "channels")) {
                    JsonObject channel = e.getAsJsonObject().deepCopy();
                    channel.addProperty("type", "channel");
                    if (matches(channel, q) && (list(q.get("regions")).isEmpty() || overlaps(arr(channel, "regions"), list(q.get("regions"))))) {
                        found.add(channel);
                    }
                }
            }
            JsonObject answer = page(found, q, "hits", "offset", "length");
            answer.add("navigators", facets(found, q.get("facets")));
            return answer;
        }
        if (last.equals("popular.json")) {
            String type = String.valueOf(q.get("recommendation_type"));
            List<JsonObject> found = catalog(type.contains("movie") ? list("vod")
                    : type.contains("series") ? list("series") : list("series,vod"), q);
            if (type.contains("movie")) {
                found.removeIf(item -> !contains(arr(item, "category"), "movies"));
            }
            return page(found, q, "recommendation", "start_index", "length");
        }
        if (last.equals("related.json")) {
            JsonObject item = null;
            List<JsonObject> all = catalog(list("series,vod"), new HashMap<>());
            for (JsonObject candidate : all) {
                if (String.valueOf(str(candidate, "id")).equals(q.get("ref_id"))) {
                    item = candidate;
                }
            }
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject candidate : all) {
                if (item != null && candidate != item && candidate.get("series_id") == null
                        && (overlaps(arr(candidate, "genre_list"), strings(arr(item, "genre_list")))
                            || String.valueOf(str(candidate, "network")).equals(str(item, "network")))) {
                    related.add(candidate);
                }
            }
            Map<String, String> paging = new HashMap<>();
            paging.put("length", q.getOrDefault("limit", "20"));
            return page(related, paging, "hits", "offset", "length");
        }
        if (last.equals("suggestions.json")) {
            String text = String.valueOf(q.get("q")).toLowerCase();
            int limit = (int) lng(q.get("limit"), 10);
            JsonArray suggestions = new JsonArray();
            for (JsonElement e : arr(data, "suggestions")) {
                if (e.getAsString().contains(text) && suggestions.size() < limit) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.addProperty("name", e.getAsString());
                    suggestion.addProperty("text", e.getAsString());
                    suggestions.add(suggestion);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("suggestions", suggestions);
            answer.add("search_suggestions", suggestions.deepCopy());
            return answer;
        }
        throw new Fail(404, "NOT_FOUND", "no such search call");
    }

    /** One page of the items as {ref_id, ref_type, name, series_id} entries under [key], with the total. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> q, String key, String offsetKey, String lengthKey) {
        int offset = (int) lng(q.get(offsetKey), 0);
        int length = (int) lng(q.get(lengthKey), 50);
        JsonArray hits = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && hits.size() < length; i++) {
            JsonObject item = items.get(i);
            JsonObject hit = new JsonObject();
            hit.addProperty("ref_id", str(item, "id"));
            hit.addProperty("ref_type", String.valueOf(str(item, "type")));
            hit.addProperty("name", str(item, "name"));
            hit.addProperty("series_id", str(item, "series_id"));
            hits.add(hit);
        }
        JsonObject answer = new JsonObject();
        answer.add(key, hits);
        answer.addProperty("total", items.size());
        answer.addProperty("next_index", offset + hits.size() < items.size() ? offset + hits.size() : 0);
        return answer;
    }

    /** The facets asked for (e.g. season_number): each value found, with its count. */
    private static JsonArray facets(List<JsonObject> items, String names) {
        JsonArray navigators = new JsonArray();
        for (String name : list(names)) {
            Map<String, Integer> counts = new java.util.TreeMap<>();
            for (JsonObject item : items) {
                if (str(item, name) != null) {
                    counts.merge(str(item, name), 1, Integer::sum);
                }
            }
            JsonArray entries = new JsonArray();
            counts.forEach((value, count) -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", value);
                entry.addProperty("value", value);
                entry.addProperty("count", count);
                entries.add(entry);
            });
            JsonObject navigator = new JsonObject();
            navigator.addProperty("name", name);
            navigator.add("entries", entries);
            navigator.addProperty("count", items.size());
            navigators.add(navigator);
        }
        return navigators;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    // ---- recordings

    private JsonElement recording(HttpExchange ex, String method, List<String> r, Map<String, String> q) throws IOException {
        if (r.size() < 5 || !r.get(0).equals("accounts") || !r.get(2).equals("profiles")) {
            throw new Fail(404, "NOT_FOUND", "no such recording call");
        }
        Session s = session(ex, r.get(1));
        AccountState a = account(s.accountId);
        String profileId = r.get(3);
        profile(a, profileId);
        List<String> call = r.subList(4, r.size());
        String first = call.get(0);
        if (first.equals("recordings.json") && method.equals("GET")) {
            return recordings(a, profileId, q);
        }
        if (call.size() == 2 && first.equals("recordings") && method.equals("POST")) {
            return recordingAction(a, s.accountId, profileId, strip(call.get(1)), body(ex));
        }
        if (call.size() == 3 && first.equals("recordings") && call.get(1).equals("programs") && method.equals("GET")) {
            String programId = strip(call.get(2));
            for (JsonObject rec : a.recordings) {
                if (profileId.equals(str(rec, "profile_id")) && programId.equals(str(rec, "program_id"))) {
                    return withStatus(rec);
                }
            }
            // An ended catch-up program (within the channel's catchup_duration) has the channel's catch-up recording.
            JsonObject program = programById(programId);
            JsonObject channel = program == null ? null : channelData(str(program, "channel_id"));
            if (channel != null && bool(channel, "is_catchup_enabled") && num(program, "end_time", 0) <= now()
                    && num(program, "start_time", 0) >= now() - num(channel, "catchup_duration", now())) {
                JsonObject rec = newRecording(s.accountId, profileId, program, new JsonObject());
                rec.addProperty("id", "catchup-" + programId);
                rec.addProperty("media_id", "catchup-" + programId);
                return withStatus(rec);
            }
            throw new Fail(404, "RECORDING_NOT_FOUND", "no recording of program " + programId);
        }
        if (first.equals("series-recordings.json") && method.equals("GET")) {
            JsonObject answer = new JsonObject();
            JsonArray rules = new JsonArray();
            for (JsonObject rule : a.seriesRules) {
                if (profileId.equals(str(rule, "profile_id"))) {
                    rules.add(rule);
                }
            }
            // The recordings that these rules scheduled (seriesRule made them from the guide).
            JsonArray scheduled = new JsonArray();
            for (JsonObject rec : a.recordings) {
                for (JsonElement rule : rules) {
                    if (profileId.equals(str(rec, "profile_id")) && str(rule.getAsJsonObject(), "id").equals(str(rec, "series_recording_id"))) {
                        scheduled.add(withStatus(rec));
                    }
                }
            }
            answer.add("recordings", scheduled);
            answer.add("series_recordings", rules);
            answer.addProperty("total", rules.size());
            return answer;
        }
        if (first.equals("series-recordings.json") && method.equals("POST")) {
            return seriesRule(a, s.accountId, profileId, null, body(ex));
        }
        if (call.size() == 2 && first.equals("series-recordings") && method.equals("PUT")) {
            return seriesRule(a, s.accountId, profileId, strip(call.get(1)), body(ex));
        }
        if (first.equals("usage-summary.json") && method.equals("GET")) {
            return usage(a, s.accountId);
        }
        if (call.size() >= 2 && first.equals("series") && method.equals("DELETE")) {
            String seriesId = call.get(1);
            List<String> channels = call.size() == 3 ? new ArrayList<>() : list(q.get("channel_ids"));
            long now = now();
            a.seriesRules.removeIf(rule -> profileId.equals(str(rule, "profile_id")) && seriesId.equals(str(rule, "series_id"))
                    && (channels.isEmpty() || channels.contains(str(rule, "channel_id"))));
            a.recordings.removeIf(rec -> profileId.equals(str(rec, "profile_id")) && seriesId.equals(str(rec, "series_id"))
                    && num(rec, "start_time", 0) > now && (channels.isEmpty() || channels.contains(str(rec, "channel_id"))));
            return null;
        }
        throw new Fail(404, "NOT_FOUND", "no such recording call");
    }

    private JsonObject recordings(AccountState a, String profileId, Map<String, String> q) {
        List<String> channels = list(q.get("channel_ids"));
        List<String> programs = list(q.get("program_ids"));
        long from = lng(q.get("start_time"), Long.MIN_VALUE);
        long to = lng(q.get("end_time"), Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonObject stored : a.recordings) {
            JsonObject rec = withStatus(stored);
            if (!profileId.equals(str(rec, "profile_id"))
                    || (q.get("status") != null && !q.get("status").equals("all")
                        && !list(q.get("status")).contains(str(rec, "recording_status")))
                    || (!channels.isEmpty() && !channels.contains(str(rec, "channel_id")))
                    || (!programs.isEmpty() && !programs.contains(str(rec, "program_id")))
                    || (q.get("series_id") != null && !q.get("series_id").equals(str(rec, "series_id")))
                    || num(rec, "end_time", 0) <= from || num(rec, "start_time", 0) >= to) {
                continue;
            }
            list.add(rec);
        }
        JsonObject answer = new JsonObject();
        answer.add("recordings", list);
        JsonArray rules = new JsonArray();
        if ("true".equals(q.get("include_series_recordings"))) {
            for (JsonObject rule : a.seriesRules) {
                if (profileId.equals(str(rule, "profile_id"))) {
                    rules.add(rule);
                }
            }
        }
        answer.add("series_recordings", rules);
        answer.addProperty("total", list.size());
        return answer;
    }

    /** The actions on one program's recording: record, update, cancel and delete. */
    private JsonObject recordingAction(AccountState a, String accountId, String profileId, String action, JsonObject input) {
        JsonObject existing = null;
        for (JsonObject rec : a.recordings) {
            if (profileId.equals(str(rec, "profile_id"))
                    && (String.valueOf(str(rec, "id")).equals(str(input, "recording_id"))
                    || String.valueOf(str(rec, "program_id")).equals(str(input, "program_id")))) {
                existing = rec;
            }
        }
        switch (action) {
            case "record": {
                if (existing != null) {
                    return withStatus(existing);
                }
                JsonObject program = programById(String.valueOf(str(input, "program_id")));
                if (program == null) {
                    throw new Fail(404, "PROGRAM_NOT_FOUND", "no program " + str(input, "program_id"));
                }
                JsonObject rec = newRecording(accountId, profileId, program, input);
                if (used(a) + num(rec, "duration", 0) > num(accountData(accountId), "recording_quota_seconds", 0)) {
                    throw new Fail(403, "QUOTA_EXCEEDED", "the recording would exceed the account's recording time");
                }
                a.recordings.add(rec);
                return withStatus(rec);
            }
            case "update": {
                if (existing == null) {
                    throw new Fail(404, "RECORDING_NOT_FOUND", "no such recording");
                }
                if (input.has("post_roll_duration") && !input.get("post_roll_duration").isJsonNull()) {
                    long postRoll = lng(str(input, "post_roll_duration"), 0);
                    existing.addProperty("post_roll_duration", String.valueOf(postRoll));
                    existing.addProperty("recording_end_time", num(existing, "end_time", 0) + postRoll);
                }
                return withStatus(existing);
            }
            case "cancel":
            case "delete": {
                if (existing == null) {
                    throw new Fail(404, "RECORDING_NOT_FOUND", "no such recording");
                }
                a.recordings.remove(existing);
                JsonObject gone = withStatus(existing);
                gone.addProperty("recording_status", action.equals("cancel") ? "cancelled" : "deleted");
                return gone;
            }
            default:
                throw new Fail(400, "UNKNOWN_ACTION", "no recording action " + action);
        }
    }

    private JsonObject newRecording(String accountId, String profileId, JsonObject program, JsonObject input) {
        JsonObject channel = channelData(str(program, "channel_id"));
        if (channel == null || !bool(channel, "is_recording_enabled")) {
            throw new Fail(403, "RECORDING_NOT_ALLOWED", "the channel cannot be recorded");
        }
        long postRoll = lng(str(input, "post_roll_duration"), 0);
        long start = num(program, "start_time", 0);
        long end = num(program, "end_time", 0);
        JsonObject rec = new JsonObject();
        String id = "rec-" + (++counter);
        rec.addProperty("id", id);
        rec.addProperty("account_id", accountId);
        rec.addProperty("profile_id", profileId);
        rec.addProperty("program_id", str(program, "id"));
        rec.addProperty("channel_id", str(program, "channel_id"));
        rec.addProperty("name", str(program, "name"));
        rec.addProperty("description", str(program, "description"));
        rec.addProperty("series_id", str(program, "series_id"));
        rec.addProperty("series_name", str(program, "series_name"));
        rec.addProperty("episode_number", str(program, "episode_number"));
        rec.addProperty("start_time", start);
        rec.addProperty("end_time", end);
        rec.addProperty("recording_start_time", start);
        rec.addProperty("recording_end_time", end + postRoll);
        rec.addProperty("duration", end - start + postRoll);
        // A channel that keeps its recordings only for a time (recording_retention_seconds) gives them an expiry.
        if (channel.has("recording_retention_seconds")) {
            rec.addProperty("expiry_time", end + num(channel, "recording_retention_seconds", 0));
        }
        rec.addProperty("post_roll_duration", String.valueOf(postRoll));
        rec.addProperty("creation_time", now());
        rec.addProperty("media_class", "RECORDING");
        rec.addProperty("media_id", id);
        // Where the network recorder keeps it (its seek thumbnails are named after these).
        rec.addProperty("backend_channel_id", str(program, "channel_id"));
        rec.addProperty("rec_uid", accountId);
        rec.addProperty("netpvr_shard_id", str(obj(data, "media"), "netpvr_shard_id"));
        rec.add("sku_id", arr(obj(data, "media"), "recording_sku_ids").deepCopy());
        rec.addProperty("client_device_id", str(input, "client_device_id"));
        if (input.has("recording_devices")) {
            rec.add("recording_devices", input.get("recording_devices").deepCopy());
        }
        if (program.has("category")) {
            rec.add("category", program.get("category").deepCopy());
        }
        // The kind the recording lists file it under: a programme of the movies category is a movie, any other tv.
        rec.addProperty("_category", program.has("category") && contains(arr(program, "category"), "movies") ? "movies" : "tv");
        return rec;
    }

    /** The recording with its status as of now: scheduled, ongoing or completed. */
    private JsonObject withStatus(JsonObject rec) {
        JsonObject copy = rec.deepCopy();
        long now = now();
        String status = now < num(rec, "recording_start_time", 0) ? "scheduled"
                : now < num(rec, "recording_end_time", 0) ? "ongoing" : "completed";
        copy.addProperty("recording_status", status);
        return copy;
    }

    /**
     * Creates or changes a series rule and records the series' programs on its channel(s) within
     * the data's series_lookahead_hours.
     */
    private JsonObject seriesRule(AccountState a, String accountId, String profileId, String seriesId, JsonObject input) {
        String series = seriesId != null ? seriesId : str(input, "series_id");
        if (series == null) {
            throw new Fail(400, "MISSING_SERIES_ID", "series_id is required");
        }
        JsonObject rule = null;
        for (JsonObject existing : a.seriesRules) {
            // One rule per channel of a series (the app sends one per channel), unless it records on all channels.
            if (profileId.equals(str(existing, "profile_id")) && series.equals(str(existing, "series_id"))
                    && (!input.has("channel_id") || bool(input, "is_series_across_all_channels")
                        || String.valueOf(str(input, "channel_id")).equals(str(existing, "channel_id")))) {
                rule = existing;
            }
        }
        if (rule == null) {
            if (seriesId != null) {
                throw new Fail(404, "SERIES_RECORDING_NOT_FOUND", "no series recording " + seriesId);
            }
            rule = new JsonObject();
            rule.addProperty("id", "series-" + (++counter));
            rule.addProperty("profile_id", profileId);
            rule.addProperty("creation_time", now());
            a.seriesRules.add(rule);
        }
        for (Map.Entry<String, JsonElement> e : input.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals("id") && !e.getKey().equals("objectBoxId")) {
                rule.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        rule.addProperty("series_id", series);
        rule.addProperty("recording_status", "active");
        boolean allChannels = bool(rule, "is_series_across_all_channels");
        long start = now();
        long end = start + 3600L * num(data, "series_lookahead_hours", 24);
        for (JsonElement e : arr(data, "channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (!allChannels && !String.valueOf(str(channel, "id")).equals(str(rule, "channel_id"))) {
                continue;
            }
            if (!bool(channel, "is_recording_enabled")) {
                continue;
            }
            for (JsonObject program : programs(channel, start, end)) {
                if (series.equals(str(program, "series_id"))) {
                    boolean have = false;
                    for (JsonObject rec : a.recordings) {
                        have |= profileId.equals(str(rec, "profile_id")) && str(program, "id").equals(str(rec, "program_id"));
                    }
                    if (have) {
                        continue;
                    }
                    JsonObject input2 = new JsonObject();
                    input2.addProperty("post_roll_duration", str(rule, "post_roll_duration"));
                    JsonObject rec = newRecording(accountId, profileId, program, input2);
                    if (used(a) + num(rec, "duration", 0) <= num(accountData(accountId), "recording_quota_seconds", 0)) {
                        rec.addProperty("series_recording_id", str(rule, "id"));
                        a.recordings.add(rec);
                    }
                }
            }
        }
        return rule;
    }

    /** Seconds of recording time taken by the account's recordings. */
    private long used(AccountState a) {
        long used = 0;
        for (JsonObject rec : a.recordings) {
            used += num(rec, "duration", 0);
        }
        return used;
    }

    private JsonObject usage(AccountState a, String accountId) {
        long allotted = num(accountData(accountId), "recording_quota_seconds", 0);
        long used = used(a);
        JsonObject answer = new JsonObject();
        // The usage summary is in minutes (RecordingUsageSummary); the data and recordings keep seconds.
        answer.addProperty("time_used", used / 60);
        answer.addProperty("time_alloted", allotted / 60);
        answer.addProperty("time_available", Math.max(0, allotted - used) / 60);
        return answer;
    }

    // ---- vending: offers from the data; purchases are never confirmed

    private JsonElement vending(HttpExchange ex, String method, List<String> r, Map<String, String> q) {
        if (method.equals("GET") && r.size() == 2 && r.get(0).equals("offers")) {
            List<String> ids = list(strip(r.get(1)));
            JsonArray offers = new JsonArray();
            for (JsonElement e : arr(data, "offers")) {
                if (ids.contains(str(e.getAsJsonObject(), "offer_id"))) {
                    offers.add(e.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("offers", offers);
            return answer;
        }
        if (method.equals("GET") && r.size() == 5 && r.get(0).equals("accounts") && r.get(4).equals("purchased.json")) {
            return purchased(session(ex, r.get(1)).accountId);
        }
        throw new Fail(404, "NOT_FOUND", "no such vending call");
    }

    /**
     * The offers the account's data entry says it subscribes to ("subscribed_offers", its package
     * from outside the app). Billing is not rebuilt: nothing bought in the app is ever added.
     */
    private JsonObject purchased(String accountId) {
        JsonArray purchased = new JsonArray();
        for (JsonElement id : arr(accountData(accountId), "subscribed_offers")) {
            for (JsonElement e : arr(data, "offers")) {
                JsonObject offer = e.getAsJsonObject();
                if (id.getAsString().equals(str(offer, "offer_id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("offer_id", str(offer, "offer_id"));
                    item.addProperty("purchase_type", str(offer, "purchase_type"));
                    item.addProperty("status", "active");
                    item.add("sku_ids", arr(offer, "sku").deepCopy());
                    purchased.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("purchased", purchased);
        answer.add("purchase_infos", new JsonArray());
        answer.addProperty("total", purchased.size());
        return answer;
    }

    // ---- prefs: recently watched, per user of the account

    private JsonElement prefs(HttpExchange ex, String method, List<String> r, Map<String, String> q) throws IOException {
        if (r.size() != 3 || !r.get(0).equals("users") || !r.get(2).equals("recents.json")) {
            throw new Fail(404, "NOT_FOUND", "no such prefs call");
        }
        Session s = bearer(ex);
        AccountState a = account(s.accountId);
        List<JsonObject> items = a.recents.computeIfAbsent(r.get(1), k -> seededRecents(s.accountId));
        if (method.equals("POST")) {
            for (JsonElement e : arr(body(ex), "recentlist_items")) {
                JsonObject item = e.getAsJsonObject();
                if (!item.has("profile_id")) {
                    item.addProperty("profile_id", s.profileId);
                }
                items.removeIf(old -> String.valueOf(str(old, "ref_id")).equals(str(item, "ref_id"))
                        && String.valueOf(str(old, "profile_id")).equals(str(item, "profile_id")));
                items.add(0, item);
            }
            return null;
        }
        if (!method.equals("GET")) {
            throw new Fail(405, "METHOD_NOT_ALLOWED", method);
        }
        List<String> refIds = list(q.get("ref_ids"));
        int limit = (int) lng(q.get("limit"), Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            if ((q.get("ref_type") != null && !q.get("ref_type").equals(str(item, "ref_type")))
                    || (q.get("completed") != null && Boolean.parseBoolean(q.get("completed")) != bool(item, "completed"))
                    || (!refIds.isEmpty() && !refIds.contains(str(item, "ref_id")))
                    || (q.get("profile_id") != null && !q.get("profile_id").equals(str(item, "profile_id")))
                    || list.size() >= limit) {
                continue;
            }
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("recentlist_items", list);
        return answer;
    }

    /** What a user of the account watched before this server started: the account's "recents" in the data file. */
    private List<JsonObject> seededRecents(String accountId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(accountData(accountId), "recents")) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    // ---- blackouts: schedule slots marked "blackout" (with "blackout_type" and "blackout_media_id")

    private JsonObject blackout(String channelId, boolean range, Map<String, String> q) {
        JsonObject channel = channelData(channelId);
        if (channel == null) {
            throw new Fail(404, "CHANNEL_NOT_FOUND", "no channel " + channelId);
        }
        long start = range ? lng(q.get("start_time"), now()) : now();
        long end = range ? Math.max(start + 1, lng(q.get("end_time"), start + 1)) : start + 1;
        JsonObject slot = null;
        for (JsonObject program : programs(channel, start, end)) {
            for (JsonElement e : arr(channel, "schedule")) {
                JsonObject candidate = e.getAsJsonObject();
                if (slot == null && bool(candidate, "blackout") && String.valueOf(str(candidate, "name")).equals(str(program, "name"))) {
                    slot = candidate;
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (range) {
            answer.addProperty("blackout", slot != null);
        } else {
            answer.addProperty("type", slot == null ? "none" : slot.has("blackout_type") ? str(slot, "blackout_type") : "image");
            answer.addProperty("media_id", slot == null ? "" : str(slot, "blackout_media_id"));
        }
        return answer;
    }

    // ---- emergency alerts: those of the data that are on now for the FIPS code

    private JsonArray alerts(String fipsCode) {
        long now = now();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "eas_alerts")) {
            JsonObject alert = e.getAsJsonObject();
            if (contains(arr(alert, "fips_codes"), fipsCode)
                    && num(alert, "start_time", 0) <= now && now < num(alert, "end_time", Long.MAX_VALUE)) {
                JsonObject copy = alert.deepCopy();
                copy.remove("fips_codes");
                out.add(copy);
            }
        }
        return out;
    }

    /**
     * The alert's audio: a silent 8 kHz mono 16-bit WAV as long as the alert's audio_seconds (the
     * spoken message itself is not rebuilt).
     */
    private byte[] alertAudio(String alertId) {
        for (JsonElement e : arr(data, "eas_alerts")) {
            JsonObject alert = e.getAsJsonObject();
            if (alertId.equals(str(alert, "id"))) {
                int samples = (int) (8000 * Math.max(1, num(alert, "audio_seconds", 1)));
                alertAudioServed.add(alertId);
                java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 2 * samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples);
                wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
                wav.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
                wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
                return wav.array();
            }
        }
        throw new Fail(404, "ALERT_NOT_FOUND", "no alert " + alertId);
    }

    // ---- dma: the market of a code

    /** The market of the code; without a code, the market of the caller's IP address. */
    private JsonElement dma(HttpExchange ex, String method, List<String> r, Map<String, String> q) {
        if (method.equals("GET") && r.size() == 1 && r.get(0).equals("dma.json")) {
            String code = q.get("code");
            String ip = remoteIp(ex);
            for (JsonElement e : arr(data, "dmas")) {
                JsonObject dma = e.getAsJsonObject();
                if (code != null ? String.valueOf(str(dma, "code")).equalsIgnoreCase(code) : contains(arr(dma, "ips"), ip)) {
                    JsonObject answer = dma.deepCopy();
                    answer.remove("ips");
                    return answer;
                }
            }
            throw new Fail(404, "DMA_NOT_FOUND", "no market for " + (code != null ? "code " + code : ip));
        }
        throw new Fail(404, "NOT_FOUND", "no such dma call");
    }

    // ---- data and state

    private void reloadIfChanged() throws IOException {
        // A file caught while a test rewrites or replaces it (gone for a moment, or cut short) is
        // read again once the write is through.
        for (int attempt = 0; ; attempt++) {
            try {
                long stamp = Files.getLastModifiedTime(dataFile).toMillis() ^ Files.size(dataFile);
                if (stamp != dataStamp) {
                    data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
                    dataStamp = stamp;
                }
                return;
            } catch (IOException | RuntimeException partial) {
                if (attempt == 20) {
                    throw partial;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    private JsonObject accountData(String accountId) {
        for (JsonElement e : arr(data, "accounts")) {
            if (String.valueOf(str(e.getAsJsonObject(), "account_id")).equals(accountId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "ACCOUNT_NOT_FOUND", "no account " + accountId);
    }

    /**
     * The account's state; it is seeded from the data file, and seeded again (dropping what was
     * made) only when the account's entry in the file changes.
     */
    private AccountState account(String accountId) {
        JsonObject entry = accountData(accountId);
        String seed = entry.toString();
        AccountState a = accounts.get(accountId);
        if (a == null || !a.seed.equals(seed)) {
            a = new AccountState();
            a.seed = seed;
            a.profiles = arr(entry, "profiles").deepCopy();
            for (JsonElement e : a.profiles) {
                e.getAsJsonObject().addProperty("account_id", accountId);
            }
            accounts.put(accountId, a);
        }
        return a;
    }

    private JsonObject profile(AccountState a, String profileId) {
        for (JsonElement e : a.profiles) {
            if (String.valueOf(str(e.getAsJsonObject(), "profile_id")).equals(profileId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "PROFILE_NOT_FOUND", "no profile " + profileId);
    }

    // ---- small helpers

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String remoteIp(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new Fail(400, "BAD_REQUEST", "the body is not a JSON object");
            }
            return element.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Fail(400, "BAD_REQUEST", "the body is not JSON");
        }
    }

    private static List<String> segments(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                out.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(key, value);
        }
        return out;
    }

    /** "a.json" -> "a". */
    private static String strip(String segment) {
        return segment.endsWith(".json") ? segment.substring(0, segment.length() - 5) : segment;
    }

    private static List<String> list(String commaSeparated) {
        List<String> out = new ArrayList<>();
        if (commaSeparated != null) {
            for (String s : commaSeparated.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static long lng(String value, long fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null || key == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key, long fallback) {
        return lng(str(o, key), fallback);
    }

    private static boolean bool(JsonObject o, String key) {
        return Boolean.parseBoolean(str(o, key));
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlaps(JsonArray array, List<String> values) {
        for (String v : values) {
            if (contains(array, v)) {
                return true;
            }
        }
        return false;
    }
}
