// Stand-in for the school's server, for the tests and the start only (the real server can't be had here).
// It listens on 127.0.0.1:80 (stubs/hosts maps the app's host names there), answers each JSON path the pages call
// from the data in stubs/school.json, filtered by the request's parameters, keeps for the rest of the run the
// attendance sessions posted and the pictures deleted, and serves the picture files in stubs/pictures/.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    static final Path STUBS = Paths.get("stubs");

    // path, key of the answer, table of school.json, then parameter=field pairs a record must match
    static final String[][] ROUTES = {
            {"/json_app/aluminiregisterjson.php", "AluminiStu", "alumni", "phoneNum=phone"},
            {"/json_app/json_code_view_alumini.php", "AluminiStu", "alumni", "id=id"},
            {"/apptest/app_json_student_profile.php", "studentProfile", "students", "studentId=id", "school_code=school_code"},
            {"/json_app/json_code_college_alt_time.php", "StudentTimeTableNew", "timetable", "className=class", "sectionName=section"},
            {"/json_app/assignments.php", "StudentAssignment", "assignments", "className=class", "sectionName=section"},
            {"/apptest/gettingClass.php", "Section", "classes", "school_code=school_code"},
            {"/json_app/newSubjectAll.php", "Section", "subjects", "classs=class"},
            {"/apptest/app_gallery_view_teach.php", "Gallery", "gallery", "school_code=school_code"},
    };

    private static SchoolServer running;
    private static HttpServer server;

    final JSONObject data;
    /** Each attendance session posted: class, section, session, date, subject. */
    public final List<Map<String, String>> attendance = new ArrayList<>();
    /** The pictures deleted, as school_code/userID. */
    final Set<String> deleted = new HashSet<>();

    SchoolServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server once per run (or again after stop()); later calls hand back the one that runs. */
    public static synchronized SchoolServer start() throws IOException, JSONException {
        if (running == null) {
            running = new SchoolServer(new JSONObject(new String(Files.readAllBytes(STUBS.resolve("school.json")), StandardCharsets.UTF_8)));
        }
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
                server.createContext("/", running::handle);
                server.start();
            } catch (BindException alreadyServed) {
                // another class loader of this run (another Robolectric sandbox) serves the port
            }
        }
        return running;
    }

    /** Takes the server off the network, as when the phone has none, until the next start(); its data stays. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/pictures/")) {
                Path file = STUBS.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "No such picture".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            switch (path) {
                case "/json_app/login.php":
                    JSONObject user = data.getJSONObject("users").optJSONObject(String.valueOf(params.get("mobile")));
                    sendText(exchange, 200, "application/json", user == null ? "{}" : user.toString());
                    return;
                case "/apptest/attendance.php":
                    if (params.getOrDefault("subject", "").isEmpty()) {
                        sendText(exchange, 400, "text/plain", "No subject given");
                        return;
                    }
                    attendance.add(params);
                    sendText(exchange, 200, "text/plain", "Attendance session saved");
                    return;
                case "/apptest/delete_img.php":
                    deleted.add(params.get("school_code") + "/" + params.get("id"));
                    sendText(exchange, 200, "text/plain", "Picture deleted");
                    return;
                default:
                    for (String[] route : ROUTES) {
                        if (route[0].equals(path)) {
                            sendText(exchange, 200, "application/json", new JSONObject().put(route[1], select(route, params)).toString());
                            return;
                        }
                    }
                    sendText(exchange, 404, "text/plain", "No such page");
            }
        } catch (JSONException e) {
            sendText(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** The records of the route's table whose fields hold the request's parameters. */
    JSONArray select(String[] route, Map<String, String> params) throws JSONException {
        JSONArray table = data.getJSONArray(route[2]);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < table.length(); i++) {
            JSONObject record = table.getJSONObject(i);
            boolean match = !deleted.contains(record.optString("school_code") + "/" + record.optString("userID"));
            for (int p = 3; p < route.length; p++) {
                String[] pair = route[p].split("=");
                match &= record.getString(pair[1]).equals(params.get(pair[0]));
            }
            if (match) {
                answer.put(record);
            }
        }
        return answer;
    }

    /** The query string's parameters, and a form body's. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        for (String part : ((query == null ? "" : query) + "&"
                + (type != null && type.startsWith("application/x-www-form-urlencoded") ? body : "")).split("&")) {
            if (!part.isEmpty()) {
                String[] pair = part.split("=", 2);
                params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return params;
    }

    static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
