/*
 * Stand-in for the shop's server: answers form POSTs to /api/GateWay/publicReq on port 7881 of this
 * machine with JSON. The answer to a cmdType holds the settings named "<cmdType>.<field>"; a sign that
 * does not check, or a cmdType with no settings, gets another return code and a return_msg.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopServer {
    /** The fields of each request, in order of arrival. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Properties settings;
    private final HttpServer server;

    public ShopServer(Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7881), 0);
        server.createContext("/api/GateWay/publicReq", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = new Gson().toJson(answer(fields(body))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The settings file named by the system property shop.settings. */
    public static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream(System.getProperty("shop.settings")), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        return settings;
    }

    public void stop() {
        server.stop(0);
    }

    private static TreeMap<String, String> fields(String body) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private Map<String, String> answer(TreeMap<String, String> fields) {
        requests.add(fields);
        Map<String, String> answer = new TreeMap<>();
        String sign = fields.remove("sign");
        if (!sign(fields).equals(sign)) {
            answer.put("return_code", "101");
            answer.put("return_msg", "sign does not check");
            return answer;
        }
        String prefix = fields.get("cmdType") + ".";
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                answer.put(name.substring(prefix.length()), settings.getProperty(name));
            }
        }
        if (answer.isEmpty()) {
            answer.put("return_code", "102");
            answer.put("return_msg", "unknown cmdType");
        }
        return answer;
    }

    /** MD5, in hex, of the fields but the sign, sorted by name and joined as key=value&key=value. */
    private static String sign(TreeMap<String, String> fields) {
        StringBuilder text = new StringBuilder();
        fields.forEach((name, value) -> text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(value));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
