// Stand-in for the app's web backend, for the tests and the start: a loopback HTTP/HTTPS proxy that answers the app's requests.
package edu.branerio.edusanish.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The app's HttpURLConnection requests reach this server through the JVM proxy properties that
 * start() sets. Plain http requests carry the absolute URL; https ones come as CONNECT and are
 * read inside a TLS tunnel. Each request is answered by its path suffix, or by controller/action in
 * the query, whatever the host. Every answer is computed from the data loaded from
 * /backend-data.json, and changes (orders, chosen courses, study minutes) stay for later answers.
 */
public final class Backend {
    /** Billing stand-in: the payment service answers "not paid" unless a test sets this. */
    public static volatile boolean paid = false;

    private static final String OK = "001000";
    private static final String DONE = "000000";
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private interface Endpoint {
        JsonObject answer(Map<String, String> p);
    }

    /** Each request's URL, and " cookie: " and its Cookie header when it sends one, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Endpoint> byFile = new LinkedHashMap<>();
    private final Map<String, Endpoint> byAction = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final SSLContext tls;
    private final ServerSocket server;

    private Backend() throws IOException {
        data = load();
        tls = tlsContext();
        // One method per endpoint, matched by path suffix in this order (the longer of two alike first),
        // or by controller/action in the query.
        byFile.put("shanghailoginandimgwithvote.jsp", this::login);
        byFile.put("shanghailogin.jsp", this::login);
        byFile.put("unyearlist.jsp", this::unyearList);
        byFile.put("shanghaiorder3.jsp", this::newOrder);
        byFile.put("shanghaistudypolyvwithvote.jsp", this::studyCourses);
        byFile.put("shanghaistudy.jsp", this::studyCourses);
        byFile.put("shanghaistudytime.jsp", this::studyTime);
        byFile.put("c/accshanghai/shanghaicourse.jsp", this::payment);
        byFile.put("shanghaicourse.jsp", this::catalogue);
        byFile.put("shanghaicourse2.jsp", this::catalogue);
        byFile.put("shanghaicourseselectjson.jsp", this::selectCourse);
        byFile.put("canclecourse.jsp", this::cancelCourse);
        byFile.put("coursescreen.jsp", this::screenCourses);
        byFile.put("newandlaw.jsp", this::newsAndLaws);
        byFile.put("shanghaiyeartraining.jsp", this::yearTraining);
        byFile.put("shanghaiexamplace.jsp", this::examPlaces);
        byFile.put("shanghaiexamsession.jsp", this::examSessions);
        byFile.put("api/getexam.aspx", this::getExam);
        byFile.put("api/submitexam.aspx", this::submitExam);
        byFile.put("shanghaiexamappointment.jsp", this::examAppointment);
        byAction.put("WeiXin/GetTeacher", this::teacher);
        byAction.put("WeiXin/topicInterface", this::topics);
        byAction.put("API/getUserMsg", this::userMessages);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "backend-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server with fresh data and points the JVM's http and https proxy properties at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        String port = String.valueOf(backend.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return backend;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            System.err.println("backend: close: " + e);
        }
        for (String name : PROXY_PROPERTIES) {
            System.clearProperty(name);
        }
    }

    // ---- set-up ----

    private static JsonObject load() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend-data.json");
        if (in == null) {
            throw new IOException("backend-data.json not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Server key from the trust store the test JVM uses; without one, https is refused. */
    private static SSLContext tlsContext() throws IOException {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) {
            return null;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use key store " + file, e);
        }
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "backend-connection").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            List<String> head = readHead(s.getInputStream());
            // Unlike a forwarding HTTP proxy, which passes an absolute-URL request on to the host
            // that the URL names, this stub answers the request itself. No outside server is
            // contacted, and only the path and query pick the answer.
            if (!head.get(0).startsWith("CONNECT ")) {
                exchange(s.getInputStream(), s.getOutputStream(), head);
                return;
            }
            OutputStream out = s.getOutputStream();
            // A real HTTPS proxy answers CONNECT by relaying raw bytes to the named host, so the
            // client's TLS handshake is with that host. Here the stub ends TLS itself, with the
            // key from the test JVM's trust store as its server key. Without that store it sends
            // 502 instead of opening any tunnel.
            if (tls == null) {
                System.err.println("backend: no javax.net.ssl.trustStore, cannot answer " + head.get(0));
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, "localhost", s.getPort(), true)) {
                ssl.setUseClientMode(false);
                InputStream in = ssl.getInputStream();
                exchange(in, ssl.getOutputStream(), readHead(in));
            }
        } catch (IOException e) {
            System.err.println("backend: " + e);
        }
    }

    /** Reads the request line and headers byte by byte, leaving the body in the stream. */
    private static List<String> readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int last4 = 0;
        int c;
        while ((c = in.read()) != -1) {
            buffer.write(c);
            last4 = (last4 << 8) | c;
            if (last4 == 0x0d0a0d0a) {
                return List.of(buffer.toString(StandardCharsets.ISO_8859_1).trim().split("\r\n"));
            }
        }
        throw new IOException("connection closed in request head");
    }

    private void exchange(InputStream in, OutputStream out, List<String> head) throws IOException {
        String[] line = head.get(0).split(" ");
        int length = 0;
        String host = "";
        String cookie = "";
        for (String header : head.subList(1, head.size())) {
            int colon = header.indexOf(':');
            String name = colon > 0 ? header.substring(0, colon).trim() : "";
            if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(header.substring(colon + 1).trim());
            } else if (name.equalsIgnoreCase("Host")) {
                host = header.substring(colon + 1).trim();
            } else if (name.equalsIgnoreCase("Cookie")) {
                cookie = " cookie: " + header.substring(colon + 1).trim();
            }
        }
        // Only a body framed by Content-Length is read. A request body sent with chunked
        // Transfer-Encoding, which HTTP/1.1 allows, leaves length at 0 and is read here as empty.
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        String target = line.length > 1 ? line[1] : "/";
        // inside a CONNECT tunnel the target is a path
        requests.add((target.startsWith("/") ? "https://" + host : "") + target + cookie);
        String status = "200 OK";
        JsonObject answer;
        try {
            answer = handle(target, body);
            if (answer == null) {
                System.err.println("backend: no endpoint for " + line[0] + " " + target);
                status = "404 Not Found";
                answer = result("code", "404", "no such endpoint");
            }
        } catch (RuntimeException e) {
            System.err.println("backend: " + line[0] + " " + target + " failed: " + e);
            status = "500 Internal Server Error";
            answer = result("code", "500", e.toString());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** Finds the endpoint for a request target (absolute URL or path) and lets it answer, or returns null. */
    private synchronized JsonObject handle(String target, String body) {
        String path = target;
        int scheme = path.indexOf("://");
        if (!path.startsWith("/") && scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        String query = "";
        int mark = path.indexOf('?');
        if (mark >= 0) {
            query = path.substring(mark + 1);
            path = path.substring(0, mark);
        }
        Map<String, String> p = new HashMap<>();
        addForm(p, query);
        addBody(p, body);
        p.put("path", path);
        Endpoint endpoint = byAction.get(p.get("controller") + "/" + p.get("action"));
        if (endpoint != null) {
            return endpoint.answer(p);
        }
        for (Map.Entry<String, Endpoint> route : byFile.entrySet()) {
            if (path.endsWith("/" + route.getKey())) {
                return route.getValue().answer(p);
            }
        }
        return null;
    }

    private static void addForm(Map<String, String> p, String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void addBody(Map<String, String> p, String body) {
        if (body.isBlank()) {
            return;
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        p.put(e.getKey(), e.getValue().getAsString());
                    } else if (!e.getValue().isJsonNull()) {
                        p.put(e.getKey(), e.getValue().toString());
                    }
                }
            }
        } catch (JsonParseException e) {
            addForm(p, body);
        }
    }

    // ---- endpoints ----

    /** new/shanghailogin.jsp, new/shanghailoginandimgwithvote.jsp: real name (or user name) and ID number. */
    private JsonObject login(Map<String, String> p) {
        String name = p.getOrDefault("userName", "");
        String idNo = p.getOrDefault("passWord", "");
        for (JsonObject user : list(data, "users")) {
            boolean nameMatches = name.equals(str(user, "realName")) || name.equals(str(user, "userName"));
            if (nameMatches && idNo.equalsIgnoreCase(str(user, "idNo"))) {
                return with(result("code", OK, "登录成功"), "data", loginData(user));
            }
        }
        return result("code", "001001", "姓名或身份证号不正确");
    }

    /** new/unyearlist.jsp: the trainings the user has no order for. */
    private JsonObject unyearList(Map<String, String> p) {
        JsonObject user = user(p);
        JsonArray years = new JsonArray();
        if (user == null) {
            return with(result("code", "001001", "用户不存在"), "data", years);
        }
        for (JsonObject training : list(data, "trainings")) {
            if (orderFor(user, num(training, "trainingId")) == null) {
                JsonObject year = new JsonObject();
                year.addProperty("trainingName", str(training, "name"));
                year.addProperty("trainingID", num(training, "trainingId"));
                years.add(year);
            }
        }
        return with(result("code", OK, ""), "data", years);
    }

    /** shanghaiorder3.jsp: a new unpaid order for a training the user has none for. */
    private JsonObject newOrder(Map<String, String> p) {
        JsonObject user = user(p);
        long trainingId = num(p, "trainingId");
        if (user == null || training(trainingId) == null) {
            return state(1, "用户或培训不存在");
        }
        if (orderFor(user, trainingId) != null) {
            return state(1, "您已经选择了该年度的培训");
        }
        long orderId = 0;
        for (JsonObject order : list(data, "orders")) {
            orderId = Math.max(orderId, num(order, "orderId"));
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId + 1);
        order.addProperty("userId", num(user, "userId"));
        order.addProperty("trainingId", trainingId);
        order.addProperty("isPayed", false);
        order.add("chosen", new JsonArray());
        order.add("voted", new JsonArray());
        data.getAsJsonArray("orders").add(order);
        JsonObject answer = state(0, "订单已生成");
        answer.addProperty("orderId", orderId + 1);
        return answer;
    }

    /** new/shanghaistudypolyvwithvote.jsp and shanghaistudy.jsp: the order's chosen courses with progress and wares. */
    private JsonObject studyCourses(Map<String, String> p) {
        JsonObject order = order(p);
        if (order == null) {
            JsonObject answer = result("code", "001001", "订单不存在");
            answer.addProperty("state", "1");
            return answer;
        }
        JsonArray courses = new JsonArray();
        for (JsonObject chosen : list(order, "chosen")) {
            courses.add(studyCourse(order, chosen));
        }
        JsonObject answer = result("code", OK, "");
        answer.addProperty("state", "0");
        answer.add("courses", courses);
        return answer;
    }

    /** shanghaistudytime.jsp: one more study minute on a chosen course. */
    private JsonObject studyTime(Map<String, String> p) {
        JsonObject order = order(p);
        JsonObject chosen = order == null ? null : chosen(order, p.get("courseCode"));
        if (chosen == null) {
            return state("1", "没有选这门课");
        }
        long minutes = num(chosen, "minutes") + 1;
        chosen.addProperty("minutes", minutes);
        JsonObject answer = state("0", "");
        answer.addProperty("studyMinutes", minutes);
        answer.addProperty("learnedRate", percent(minutes, num(course(p.get("courseCode")), "minutes")));
        return answer;
    }

    /** v1/shanghaicourse.jsp, new/shanghaicourse.jsp ({code}) and shanghaicourse2.jsp ({state}): the catalogue. */
    private JsonObject catalogue(Map<String, String> p) {
        boolean withState = p.get("path").endsWith("shanghaicourse2.jsp");
        JsonObject order = order(p);
        if (order == null) {
            return withState ? state("1", "订单不存在") : result("code", "001001", "订单不存在");
        }
        return with(withState ? state("0", "") : result("code", OK, ""), "courses", catalogue(order));
    }

    /** pay.example c/accshanghai/shanghaicourse.jsp {oId}: paid (per the flag) marks the order paid and lists its catalogue. */
    private JsonObject payment(Map<String, String> p) {
        JsonObject order = find(data, "orders", "orderId", num(p, "oId"));
        if (order == null || !paid) {
            return state("1", "未收到支付成功提示");
        }
        order.addProperty("isPayed", true);
        return with(state("0", ""), "courses", catalogue(order));
    }

    /** new/shanghaicourseselectjson.jsp: adds a catalogue course to the order's choices. */
    private JsonObject selectCourse(Map<String, String> p) {
        JsonObject order = order(p);
        String code = p.getOrDefault("courseCode", "");
        if (order == null || (p.containsKey("trainingId") && num(p, "trainingId") != num(order, "trainingId"))) {
            return result("code", "000001", "订单不存在");
        }
        if (!contains(training(num(order, "trainingId")).getAsJsonArray("courses"), code)) {
            return result("code", "000002", "课程不存在");
        }
        if (chosen(order, code) != null) {
            return result("code", "000003", "您已经选过这门课了");
        }
        JsonObject chosen = new JsonObject();
        chosen.addProperty("courseCode", code);
        chosen.addProperty("minutes", 0);
        order.getAsJsonArray("chosen").add(chosen);
        return result("code", DONE, "选课成功");
    }

    /** https new/canclecourse.jsp: drops a chosen course that has no study minutes yet. */
    private JsonObject cancelCourse(Map<String, String> p) {
        JsonObject order = order(p);
        if (order == null) {
            return result("code", "000001", "订单不存在");
        }
        JsonObject chosen = chosen(order, p.get("courseCode"));
        if (chosen == null) {
            return result("code", "000004", "您没有选这门课");
        }
        if (num(chosen, "minutes") > 0) {
            return result("code", "000005", "该课程已经学习过，不能取消");
        }
        order.getAsJsonArray("chosen").remove(chosen);
        return result("code", DONE, "取消成功");
    }

    /** new/coursescreen.jsp: the catalogue filtered by title, teacher, chosen or not, and minimum credits. */
    private JsonObject screenCourses(Map<String, String> p) {
        JsonObject order = order(p);
        if (order == null) {
            return result("code", "001001", "订单不存在");
        }
        String title = p.getOrDefault("titleKeyWord", "");
        String teacher = p.getOrDefault("teacherName", "");
        String selected = p.getOrDefault("isSelected", "");
        double creditMin = 0;
        try {
            creditMin = Double.parseDouble(p.getOrDefault("creditMin", ""));
        } catch (NumberFormatException e) {
            // not a number: no minimum
        }
        JsonArray courses = new JsonArray();
        for (JsonElement e : catalogue(order)) {
            JsonObject c = e.getAsJsonObject();
            boolean select = c.get("select").getAsBoolean();
            if ((str(c, "course").contains(title) || str(c, "shortName").contains(title))
                    && str(c, "teacher").contains(teacher)
                    && !("已选".equals(selected) && !select) && !("未选".equals(selected) && select)
                    && c.get("studyTime").getAsDouble() >= creditMin) {
                courses.add(c);
            }
        }
        return with(result("code", OK, ""), "courses", courses);
    }

    /** default.aspx?controller=WeiXin&action=GetTeacher&courseCode=: the course's teachers and handouts (read with Gson into NewTeacher). */
    private JsonObject teacher(Map<String, String> p) {
        JsonObject course = course(p.get("courseCode"));
        JsonArray teachers = new JsonArray();
        JsonArray pdfs = new JsonArray();
        if (course != null) {
            for (String name : str(course, "teacher").split("[、,，/ ]+")) {
                for (JsonObject t : list(data, "teachers")) {
                    if (name.equals(str(t, "tname"))) {
                        teachers.add(t.deepCopy());
                    }
                }
            }
            for (JsonObject handout : list(course, "handouts")) {
                JsonObject pdf = handout.deepCopy();
                pdf.addProperty("CourseCode", str(course, "courseCode"));
                pdfs.add(pdf);
            }
        }
        JsonObject answer = result("code", "0", course == null ? "课程不存在" : "");
        answer.add("teachers", teachers);
        answer.add("pdfList", pdfs);
        return answer;
    }

    /** default.aspx?controller=WeiXin&action=topicInterface&groupcode=&page=: questions and answers, 10 a page. */
    private JsonObject topics(Map<String, String> p) {
        String group = p.getOrDefault("groupcode", "");
        long page = Math.max(1, num(p, "page"));
        JsonArray topics = new JsonArray();
        int index = 0;
        for (JsonObject topic : list(data, "topics")) {
            if (group.isEmpty() || group.equals(str(topic, "groupcode"))) {
                if (index >= (page - 1) * 10 && index < page * 10) {
                    topics.add(topic.deepCopy());
                }
                index++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.addProperty("total", index);
        answer.add("topiclist", topics);
        return answer;
    }

    /** new/newandlaw.jsp: notices (news) and laws, with scheme-less URLs. */
    private JsonObject newsAndLaws(Map<String, String> p) {
        JsonObject answer = result("code", OK, "");
        answer.add("news", data.getAsJsonArray("news").deepCopy());
        answer.add("laws", data.getAsJsonArray("laws").deepCopy());
        return answer;
    }

    /** Mapi/do/?controller=API&action=getUserMsg&userId=: the user's messages, each linking its page. */
    private JsonObject userMessages(Map<String, String> p) {
        JsonObject user = user(p);
        JsonArray messages = new JsonArray();
        if (user != null) {
            for (JsonObject m : list(user, "messages")) {
                JsonObject message = new JsonObject();
                message.addProperty("title", str(m, "title"));
                message.addProperty("date", str(m, "date"));
                message.addProperty("content", "[url=" + str(m, "url") + "]点击此处阅读[/url]");
                messages.add(message);
            }
        }
        return with(result("code", user == null ? "1" : "0", user == null ? "用户不存在" : ""), "data", messages);
    }

    /** shanghaiyeartraining.jsp: the newest training year on offer. */
    private JsonObject yearTraining(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return state("1", "用户不存在");
        }
        long year = 0;
        for (JsonObject training : list(data, "trainings")) {
            year = Math.max(year, num(training, "year"));
        }
        JsonObject answer = state("0", "");
        answer.addProperty("userId", String.valueOf(num(user, "userId")));
        answer.addProperty("year", String.valueOf(year));
        return answer;
    }

    /** shanghaiexamplace.jsp: the training's exam places, when the user's paid order may book. */
    private JsonObject examPlaces(Map<String, String> p) {
        JsonObject user = user(p);
        long trainingId = num(p, "trainingId");
        JsonObject order = user == null ? null : orderFor(user, trainingId);
        if (order == null) {
            return state(0, "您没有报名该培训");
        }
        if (!order.get("isPayed").getAsBoolean()) {
            return state(0, "请先付费");
        }
        if (!training(trainingId).get("examBooking").getAsBoolean()) {
            return state(0, "该培训暂未开放考场预约");
        }
        JsonArray places = new JsonArray();
        for (JsonObject place : list(data, "examPlaces")) {
            if (num(place, "TrainingID") == trainingId) {
                JsonObject copy = place.deepCopy();
                copy.remove("sessions");
                places.add(copy);
            }
        }
        return with(state(1, ""), "examPlace", places);
    }

    /** shanghaiexamsession.jsp: the place's sessions with booked counts; select tells whether userId (if sent) booked it. */
    private JsonObject examSessions(Map<String, String> p) {
        JsonObject place = find(data, "examPlaces", "PlaceID", num(p, "placeId"));
        if (place == null) {
            return state(0, "考点不存在");
        }
        JsonArray sessions = new JsonArray();
        for (JsonObject session : list(place, "sessions")) {
            sessions.add(sessionView(session, num(p, "userId")));
        }
        return with(state(1, ""), "examSession", sessions);
    }

    /** A session as the app reads it: its bookings counted as userSelected, and select when the user holds one. */
    private static JsonObject sessionView(JsonObject session, long userId) {
        JsonObject view = session.deepCopy();
        JsonArray bookings = view.getAsJsonArray("bookings");
        view.remove("bookings");
        view.addProperty("userSelected", bookings.size());
        view.addProperty("select", contains(bookings, userId));
        return view;
    }

    /**
     * hb|sims/api/getexam.aspx?trainingid=&orderid=: a new sitting of the online (hb) or mock (sims) exam,
     * {Msg "OK", Config, Exam, ExamItems (without answers)}, or {Msg why not}. Each site counts its own
     * handed-in sittings against MaxExamChance.
     */
    private JsonObject getExam(Map<String, String> p) {
        String site = p.get("path").contains("/sims/") ? "sims" : "hb";
        long trainingId = num(p, "trainingid");
        JsonObject order = find(data, "orders", "orderId", num(p, "orderid"));
        JsonObject config = find(data, "examConfigs", "TrainingID", trainingId);
        JsonObject answer = new JsonObject();
        if (order == null || num(order, "trainingId") != trainingId) {
            answer.addProperty("Msg", "订单不存在");
            return answer;
        }
        if (config == null) {
            answer.addProperty("Msg", "该培训没有在线考试");
            return answer;
        }
        if (!canExam(order)) {
            answer.addProperty("Msg", "您还不能参加考试：请先完成规定的学时和课程评价");
            return answer;
        }
        int sat = 0;
        long examId = 0;
        for (JsonObject sitting : list(data, "examSittings")) {
            examId = Math.max(examId, num(sitting, "examid"));
            if (num(sitting, "orderId") == num(order, "orderId") && site.equals(str(sitting, "site"))
                    && sitting.get("handedIn").getAsBoolean()) {
                sat++;
            }
        }
        if (sat >= num(config, "MaxExamChance")) {
            answer.addProperty("Msg", "您的考试机会已用完（共" + num(config, "MaxExamChance") + "次）");
            return answer;
        }
        JsonObject user = find(data, "users", "userId", num(order, "userId"));
        JsonObject exam = new JsonObject();
        exam.addProperty("examid", examId + 1);
        exam.addProperty("TrainingID", trainingId);
        exam.addProperty("orderID", num(order, "orderId"));
        exam.addProperty("MemberID", num(user, "userId"));
        exam.addProperty("RealName", str(user, "realName"));
        exam.addProperty("IDNo", str(user, "idNo"));
        exam.addProperty("starttime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        exam.addProperty("Minutes", num(config, "ExamMinutes"));
        exam.addProperty("SumScore", num(config, "SumScore"));
        exam.addProperty("Score", 0);
        exam.addProperty("reExam", sat > 0);
        JsonArray items = new JsonArray();
        JsonArray itemIds = new JsonArray();
        String[][] types = {{"单选题", "SingleChoiceNum"}, {"多选题", "MultiChoiceNum"}, {"判断题", "BoolChoiceNum"}};
        for (String[] type : types) {
            int count = 0;
            for (JsonObject item : list(data, "examItems")) {
                if (num(item, "trainingid") == trainingId && type[0].equals(str(item, "type")) && count < num(config, type[1])) {
                    JsonObject copy = item.deepCopy();
                    copy.remove("answer");
                    copy.addProperty("ExamID", examId + 1);
                    copy.addProperty("MemberID", num(user, "userId"));
                    items.add(copy);
                    itemIds.add(num(item, "itemID"));
                    count++;
                }
            }
        }
        JsonObject sitting = exam.deepCopy();
        sitting.addProperty("site", site);
        sitting.addProperty("orderId", num(order, "orderId"));
        sitting.addProperty("handedIn", false);
        sitting.add("items", itemIds);
        data.getAsJsonArray("examSittings").add(sitting);
        answer.addProperty("Msg", "OK");
        answer.add("Config", config.deepCopy());
        answer.add("Exam", exam);
        answer.add("ExamItems", items);
        return answer;
    }

    /**
     * hb|sims/api/submitexam.aspx {examid, answers [{itemID, UserAnswer}]}: scores the sitting's questions
     * with the Config's points per type (an unanswered one is wrong), records it, {Msg "OK", Exam with Score}.
     * An online (hb) sitting keeps the best score so far as the order's examResult.
     */
    private JsonObject submitExam(Map<String, String> p) {
        String site = p.get("path").contains("/sims/") ? "sims" : "hb";
        JsonObject sitting = find(data, "examSittings", "examid", num(p, "examid"));
        JsonObject answer = new JsonObject();
        if (sitting == null || !site.equals(str(sitting, "site"))) {
            answer.addProperty("Msg", "考试不存在");
            return answer;
        }
        if (sitting.get("handedIn").getAsBoolean()) {
            answer.addProperty("Msg", "该场考试已交卷");
            return answer;
        }
        Map<Long, String> given = new HashMap<>();
        JsonElement answers = JsonParser.parseString(p.getOrDefault("answers", "[]"));
        for (JsonElement e : answers.getAsJsonArray()) {
            given.put(num(e.getAsJsonObject(), "itemID"), str(e.getAsJsonObject(), "UserAnswer"));
        }
        JsonObject config = find(data, "examConfigs", "TrainingID", num(sitting, "TrainingID"));
        double score = 0;
        for (JsonElement id : sitting.getAsJsonArray("items")) {
            JsonObject item = find(data, "examItems", "itemID", id.getAsLong());
            char[] letters = given.getOrDefault(id.getAsLong(), "").toCharArray();
            java.util.Arrays.sort(letters);
            if (str(item, "answer").equals(new String(letters))) {
                String type = str(item, "type");
                String points = "单选题".equals(type) ? "SingleChoicePoint" : "多选题".equals(type) ? "MultiChoicePoint" : "BoolChoicePoint";
                score += config.get(points).getAsDouble();
            }
        }
        sitting.addProperty("Score", Math.round(score));
        sitting.addProperty("handedIn", true);
        if ("hb".equals(site)) {
            JsonObject order = find(data, "orders", "orderId", num(sitting, "orderId"));
            order.addProperty("examResult", Math.max(Math.round(score), order.has("examResult") ? num(order, "examResult") : 0));
        }
        JsonObject exam = sitting.deepCopy();
        for (String key : new String[] {"site", "orderId", "handedIn", "items"}) {
            exam.remove(key);
        }
        answer.addProperty("Msg", "OK");
        answer.add("Exam", exam);
        return answer;
    }

    /** shanghaiexamappointment.jsp {sessionId, userId, select}: books (select "true") or cancels the user's seat; a full session or one past applyEndDate is refused. */
    private JsonObject examAppointment(Map<String, String> p) {
        JsonObject user = user(p);
        JsonObject session = null;
        for (JsonObject place : list(data, "examPlaces")) {
            if (session == null) {
                session = find(place, "sessions", "sessionId", num(p, "sessionId"));
            }
        }
        if (user == null || session == null) {
            return state(0, "用户或场次不存在");
        }
        JsonArray bookings = session.getAsJsonArray("bookings");
        long userId = num(user, "userId");
        boolean book = "true".equals(p.get("select"));
        if (book == contains(bookings, userId)) {
            return state(0, book ? "您已经报名该场次" : "您没有报名该场次");
        }
        if (book && System.currentTimeMillis() > num(session, "applyEndDate")) {
            return state(0, "该场次已过预约截止日期");
        }
        if (book && bookings.size() >= num(session, "capacity")) {
            return state(0, "该场次已满，请选择其他场次");
        }
        if (book) {
            bookings.add(userId);
        } else {
            bookings.remove(new com.google.gson.JsonPrimitive(userId));
        }
        return with(state(1, book ? "报名成功" : "取消报名成功"), "examSession", sessionView(session, userId));
    }

    // ---- computed views ----

    /** Data and LoginBean fields: the user, every order as a year, and the current order's totals. */
    private JsonObject loginData(JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", num(user, "userId"));
        d.addProperty("userName", str(user, "userName"));
        d.addProperty("realName", str(user, "realName"));
        d.addProperty("idNo", str(user, "idNo"));
        d.addProperty("faceRecognition", user.get("faceRecognition").getAsBoolean());
        d.addProperty("necFace", user.get("faceRecognition").getAsBoolean());
        d.addProperty("faceImg", str(user, "faceImg"));
        d.addProperty("androidVersion", "1.0");
        d.addProperty("iosVersion", "1.0");
        JsonArray years = new JsonArray();
        JsonObject current = null;
        for (JsonObject order : ordersOf(user)) {
            years.add(year(order));
            if (current == null || isNewer(order, current)) {
                current = order;
            }
        }
        d.add("years", years);
        d.addProperty("trainingProcess", current == null ? "" : str(training(num(current, "trainingId")), "shortName"));
        if (current != null) {
            JsonObject training = training(num(current, "trainingId"));
            boolean canExam = canExam(current);
            d.addProperty("trainingId", num(current, "trainingId"));
            d.addProperty("orderId", num(current, "orderId"));
            d.addProperty("isPayed", current.get("isPayed").getAsBoolean());
            d.addProperty("isCSed", !list(current, "chosen").isEmpty());
            d.addProperty("canExamOnline", canExam);
            d.addProperty("enoughScore", canExam);
            d.addProperty("facePass", false);
            d.addProperty("isFirst", list(current, "chosen").isEmpty());
            d.addProperty("requirestudytime", String.valueOf(num(training, "requiredMinutes")));
            d.addProperty("sumstudytime", studied(current, null));
            d.addProperty("requiresumstudytime0", String.valueOf(num(training, "requiredCredits0")));
            d.addProperty("requiresumstudytime1", String.valueOf(num(training, "requiredCredits1")));
            d.addProperty("sumstudytime0", studied(current, "专业课"));
            d.addProperty("sumstudytime1", studied(current, "公需课"));
            d.addProperty("sumselectedtime0", credits(current, "专业课"));
            d.addProperty("sumselectedtime1", credits(current, "公需课"));
            d.addProperty("examScore", current.has("examResult") ? num(current, "examResult") : 0);
            d.addProperty("sumScore", current.has("totalResult") ? num(current, "totalResult") : 0);
        }
        return d;
    }

    /** The current order is the paid one of the newest training, else the newest unpaid one. */
    private static boolean isNewer(JsonObject order, JsonObject than) {
        boolean payed = order.get("isPayed").getAsBoolean();
        boolean thanPayed = than.get("isPayed").getAsBoolean();
        return payed != thanPayed ? payed : num(order, "trainingId") > num(than, "trainingId");
    }

    /** One pojo.Years entry. */
    private JsonObject year(JsonObject order) {
        JsonObject training = training(num(order, "trainingId"));
        JsonObject y = new JsonObject();
        y.addProperty("trainingId", num(training, "trainingId"));
        y.addProperty("trainingShortName", str(training, "shortName"));
        y.addProperty("trainingName", str(training, "name"));
        y.addProperty("money", str(training, "money"));
        y.addProperty("orderId", num(order, "orderId"));
        y.addProperty("isPayed", order.get("isPayed").getAsBoolean());
        y.addProperty("isCSed", !list(order, "chosen").isEmpty());
        y.addProperty("isCanExam", canExam(order));
        y.addProperty("learnRate", percent(studied(order, null), num(training, "requiredMinutes")));
        y.addProperty("TrainingReport", str(training, "TrainingReport"));
        y.addProperty("TrainingReq", str(training, "TrainingReq"));
        if (order.has("examResult")) {
            y.addProperty("examResult", num(order, "examResult"));
        }
        if (order.has("totalResult")) {
            y.addProperty("totalResult", num(order, "totalResult"));
        }
        return y;
    }

    /** Paid, required minutes studied, and every chosen course that has a survey voted on. */
    private boolean canExam(JsonObject order) {
        JsonObject training = training(num(order, "trainingId"));
        if (!order.get("isPayed").getAsBoolean() || studied(order, null) < num(training, "requiredMinutes")) {
            return false;
        }
        for (JsonObject chosen : list(order, "chosen")) {
            String code = str(chosen, "courseCode");
            if (num(course(code), "voteId") != 0 && !voted(order, code)) {
                return false;
            }
        }
        return true;
    }

    /** One pojo.study.Courses entry. */
    private JsonObject studyCourse(JsonObject order, JsonObject chosen) {
        JsonObject c = course(str(chosen, "courseCode"));
        JsonObject s = new JsonObject();
        for (String key : new String[] {"courseCode", "courseName", "teacher", "description", "hierarchy", "industry", "keyWord", "oneWord"}) {
            s.addProperty(key, str(c, key));
        }
        s.addProperty("StudyMinutes", num(chosen, "minutes"));
        s.addProperty("learnedRate", percent(num(chosen, "minutes"), num(c, "minutes")));
        s.addProperty("voteId", num(c, "voteId"));
        s.addProperty("voted", voted(order, str(c, "courseCode")));
        JsonArray wares = new JsonArray();
        int part = 0;
        for (JsonObject w : list(c, "courseWare")) {
            JsonObject ware = new JsonObject();
            ware.addProperty("courseWareName", str(w, "courseWareName"));
            ware.addProperty("part", ++part);
            ware.addProperty("url1", str(w, "url1"));
            ware.addProperty("url2", "");
            ware.addProperty("url3", str(w, "url3"));
            ware.add("urlIndex", w.has("urlIndex") ? w.get("urlIndex").deepCopy() : new JsonArray());
            wares.add(ware);
        }
        s.add("courseWare", wares);
        return s;
    }

    /** The training's courses as pojo.Courses entries, select telling the order's choices. */
    private JsonArray catalogue(JsonObject order) {
        JsonArray courses = new JsonArray();
        for (JsonElement code : training(num(order, "trainingId")).getAsJsonArray("courses")) {
            JsonObject c = course(code.getAsString());
            JsonObject entry = new JsonObject();
            entry.addProperty("course", str(c, "courseName"));
            entry.addProperty("courseCode", str(c, "courseCode"));
            entry.addProperty("shortName", str(c, "shortName"));
            entry.addProperty("teacher", str(c, "teacher"));
            entry.addProperty("studyTime", c.get("studyTime").getAsDouble());
            entry.addProperty("cate", str(c, "cate"));
            entry.addProperty("hierarchy", str(c, "hierarchy"));
            entry.addProperty("auditionurl", str(c, "auditionurl"));
            entry.addProperty("polyvTry", str(c, "polyvTry"));
            entry.addProperty("select", chosen(order, str(c, "courseCode")) != null);
            courses.add(entry);
        }
        return courses;
    }

    /** Study minutes of the order's chosen courses, of one category (cate containing it) or all (null). */
    private long studied(JsonObject order, String cate) {
        long minutes = 0;
        for (JsonObject chosen : list(order, "chosen")) {
            if (cate == null || str(course(str(chosen, "courseCode")), "cate").contains(cate)) {
                minutes += num(chosen, "minutes");
            }
        }
        return minutes;
    }

    /** Credits of the order's chosen courses in one category. */
    private long credits(JsonObject order, String cate) {
        double credits = 0;
        for (JsonObject chosen : list(order, "chosen")) {
            JsonObject c = course(str(chosen, "courseCode"));
            if (str(c, "cate").contains(cate)) {
                credits += c.get("studyTime").getAsDouble();
            }
        }
        return Math.round(credits);
    }

    /** part of whole as "n%", up to two decimals, 0% when there is no whole; may exceed 100%. */
    private static String percent(long part, long whole) {
        if (whole <= 0) {
            return "0%";
        }
        BigDecimal rate = BigDecimal.valueOf(part * 100).divide(BigDecimal.valueOf(whole), 2, RoundingMode.HALF_UP);
        return rate.stripTrailingZeros().toPlainString() + "%";
    }

    // ---- look-ups ----

    private JsonObject user(Map<String, String> p) {
        return find(data, "users", "userId", num(p, "userId"));
    }

    private JsonObject training(long trainingId) {
        return find(data, "trainings", "trainingId", trainingId);
    }

    private JsonObject course(String code) {
        return find(data, "courses", "courseCode", code);
    }

    /** The order named by orderId, when it belongs to userId. */
    private JsonObject order(Map<String, String> p) {
        JsonObject order = find(data, "orders", "orderId", num(p, "orderId"));
        return order != null && num(order, "userId") == num(p, "userId") ? order : null;
    }

    private List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : list(data, "orders")) {
            if (num(order, "userId") == num(user, "userId")) {
                orders.add(order);
            }
        }
        return orders;
    }

    private JsonObject orderFor(JsonObject user, long trainingId) {
        for (JsonObject order : ordersOf(user)) {
            if (num(order, "trainingId") == trainingId) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject chosen(JsonObject order, String code) {
        return find(order, "chosen", "courseCode", code);
    }

    private static boolean voted(JsonObject order, String code) {
        return contains(order.getAsJsonArray("voted"), code);
    }

    // ---- JSON helpers ----

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> items = new ArrayList<>();
        if (o != null && o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** The item of o's array named list whose key reads as value, or null. */
    private static JsonObject find(JsonObject o, String list, String key, Object value) {
        for (JsonObject item : list(o, list)) {
            if (str(item, key).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, Object value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static long num(JsonObject o, String key) {
        return o == null || !o.has(key) ? -1 : o.get(key).getAsLong();
    }

    /** A request number, -1 when absent or not a number. */
    private static long num(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {key: value, codeDesc: desc}, e.g. {"code": "001000", ...}. */
    private static JsonObject result(String key, String value, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        answer.addProperty("codeDesc", desc);
        return answer;
    }

    /** {state: n, stateDesc: desc} with a number state (read with optInt). */
    private static JsonObject state(int state, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("stateDesc", desc);
        return answer;
    }

    /** {state: "n", stateDesc: desc} with a string state (read with optString). */
    private static JsonObject state(String state, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("stateDesc", desc);
        return answer;
    }
}
