/*
 * Stand-in for the app's REST server, which cannot be had here (see README): a small working
 * server on this machine's loopback that answers every path of rest/ApiService with its own state,
 * kept in memory while it runs. Settings (port, public key, app versions), zones, notices and
 * damage charges come from data.json beside this file. An OTP "SMS" is printed on the console.
 *
 * Run: java -cp <gson-2.8.5.jar> stubs/server/CycleServer.java [stubs/server/data.json]
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CycleServer {

    static JsonObject settings;
    static JsonArray zones, notices, damages;
    static final Map<String, JsonObject> usersByContact = new HashMap<>();
    static final Map<String, JsonObject> usersById = new HashMap<>();
    static final Map<String, String> userIdByToken = new HashMap<>();
    static final Map<String, JsonArray> ridesByUserId = new HashMap<>();
    static final List<JsonObject> suggestions = new ArrayList<>();
    static final Map<String, JsonObject> phoneDetailsByUserId = new HashMap<>();
    static Path uploads;

    public static void main(String[] args) throws IOException {
        JsonObject data = new JsonParser().parse(Files.readString(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"))).getAsJsonObject();
        settings = data.getAsJsonObject("settings");
        zones = data.getAsJsonArray("zones");
        notices = data.getAsJsonArray("notices");
        damages = data.getAsJsonArray("damages");
        uploads = Files.createTempDirectory("cycle-uploads");
        int port = settings.get("port").getAsInt();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", CycleServer::handle);
        server.start();
        System.out.println("Cycle stand-in server on http://127.0.0.1:" + port + "/ (photos in " + uploads + ")");
    }

    /** One exchange at a time: the server's executor is its single dispatcher thread. */
    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("uploads/")) {
                Path file = uploads.resolve(path.substring("uploads/".length())).normalize();
                if (file.startsWith(uploads) && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/jpeg", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonObject in = type.startsWith("multipart/form-data") ? multipart(body, type)
                    : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject out = answer(path, in, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/");
            System.out.println(path + " -> " + out.get("status").getAsString() + "/" + out.get("response_code").getAsString()
                    + " " + out.get("response_message").getAsString());
            send(exchange, out.get("response_code").getAsString().equals("404") ? 404 : 200, "application/json",
                    out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonObject answer(String path, JsonObject in, String photoUrl) throws IOException {
        if (!settings.get("public_key").getAsString().equals(text(in, "public_key"))) {
            return reply("false", "401", "Invalid public key");
        }
        String contact = text(in, "use_contact");
        JsonObject known = usersByContact.get(contact);
        switch (path) {
            case "checkUserAppVersion":
                String version = text(in, "app_version");
                boolean force = compareVersions(version, settings.get("lowest_supported_version").getAsString()) < 0;
                JsonObject check = new JsonObject();
                check.addProperty("is_deprecated", String.valueOf(force || compareVersions(version, settings.get("current_version").getAsString()) < 0));
                check.addProperty("force_update", String.valueOf(force));
                check.addProperty("force_update_url", settings.get("update_url").getAsString());
                return reply("true", "200", "Version checked", check);
            case "appUserCheckAlreadyRegister":
                if (known != null) {
                    return reply("false", "202", "This contact number is already registered");
                }
                return sendOtp(contact, text(in, "use_otp"));
            case "appUserForgotPassword":
                if (known == null) {
                    return reply("false", "202", "This contact number is not registered");
                }
                return sendOtp(contact, text(in, "use_otp"));
            case "appUserForgotNewPasswordSet":
                if (known == null) {
                    return reply("false", "202", "This contact number is not registered");
                }
                return setPassword(known, text(in, "use_new_password"), text(in, "use_confirm_password"));
            case "appUserLogin":
                if (known == null || !known.get("use_password").getAsString().equals(text(in, "use_password"))) {
                    return reply("false", "202", "Wrong contact number or password");
                }
                return reply("true", "200", "Signed in", session(known, photoUrl));
            case "submitNewUserRegister":
                return register(in, photoUrl);
        }
        // Every other call carries the session
        String use_id = text(in, "use_id");
        if (!use_id.equals(userIdByToken.get(text(in, "user_access_token")))) {
            return reply("false", "201", "Your session has ended, please sign in again");
        }
        JsonObject user = usersById.get(use_id);
        switch (path) {
            case "appUserLogout":
                userIdByToken.remove(text(in, "user_access_token"));
                return reply("true", "200", "Signed out");
            case "updateUserPhoneDetails":
                phoneDetailsByUserId.put(use_id, in);
                return reply("true", "200", "Phone details saved");
            case "appUserProfile":
                JsonObject profile = user.deepCopy();
                profile.remove("use_password");
                profile.addProperty("use_image", photoUrl + user.get("use_image").getAsString());
                profile.addProperty("use_id_proof", photoUrl + user.get("use_id_proof").getAsString());
                return reply("true", "200", "Profile", profile);
            case "getZoneData":
                return list(zones, "No zones yet");
            case "getUserBookingData":
                return list(ridesByUserId.getOrDefault(use_id, new JsonArray()), "You have no rides yet");
            case "getDamageListData":
                return list(damages, "No damage charges");
            case "getNoticeData":
                return list(notices, "No notices");
            case "appUserBookBicycle":
                return book(use_id, text(in, "zon_id"));
            case "appUserUpdatePassword":
                if (!user.get("use_password").getAsString().equals(text(in, "use_old_password"))) {
                    return reply("false", "202", "The current password is wrong");
                }
                return setPassword(user, text(in, "use_new_password"), text(in, "use_confirm_password"));
            case "saveSuggestion":
                suggestions.add(in);
                return reply("true", "200", "Thank you for your feedback");
        }
        return reply("false", "404", "No such call: " + path);
    }

    static JsonObject sendOtp(String contact, String otp) {
        if (!contact.matches("\\d{10}") || !otp.matches("\\d{6}")) {
            return reply("false", "203", "A 10 digit contact number and a 6 digit OTP are needed");
        }
        System.out.println("SMS to " + contact + ": your Cycle OTP is " + otp);
        return reply("true", "200", "OTP sent to " + contact);
    }

    static JsonObject setPassword(JsonObject user, String password, String confirm) {
        if (!password.equals(confirm)) {
            return reply("false", "203", "The passwords do not match");
        }
        if (password.length() < 8 || password.length() > 20) {
            return reply("false", "203", "The password must be 8 to 20 characters");
        }
        user.addProperty("use_password", password);
        return reply("true", "200", "Password changed");
    }

    static JsonObject register(JsonObject in, String photoUrl) {
        String contact = text(in, "use_contact");
        if (usersByContact.containsKey(contact)) {
            return reply("false", "202", "This contact number is already registered");
        }
        for (String key : new String[]{"use_name", "use_password", "file:use_image", "file:use_id_proof"}) {
            if (text(in, key).isEmpty()) {
                return reply("false", "203", "Missing " + key.replace("file:", ""));
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("use_id", String.valueOf(usersById.size() + 1));
        for (String key : new String[]{"use_name", "use_contact", "use_address", "use_id_type", "use_gender", "user_dob", "use_pincode", "use_password"}) {
            user.addProperty(key, text(in, key));
        }
        user.addProperty("use_image", text(in, "file:use_image"));
        user.addProperty("use_id_proof", text(in, "file:use_id_proof"));
        usersByContact.put(contact, user);
        usersById.put(user.get("use_id").getAsString(), user);
        return reply("true", "200", "Registered", session(user, photoUrl));
    }

    /** A new access token for the user, in the shape of UserLoginData and UserRegisterData. */
    static JsonObject session(JsonObject user, String photoUrl) {
        String token = UUID.randomUUID().toString();
        userIdByToken.put(token, user.get("use_id").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("user_access_token", token);
        for (String key : new String[]{"use_id", "use_name", "use_contact"}) {
            data.add(key, user.get(key));
        }
        data.addProperty("use_image", photoUrl + user.get("use_image").getAsString());
        return data;
    }

    static JsonObject book(String use_id, String zon_id) {
        for (JsonElement element : zones) {
            JsonObject zone = element.getAsJsonObject();
            if (zone.get("zon_id").getAsString().equals(zon_id)) {
                int free = zone.get("zon_bic").getAsInt();
                if (free == 0) {
                    return reply("false", "203", "No cycle is free at " + zone.get("zon_name").getAsString());
                }
                zone.addProperty("zon_bic", String.valueOf(free - 1));
                LocalDateTime now = LocalDateTime.now();
                JsonObject ride = new JsonObject();
                ride.addProperty("book_issue_date", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
                ride.addProperty("book_issue_time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
                ride.addProperty("book_return_date", "");
                ride.addProperty("book_return_time", "");
                ride.addProperty("book_total_time", "0");
                ride.addProperty("book_total_cost", "0");
                ride.addProperty("book_status", "Running");
                ride.add("tack_zone", zone.get("zon_name"));
                ride.addProperty("return_zone", "");
                ridesByUserId.computeIfAbsent(use_id, id -> new JsonArray()).add(ride);
                return reply("true", "200", "Your cycle is booked at " + zone.get("zon_name").getAsString());
            }
        }
        return reply("false", "202", "No such zone");
    }

    static JsonObject list(JsonArray items, String emptyMessage) {
        JsonObject out = reply("true", "200", items.size() == 0 ? emptyMessage : items.size() + " found");
        out.add("data", items);
        return out;
    }

    static JsonObject reply(String status, String code, String message, JsonObject... data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("response_code", code);
        out.addProperty("response_message", message);
        if (data.length > 0) {
            JsonArray array = new JsonArray();
            array.add(data[0]);
            out.add("data", array);
        }
        return out;
    }

    static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Dotted versions part by part: "1.2" < "1.10". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Text parts become fields; each file part is kept in the uploads folder under "file:" + its name. */
    static JsonObject multipart(byte[] body, String type) throws IOException {
        byte[] delimiter = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        JsonObject in = new JsonObject();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = group(headers, "(?:^|[; ])name=\"([^\"]*)\"");
            String filename = group(headers, "filename=\"([^\"]*)\"");
            if (filename != null) {
                String stored = UUID.randomUUID() + "_" + Paths.get(filename).getFileName();
                Files.write(uploads.resolve(stored), content);
                in.addProperty("file:" + name, stored);
            } else {
                in.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return in;
    }

    static String group(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
