/*
 * Replacement for the SDK's game server, which can not be had here: a small HTTP server on this
 * machine (port 18086, where the strings sdk_url and fusion_url point). It answers init,
 * fusionLogin, addOrder and realNameAuth with {"head":{"responseCode":...},"body":{...}} computed
 * from the posted form; its init answer and banned IMEIs come from stubs/gameserver/server.properties.
 */
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    public static final int PORT = 18086;
    /** The init answer; start() reloads it from the file, so a test may change it after. */
    public static final Properties settings = new Properties();
    private static final Gson GSON = new Gson();
    private static final Map<String, String> sUids = new HashMap<>();
    private static final Map<String, String> sTokens = new HashMap<>();
    private static final AtomicLong sOrderNo = new AtomicLong(System.currentTimeMillis());
    private static HttpServer sServer;

    public static synchronized void start() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/gameserver/server.properties"), "UTF-8")) {
            settings.load(reader);
        }
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            sServer.createContext("/", GameServer::handle);
            sServer.start();
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> body = new LinkedHashMap<>();
        String code;
        synchronized (GameServer.class) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "init":
                    code = init(form, body);
                    break;
                case "fusionLogin":
                    code = fusionLogin(form, body);
                    break;
                case "addOrder":
                    code = addOrder(form, body);
                    break;
                case "realNameAuth":
                    code = isIdNumber(form.get("idNumber")) && !isEmpty(form.get("name")) ? "00000" : "10004";
                    break;
                default:
                    code = "40400";
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("head", Collections.singletonMap("responseCode", code));
        answer.put("body", body);
        byte[] bytes = GSON.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String init(Map<String, String> form, Map<String, Object> body) {
        String imei = form.get("imei");
        if (!isEmpty(imei) && Arrays.asList(settings.getProperty("bannedImeis").split(",")).contains(imei)) {
            return "30046";
        }
        for (String key : new String[]{"closeState", "closeUrl", "updateState", "updateUrl", "isFloatDisable", "linkQq", "linkTel"}) {
            body.put(key, settings.getProperty(key));
        }
        Map<String, String> pkgNames = new LinkedHashMap<>();
        for (String pkgName : settings.getProperty("legalPackageNames").split(",")) {
            pkgNames.put("pkgName" + (pkgNames.size() + 1), pkgName.trim());
        }
        body.put("thirdPartyPrams", GSON.toJson(pkgNames));
        return "00000";
    }

    private static String fusionLogin(Map<String, String> form, Map<String, Object> body) {
        String userId = form.get("userId");
        if (isEmpty(userId) || isEmpty(form.get("userToken"))) {
            return "10001";
        }
        if (!sUids.containsKey(userId)) {
            sUids.put(userId, String.valueOf(100000 + sUids.size()));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sTokens.put(token, sUids.get(userId));
        body.put("uid", sUids.get(userId));
        body.put("userName", "jq" + userId);
        body.put("token", token);
        return "00000";
    }

    private static String addOrder(Map<String, String> form, Map<String, Object> body) {
        String token = form.get("token");
        if (isEmpty(token) || !sTokens.containsKey(token)) {
            return "10002";
        }
        double amount;
        try {
            amount = Double.parseDouble(form.get("orderAmount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return "10003";
        }
        String orderId = "JQ" + sOrderNo.incrementAndGet();
        body.put("orderId", orderId);
        body.put("orderSign", md5(orderId + "&" + form.get("orderAmount") + "&" + sTokens.get(token)));
        return "00000";
    }

    /** 18 digits (the last may be X): a real birth date not in the future and the ISO 7064 check digit. */
    private static boolean isIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
