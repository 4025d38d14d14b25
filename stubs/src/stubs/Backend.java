/*
 * A small working stand-in for the FOS app's back end, which can't be had here: the JSON posts of
 * APIInterface under URLs.BASE_URL, CallAPI's Volley multipart posts to createCSP_URl + "sdac" and
 * kyc_URl + "airkc" / "asrkc", plus a plain stand-in for the app store's listing page that
 * VersionChecker reads. Every answer is computed from in-memory state seeded from /backend-data.json.
 * setUnreachable takes operations off the network, as an outage does, for the app's failure paths.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;

public final class Backend {
    private static final String APP_PACKAGE = "com.developer.fosapp";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Set<String> OPERATIONS = Set.of("scag", "taac", "ul", "af", "apr", "vcg", "pav", "sdac", "airkc", "asrkc");
    private static final Set<String> MULTIPART_OPERATIONS = Set.of("sdac", "airkc", "asrkc");
    private static final List<String> LOGIN_FIELDS = List.of("address", "status", "username", "emailToken",
            "userID", "firstName", "lastName", "empId", "mobileNo", "dob");
    private static final List<String> CSP_LIST_FIELDS = List.of("agentID", "agentName", "emailID", "mobileNumber",
            "registrationDate", "status", "kycStatus", "address", "agentCategory", "kycRequestRejectedRemarks");
    /** sdac text parts and the CSP field each is stored under; then its photo parts and their names. */
    private static final Map<String, String> SDAC_FIELDS = pairs("b1", "agentName", "b2", "agentCategory",
            "b3", "contactName", "b4", "emailID", "b5", "gender", "b6", "mobileNumber", "b7", "state", "b8", "city",
            "b9", "pincode", "b10", "address", "b11", "accountName", "b12", "accountNo", "b13", "ifsc",
            "b14", "accountType", "b15", "panNumber", "b16", "vintage", "b17", "annualRevenue", "b19", "shopLocation");
    private static final Map<String, String> SDAC_PHOTOS = pairs("b18", "cspPhoto", "b20", "shopPhoto1", "b21", "shopPhoto2");
    private static final Pattern PAN = Pattern.compile("^[A-Z]{5}[0-9]{4}[A-Z]$");
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ALPHANUMERIC = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Backend instance;

    private final HttpServer server;
    private String listedVersion;
    private JsonArray users, states, csps;
    private final Map<String, String> sessions = new LinkedHashMap<>();         // username -> deviceId
    private final Map<String, String[]> captchas = new HashMap<>();             // email -> {salt, captchaText}
    private final Map<JsonObject, byte[]> imageBytes = new IdentityHashMap<>(); // image descriptor -> content
    private final Set<String> unreachable = ConcurrentHashMap.newKeySet();

    /** An uploaded file part. */
    private record Upload(String name, String type, byte[] data) {}

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        reset();
        server.start();
    }

    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        JsonObject seed;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) throw new IllegalStateException("/backend-data.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        listedVersion = seed.get("listedVersion").getAsString();
        users = seed.getAsJsonArray("users");
        states = seed.getAsJsonArray("states");
        csps = seed.getAsJsonArray("csps");
        for (JsonObject csp : objects(csps)) {
            if (!csp.has("passwordLinksSent")) csp.addProperty("passwordLinksSent", 0);
            if (!csp.has("images")) csp.add("images", new JsonObject());
            if (!csp.has("kycRequests")) csp.add("kycRequests", new JsonArray());
        }
        sessions.clear();
        captchas.clear();
        imageBytes.clear();
        unreachable.clear();
    }

    /** From now on, requests for these operations lose their connection with no answer. */
    public void setUnreachable(String... operations) {
        unreachable.clear();
        unreachable.addAll(List.of(operations));
    }

    public synchronized void setListedVersion(String version) {
        listedVersion = version;
    }

    public synchronized JsonObject state() {
        JsonObject copy = new JsonObject();
        copy.add("users", users.deepCopy());
        copy.add("states", states.deepCopy());
        copy.add("csps", csps.deepCopy());
        copy.add("sessions", new Gson().toJsonTree(sessions));
        return copy;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String operation = path.substring(path.lastIndexOf('/') + 1);
            boolean store = path.equals("/store/apps/details");
            if (unreachable.contains(operation)) {
                return; // closed unanswered
            }
            if (!store && !OPERATIONS.contains(operation)) {
                send(exchange, 404, JSON, answer("404", "Unknown endpoint " + path).toString());
            } else if (!exchange.getRequestMethod().equals(store ? "GET" : "POST")) {
                send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed");
            } else if (store) {
                storePage(exchange);
            } else {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                JsonObject fields = new JsonObject();
                Map<String, Upload> files = new HashMap<>();
                try {
                    if (MULTIPART_OPERATIONS.contains(operation) && contentType.toLowerCase().startsWith("multipart/")) {
                        parseMultipart(body, contentType, fields, files);
                    } else if (body.length > 0) {
                        fields = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    }
                } catch (RuntimeException malformed) {
                    send(exchange, 200, JSON, answer("400", "Malformed request").toString());
                    return;
                }
                send(exchange, 200, JSON, dispatch(operation, fields, files).toString());
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private void storePage(HttpExchange exchange) throws IOException {
        String query = Objects.requireNonNullElse(exchange.getRequestURI().getRawQuery(), "");
        boolean listed = Arrays.stream(query.split("&"))
                .anyMatch(pair -> URLDecoder.decode(pair, StandardCharsets.UTF_8).equals("id=" + APP_PACKAGE));
        if (!listed) {
            send(exchange, 404, HTML, "<!DOCTYPE html><html><body><p>We're sorry, the requested URL was not found.</p></body></html>\n");
            return;
        }
        String version;
        synchronized (this) {
            version = listedVersion;
        }
        send(exchange, 200, HTML, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>FOS App - Apps on the store</title></head>\n"
                + "<body><h1 itemprop=\"name\">FOS App</h1>\n<div>Package: " + APP_PACKAGE + "</div>\n"
                + "<div>Current Version <span itemprop=\"softwareVersion\">" + version + "</span></div>\n</body></html>\n");
    }

    private synchronized JsonObject dispatch(String operation, JsonObject in, Map<String, Upload> files) {
        switch (operation) {
            case "scag": return captcha(text(in, "b1"));
            case "taac": return login(in);
            case "ul": return sessions.remove(text(in, "b1")) != null ? answer("100", "Logged out successfully") : sessionExpired();
            case "af": return listCsps(text(in, "b1"));
            case "apr": return sendPasswordLink(text(in, "b1"), text(in, "b2"));
            case "vcg": return statesOrCities(text(in, "b1"), text(in, "b2"));
            case "pav": return verifyPan(text(in, "b1"), text(in, "b4"));
            case "sdac": return createCsp(in, files);
            case "airkc": return initiateKyc(operation, in, files, "b10", "b11",
                    text(in, "b7").isEmpty() ? List.of("b2", "b4", "b6", "b9") : List.of("b2", "b4", "b6", "b9", "b8"));
            default: return initiateKyc(operation, in, files, "b9", "b10", List.of("b2", "b4", "b6", "b7", "b8"));
        }
    }

    // ---- operations ----

    private JsonObject captcha(String email) {
        if (user(email) == null) return answer("404", "User is not registered", new JsonArray());
        String[] captcha = {randomHex(8), randomAlphanumeric(6)};
        captchas.put(email, captcha);
        JsonObject row = new JsonObject();
        row.addProperty("salt", captcha[0]);
        row.addProperty("captchaText", captcha[1]);
        return answer("100", "Captcha generated", arrayOf(row));
    }

    private JsonObject login(JsonObject in) {
        String username = text(in, "b1");
        JsonObject user = user(username);
        if (user == null) return answer("404", "User is not registered", new JsonArray());
        String[] captcha = captchas.remove(username); // any attempt uses the captcha up
        if (captcha == null || !captcha[1].equals(text(in, "b3"))) {
            return answer("401", "Invalid captcha. Please try again", new JsonArray());
        }
        if (!sha256Hex(captcha[0] + text(user, "passwordHash")).equalsIgnoreCase(text(in, "b2"))) {
            return answer("401", "Invalid email or password", new JsonArray());
        }
        sessions.put(username, text(in, "b4"));
        JsonObject row = user.deepCopy();
        row.addProperty("emailToken", randomHex(16));
        return answer("100", "Login successful", arrayOf(pick(row, LOGIN_FIELDS)));
    }

    private JsonObject listCsps(String username) {
        if (!sessions.containsKey(username)) return sessionExpired();
        JsonArray rows = new JsonArray();
        objects(csps).stream().filter(csp -> text(csp, "owner").equals(username))
                .forEach(csp -> rows.add(pick(csp, CSP_LIST_FIELDS)));
        return rows.size() == 0 ? answer("404", "No CSP found", arrayOf(rows))
                : answer("100", "CSP list fetched", arrayOf(rows));
    }

    private JsonObject sendPasswordLink(String username, String email) {
        if (!sessions.containsKey(username)) return sessionExpired();
        JsonObject csp = find(csps, row -> text(row, "owner").equals(username) && text(row, "emailID").equalsIgnoreCase(email));
        if (csp == null) return answer("404", "CSP not found");
        if (text(csp, "status").equals("ACTIVE")) return answer("409", "CSP is already active");
        csp.addProperty("passwordLinksSent", csp.get("passwordLinksSent").getAsInt() + 1);
        return answer("100", "Password link sent to " + text(csp, "emailID"));
    }

    private JsonObject statesOrCities(String username, String which) {
        if (!sessions.containsKey(username)) return sessionExpired();
        if (which.equalsIgnoreCase("state")) {
            JsonArray list = new JsonArray();
            objects(states).forEach(state -> list.add(pick(state, List.of("catId", "catValue"))));
            return answer("100", "States fetched", list);
        }
        JsonObject state = find(states, row -> text(row, "catId").equals(which));
        return state == null ? answer("404", "No city found", new JsonArray())
                : answer("100", "Cities fetched", state.getAsJsonArray("cities").deepCopy());
    }

    private JsonObject verifyPan(String pan, String username) {
        if (!sessions.containsKey(username)) return sessionExpired();
        if (!PAN.matcher(pan).matches()) return answer("412", "Invalid PAN number");
        if (find(csps, csp -> text(csp, "panNumber").equalsIgnoreCase(pan)) != null) {
            return answer("409", "PAN is already registered with another CSP");
        }
        return answer("SUCX001", "PAN verified successfully");
    }

    private JsonObject createCsp(JsonObject in, Map<String, Upload> files) {
        String username = text(in, "b22");
        if (!sessions.containsKey(username)) return sessionExpired();
        if (!SDAC_PHOTOS.keySet().stream().allMatch(part -> present(files, part))) {
            return answer("400", "All three photos are required");
        }
        if (find(csps, csp -> text(csp, "panNumber").equalsIgnoreCase(text(in, "b15"))
                || text(csp, "emailID").equalsIgnoreCase(text(in, "b4"))) != null) {
            return answer("409", "A CSP with this PAN or email already exists");
        }
        int last = objects(csps).stream()
                .mapToInt(csp -> Integer.parseInt(text(csp, "agentID").replaceAll("\\D", ""))).max().orElse(0);
        String agentID = String.format("CSP%04d", last + 1);
        JsonObject csp = new JsonObject();
        csp.addProperty("agentID", agentID);
        SDAC_FIELDS.forEach((part, field) -> csp.addProperty(field, text(in, part)));
        csp.addProperty("registrationDate", LocalDateTime.now().format(TIMESTAMP));
        csp.addProperty("status", "INACTIVE");
        csp.addProperty("kycStatus", "PENDING");
        csp.addProperty("kycRequestRejectedRemarks", "");
        csp.addProperty("owner", username);
        csp.addProperty("passwordLinksSent", 0);
        JsonObject images = new JsonObject();
        SDAC_PHOTOS.forEach((part, name) -> images.add(name, image(files.get(part))));
        csp.add("images", images);
        csp.add("kycRequests", new JsonArray());
        csps.add(csp);
        JsonObject reply = answer("SUCX001", "CSP created successfully. CSP ID: " + agentID);
        reply.addProperty("agentID", agentID);
        return reply;
    }

    private JsonObject initiateKyc(String endpoint, JsonObject in, Map<String, Upload> files,
                                   String agentNamePart, String usernamePart, List<String> requiredFiles) {
        String username = text(in, usernamePart);
        if (!sessions.containsKey(username)) return sessionExpired();
        JsonObject csp = find(csps, row -> text(row, "owner").equals(username) && text(row, "agentID").equals(text(in, "b1")));
        if (csp == null) return answer("404", "CSP not found");
        if (Set.of("INPROGRESS", "COMPLETED").contains(text(csp, "kycStatus"))) {
            return answer("409", "KYC is already in progress or completed for this CSP");
        }
        for (String part : requiredFiles) {
            if (!present(files, part)) return answer("400", part + " document is required");
        }
        JsonObject request = new JsonObject();
        request.addProperty("endpoint", endpoint);
        request.add("documents", in.deepCopy());
        JsonObject images = new JsonObject();
        requiredFiles.forEach(part -> images.add(part, image(files.get(part))));
        request.add("files", images);
        request.addProperty("requestedAt", LocalDateTime.now().format(TIMESTAMP));
        csp.getAsJsonArray("kycRequests").add(request);
        csp.addProperty("kycStatus", "INPROGRESS");
        csp.addProperty("kycRequestRejectedRemarks", "");
        String agentName = text(in, agentNamePart).isBlank() ? text(csp, "agentName") : text(in, agentNamePart);
        return answer("SUCX001", "KYC initiated successfully for " + agentName);
    }

    // ---- helpers ----

    private JsonObject user(String username) {
        return find(users, user -> text(user, "username").equals(username));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> test) {
        return objects(array).stream().filter(test).findFirst().orElse(null);
    }

    /** A copy of the given fields of a row, in the given order. */
    private static JsonObject pick(JsonObject row, List<String> fields) {
        JsonObject copy = new JsonObject();
        fields.stream().filter(row::has).forEach(field -> copy.add(field, row.get(field).deepCopy()));
        return copy;
    }

    /** Describes an upload as {name, type, size}; the bytes are kept aside, out of state(). */
    private JsonObject image(Upload upload) {
        JsonObject descriptor = new JsonObject();
        descriptor.addProperty("name", upload.name());
        descriptor.addProperty("type", upload.type());
        descriptor.addProperty("size", upload.data().length);
        imageBytes.put(descriptor, upload.data());
        return descriptor;
    }

    private static boolean present(Map<String, Upload> files, String part) {
        return files.containsKey(part) && files.get(part).data().length > 0;
    }

    private static JsonObject sessionExpired() {
        return answer("440", "Session expired. Please login again");
    }

    private static JsonObject answer(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject answer(String status, String message, JsonArray articles) {
        JsonObject reply = answer(status, message);
        reply.add("articles", articles);
        return reply;
    }

    private static JsonArray arrayOf(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** A field of a JSON object as a string, "" when absent or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static Map<String, String> pairs(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return hex(random);
    }

    private static String randomAlphanumeric(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        return text.toString();
    }

    private static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ---- multipart/form-data, read on bytes ----

    /** Splits a multipart body on its boundary: text parts go to fields (UTF-8), file parts to files. */
    private static void parseMultipart(byte[] body, String contentType, JsonObject fields, Map<String, Upload> files) {
        String boundary = parameter(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("no boundary");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        int position = indexOf(body, first, 0);
        if (position < 0) throw new IllegalArgumentException("no opening boundary");
        position += first.length;
        while (position + 1 < body.length && !(body[position] == '-' && body[position + 1] == '-')) {
            int start = indexOf(body, crlf, position) + 2;   // the part begins after the boundary line
            int end = indexOf(body, next, start);
            if (start < 2 || end < 0) throw new IllegalArgumentException("unterminated part");
            int split = start;                               // headers end at the first empty line
            while (split < end && !(body[split] == '\r' && body[split + 1] == '\n')) split = indexOf(body, crlf, split) + 2;
            if (split >= end) throw new IllegalArgumentException("part without headers");
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, split + 2, end);
            String disposition = header(headers, "Content-Disposition");
            String name = parameter(disposition, "name"), fileName = parameter(disposition, "filename");
            String type = header(headers, "Content-Type");
            if (name != null && (fileName != null || (type != null && !type.toLowerCase().startsWith("text/")))) {
                files.put(name, new Upload(fileName == null ? name : fileName, type == null ? "application/octet-stream" : type, data));
            } else if (name != null) {
                fields.addProperty(name, new String(data, StandardCharsets.UTF_8));
            }
            position = end + next.length;
        }
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return null;
    }

    /** A ;-separated parameter of a header value, quoted or not; null when absent. */
    private static String parameter(String headerValue, String name) {
        if (headerValue == null) return null;
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE)
                .matcher(headerValue);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
