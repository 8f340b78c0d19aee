// Stand-in for the app's servers (weather, member, feeds, ads, ad and event statistics, push):
// one small HTTP server on this machine that answers the paths the app's request classes name
// from a data folder that whoever runs it fills, and records what is posted.
//
// Run: java stubs/server/src/stubs/server/ReplacementServer.java [port, 8080] [data folder, stubs/server/data]
// and start the app with -Dmj.server=http://localhost:PORT/ (or the preference base_url in mj_server).
//
// Data folder (answers are the Gson shape of the app's response classes):
//   <path>.json              the answer of a path, e.g. json/member_new/prefecture.json
//   <path>/<key>.json        the answer for a key the request carries: the value of one of its
//                            parameters (city id, typhoon id, ...) or <lat>,<lon> with 2 decimals
//   pb/weather2/<key>.json   a Weather: <city id>.json, or <lat>,<lon>.json for a located place.
//                            The answer lists one per city asked for, null where there is none.
//                            Its times are moved by whole days so that mDetail.mTimeStamp is today.
//   rdimg/...                radar answers: their frame times (yyyyMMddHHmm) are moved by whole
//                            6-minute steps so that the first frame is 150 minutes before now.
//   any other file           served as it is (downloads)
//   posted/<path>.jsonl      written by the server: each POST body, one a line
// Sign-in (json/account/...) is answered by the server itself: get_sns_code issues a 6-digit code
// for a mobile number (no SMS is sent: the code is printed and written to
// posted/json/account/issued_codes.jsonl), login_by_code checks it once and opens a session,
// user_info answers the profile of a session. Membership is always unpaid (is_vip 0).
// json/credit/complete_tasks accepts every task number posted (done_list).
// A path without data answers 404 {"rc":{"c":17,...}}; a path under ad/ answers "no ad" instead.
// The ad paths: ad/splash, ad/tab, ad/background and ad/common answer an ad (the Gson shape of
// AdCommonInterface.AdResponse); ad/data/print and ad/data2/print take the ad statistics.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class ReplacementServer {

    public static final String WEATHER_PATH = "pb/weather2";
    public static final String ACCOUNT_PATH = "json/account/";
    public static final String CREDIT_COMPLETE_PATH = "json/credit/complete_tasks";
    private static final String OK = "{\"rc\":{\"c\":0,\"p\":\"\"}}";
    private static final Pattern RADAR_TIME = Pattern.compile("\\b(20\\d{10})\\b");
    private static final DateTimeFormatter RADAR_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final Pattern TIME_FIELD =
            Pattern.compile("\"(mPredictDate|mPredictTime|mSunRise|mSunSet|mUpdatetime|mTimeStamp|timestamp)\":(\\d{12,})");

    private final HttpServer mServer;
    private final Path mData;
    private final Map<String, String> mAnswers = new ConcurrentHashMap<>();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    public ReplacementServer(int port, Path data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "{\"rc\":{\"c\":500,\"p\":\"" + e + "\"}}");
            } finally {
                exchange.close();
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ReplacementServer server = new ReplacementServer(port, data);
        server.start();
        System.out.println("serving " + data.toAbsolutePath() + " on http://localhost:" + server.getPort() + "/");
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Sets the answer of a path whatever the data folder holds: a test's own call, e.g. a paid
     * membership.
     */
    public void answer(String path, String json) {
        mAnswers.put(path, json);
    }

    /**
     * The sign-in code last issued for a mobile number and not used yet, or null.
     */
    public String issuedCode(String mobile) {
        return mCodes.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        if (path.contains("..")) {
            send(exchange, 400, "{\"rc\":{\"c\":400,\"p\":\"bad path\"}}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            record(path, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            Object json = body.trim().startsWith("{") ? new Json(body).value() : null;
            if (json instanceof Map) {
                params.putAll((Map<String, Object>) json);
            }
        }
        Path file = mData.resolve(path);
        if (mAnswers.containsKey(path)) {
            send(exchange, 200, mAnswers.get(path));
        } else if (path.startsWith(ACCOUNT_PATH)) {
            send(exchange, 200, account(path.substring(ACCOUNT_PATH.length()), params));
        } else if (CREDIT_COMPLETE_PATH.equals(path)) {
            Object done = params.get("task_nums");
            send(exchange, 200, "{\"rc\":{\"c\":0,\"p\":\"\"},\"done_list\":" + (done instanceof List ? done : "[]") + "}");
        } else if (WEATHER_PATH.equals(path)) {
            send(exchange, 200, weather(params.get("city")));
        } else if (Files.isRegularFile(file) && !path.endsWith(".json")) {
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        } else {
            String answer = keyed(path, params);
            if (answer != null && path.startsWith("rdimg/")) {
                answer = radarNow(answer);
            }
            if (answer != null) {
                send(exchange, 200, answer);
            } else if (path.startsWith("ad/")) {
                send(exchange, 200, OK);
            } else {
                send(exchange, 404, "{\"rc\":{\"c\":17,\"p\":\"no data for " + path + "\"}}");
            }
        }
    }

    private String keyed(String path, Map<String, Object> params) throws IOException {
        List<String> keys = new ArrayList<>();
        for (Object value : params.values()) {
            if (value instanceof String || value instanceof BigDecimal) {
                keys.add(text(value));
            }
        }
        if (params.containsKey("lat") && params.containsKey("lon")) {
            keys.add(position(params.get("lat"), params.get("lon")));
        }
        for (String key : keys) {
            Path file = mData.resolve(path).resolve(key + ".json");
            if (!key.isEmpty() && !key.contains("/") && !key.contains("..") && Files.isRegularFile(file)) {
                return Files.readString(file);
            }
        }
        Path file = mData.resolve(path + ".json");
        return Files.isRegularFile(file) ? Files.readString(file) : null;
    }

    /**
     * The sign-in: a code per mobile number, one session per sign-in, accounts made on first use.
     */
    private String account(String call, Map<String, Object> params) throws IOException {
        String mobile = text(params.get("mobile"));
        switch (call) {
            case "get_sns_code":
                if (!mobile.matches("1\\d{10}")) {
                    return "{\"rc\":{\"c\":1,\"p\":\"bad mobile number\"}}";
                }
                String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
                mCodes.put(mobile, code);
                record(ACCOUNT_PATH + "issued_codes", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + code + "\"}", "application/json");
                System.out.println("sign-in code for " + mobile + ": " + code);
                return OK;
            case "login_by_code":
                if (!mCodes.remove(mobile, text(params.get("code")))) {
                    return "{\"rc\":{\"c\":2,\"p\":\"wrong code\"}}";
                }
                boolean first = !mAccounts.containsKey(mobile);
                String snsId = mAccounts.computeIfAbsent(mobile, m -> String.valueOf(10000 + mAccounts.size() + 1));
                String token = UUID.randomUUID().toString();
                mSessions.put(token, mobile);
                return "{\"rc\":{\"c\":0,\"p\":\"\"},\"sns_id\":\"" + snsId + "\",\"access_token\":\"" + token
                        + "\",\"is_first_login\":" + (first ? 1 : 0) + ",\"is_vip\":0,\"is_free_ad\":0,\"gift_result\":0}";
            case "user_info":
                String owner = mSessions.get(text(params.get("access_token")));
                if (owner == null) {
                    return "{\"rc\":{\"c\":401,\"p\":\"not signed in\"}}";
                }
                return "{\"rc\":{\"c\":0,\"p\":\"\"},\"sns_id\":\"" + mAccounts.get(owner) + "\",\"mobile\":\"" + owner
                        + "\",\"nick\":\"user" + owner.substring(7) + "\",\"sns_type\":0,\"is_vip\":0}";
            default:
                return "{\"rc\":{\"c\":17,\"p\":\"no call " + call + "\"}}";
        }
    }

    /**
     * One Weather per city of the request's "city" array, by id (type 0) or position.
     */
    private String weather(Object cities) throws IOException {
        StringBuilder answer = new StringBuilder("{\"rc\":{\"c\":0,\"p\":\"\"},\"weather\":[");
        if (cities instanceof List) {
            for (Object city : (List<Object>) cities) {
                Map<String, Object> c = (Map<String, Object>) city;
                String key = "0".equals(text(c.get("type"))) ? text(c.get("id")) : position(c.get("lat"), c.get("lon"));
                Path file = mData.resolve(WEATHER_PATH).resolve(key + ".json");
                answer.append(!key.isEmpty() && Files.isRegularFile(file) ? today(Files.readString(file)) : "null").append(',');
            }
        }
        if (answer.charAt(answer.length() - 1) == ',') {
            answer.setLength(answer.length() - 1);
        }
        return answer.append("]}").toString();
    }

    /**
     * Moves every time of a weather by whole days so that its mTimeStamp falls on today.
     */
    private static String today(String weather) {
        Matcher stamp = Pattern.compile("\"mTimeStamp\":(\\d+)").matcher(weather);
        if (!stamp.find()) {
            return weather;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = java.time.Instant.ofEpochMilli(Long.parseLong(stamp.group(1))).atZone(zone).toLocalDate();
        long shift = (LocalDate.now(zone).toEpochDay() - day.toEpochDay()) * 24 * 3600 * 1000L;
        Matcher m = TIME_FIELD.matcher(weather);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, "\"" + m.group(1) + "\":" + (Long.parseLong(m.group(2)) + shift));
        }
        return m.appendTail(out).toString();
    }

    /**
     * Moves the radar frame times by whole 6-minute steps so that the first is 150 minutes before
     * the current 6-minute step: two and a half hours of frames up to now, the rest forecast.
     */
    private static String radarNow(String answer) {
        Matcher m = RADAR_TIME.matcher(answer);
        LocalDateTime first = null;
        while (m.find()) {
            LocalDateTime time = LocalDateTime.parse(m.group(1), RADAR_FORMAT);
            first = first == null || time.isBefore(first) ? time : first;
        }
        if (first == null) {
            return answer;
        }
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        now = now.minusMinutes(now.getMinute() % 6);
        long steps = java.time.Duration.between(first, now.minusMinutes(150)).toMinutes() / 6;
        m.reset();
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, LocalDateTime.parse(m.group(1), RADAR_FORMAT).plusMinutes(steps * 6).format(RADAR_FORMAT));
        }
        return m.appendTail(out).toString();
    }

    private void record(String path, String body, String contentType) throws IOException {
        Path file = mData.resolve("posted").resolve(path + ".jsonl");
        Files.createDirectories(file.getParent());
        String line = contentType != null && contentType.startsWith("application/json")
                ? body.replace('\n', ' ')
                : "{\"content_type\":\"" + contentType + "\",\"bytes\":" + body.length() + "}";
        Files.writeString(file, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String position(Object lat, Object lon) {
        if (lat == null || lon == null) {
            return "";
        }
        return String.format(Locale.ROOT, "%.2f,%.2f", Double.parseDouble(text(lat)), Double.parseDouble(text(lon)));
    }

    private static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : String.valueOf(value);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Reads JSON into maps, lists, strings, BigDecimal numbers, booleans and null.
     */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    i++;
                    map.put(key, value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    list.add(value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            return "true".equals(word) ? Boolean.TRUE : "false".equals(word) ? Boolean.FALSE
                    : "null".equals(word) ? null : new BigDecimal(word);
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }
    }
}
