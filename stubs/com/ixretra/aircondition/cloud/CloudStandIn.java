/*
 * Stand-in for the app's cloud and its update and firmware servers, which are not reachable from
 * here. It answers the requests of com.ixretra.aircondition.http.data.BLApiUrls over HTTP and the
 * fixed https hosts of the screens (version.html, getfwversion) over HTTPS, from cloud-data.json
 * beside this file, and the product pictures it names as the placeholder images under icon/ and
 * reset/; device hardware records and schedules are kept in memory.
 */
package com.ixretra.aircondition.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * The cloud: start(port) serves it over HTTP, startHttps(port) over HTTPS with the shipped
 * self-signed certificate (its names: updates.example, fwversions.example, the firmware host of
 * DeviceControlActivity, localhost). Both serve the same requests; stop() ends both.
 */
public class CloudStandIn {

    /** Where the data and the key store lie, relative to the project directory. */
    public static final String DIR = "stubs/com/ixretra/aircondition/cloud/";
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    /** Reply codes; callers read error and status, both carry the same code. */
    private static final int OK = 0;
    private static final int BAD_REQUEST = -2001;
    private static final int NOT_FOUND = -2002;
    private static final int EXISTS = -2003;

    private final JSONObject data;
    /** Device hardware records by did. */
    private final Map<String, JSONObject> hwInfos = new ConcurrentHashMap<>();
    /** Schedule (task info) by device serial number. */
    private final Map<String, String> timeTasks = new ConcurrentHashMap<>();

    private HttpServer http;
    private HttpsServer https;

    /** Reads cloud-data.json from the system property cloud.data, else from DIR. */
    public CloudStandIn() throws IOException {
        File file = new File(System.getProperty("cloud.data", DIR + "cloud-data.json"));
        data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** Serves over HTTP on the loopback address; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(http);
        return http.getAddress().getPort();
    }

    /**
     * Serves over HTTPS (TLS 1.2, ECDHE_RSA suites, as the app's trust manager demands) on the
     * loopback address. Returns the port.
     */
    public synchronized int startHttps(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "cloud-server.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASSWORD);
        // The first provider's TLS: under Robolectric that is Conscrypt, which the JDK's own TLS
        // cannot run beside.
        final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = sslContext.getDefaultSSLParameters();
                ssl.setProtocols(new String[]{"TLSv1.2"});
                List<String> suites = new ArrayList<>();
                for (String suite : ssl.getCipherSuites()) {
                    if (suite.startsWith("TLS_ECDHE_RSA_")) {
                        suites.add(suite);
                    }
                }
                ssl.setCipherSuites(suites.toArray(new String[0]));
                params.setSSLParameters(ssl);
            }
        });
        serve(https);
        return https.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    /**
     * Publishes a release at a version.html path (e.g. /soft/product/version.html), as the update
     * server does when a build is released; requests made after the call read it.
     */
    public void publishVersion(String path, int version, String versionName, String updates) {
        JSONObject release = new JSONObject();
        release.put("version", version);
        release.put("versionName", versionName);
        release.put("updates", updates);
        data.getJSONObject("versions").put(path, release);
    }

    /** Arguments: [http port, default 8380] [https port, default 443]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        int port = cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 8380);
        int httpsPort = cloud.startHttps(args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("Cloud stand-in: http://localhost:" + port + ", https port " + httpsPort);
    }

    private void serve(HttpServer server) {
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/ixretra/")) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only");
                return;
            }
            JSONObject request;
            try {
                request = JSON.parseObject(readBody(exchange));
            } catch (Exception e) {
                request = null;
            }
            JSONObject reply = request == null ? reply(BAD_REQUEST, "body is not JSON") : api(path, request);
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such request");
            } else {
                send(exchange, 200, "application/json", reply.toJSONString());
            }
            return;
        }
        // GET from here on: update information, firmware versions, web pages.
        if (path.endsWith("/version.html") && data.getJSONObject("versions").containsKey(path)) {
            send(exchange, 200, "text/html", data.getJSONObject("versions").getJSONObject(path).toJSONString());
        } else if (path.equals("/getfwversion")
                && data.getJSONObject("firmware").containsKey(query(exchange, "devicetype"))) {
            send(exchange, 200, "application/json",
                    data.getJSONObject("firmware").getJSONObject(query(exchange, "devicetype")).toJSONString());
        } else if (data.getJSONObject("pages").containsKey(path)) {
            send(exchange, 200, "text/html", data.getJSONObject("pages").getString(path));
        } else if (isProductPicture(path.substring(1))) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR + path.substring(1)).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** One API request; null for an unknown path. */
    private JSONObject api(String path, JSONObject request) {
        switch (path) {
            case "/ixretra/product/qrcode":
                return productByQrcode(request.getString("qrcode"));
            case "/ixretra/product/category":
                return productsOfCategory(request.getString("categoryid"));
            case "/ixretra/device/hwinfo/get":
            case "/ixretra/device/hwinfo/add":
            case "/ixretra/device/hwinfo/update":
                return hwInfo(path.substring(path.lastIndexOf('/') + 1), request);
            case "/ixretra/timetask/query":
            case "/ixretra/timetask/add":
            case "/ixretra/timetask/update":
            case "/ixretra/timetask/delete":
                return timeTask(path.substring(path.lastIndexOf('/') + 1), request);
            default:
                return null;
        }
    }

    /** Whether a product names the picture (its shortcuticon or resetpic); the placeholders lie under DIR. */
    private boolean isProductPicture(String picture) {
        for (Object o : data.getJSONArray("products")) {
            JSONObject product = (JSONObject) o;
            if (picture.equals(product.getString("shortcuticon")) || picture.equals(product.getString("resetpic"))) {
                return true;
            }
        }
        return false;
    }

    /** The product one of whose QR codes (model numbers) is qrcode. */
    private JSONObject productByQrcode(String qrcode) {
        if (qrcode == null || qrcode.isEmpty()) {
            return reply(BAD_REQUEST, "qrcode missing");
        }
        for (Object o : data.getJSONArray("products")) {
            JSONObject product = (JSONObject) o;
            if (product.getJSONArray("qrcodes").contains(qrcode)) {
                JSONObject info = new JSONObject();
                info.put("model", qrcode);
                info.put("pid", product.getString("pid"));
                // The profile travels as a JSON string inside the reply.
                info.put("profile", product.getJSONObject("profile").toJSONString());
                info.put("resetpic", product.getString("resetpic"));
                info.put("resettext", product.getString("resettext"));
                JSONObject reply = reply(OK, "ok");
                reply.put("productinfo", info);
                return reply;
            }
        }
        return reply(NOT_FOUND, "no product for qrcode " + qrcode);
    }

    private JSONObject productsOfCategory(String categoryId) {
        if (categoryId == null || categoryId.isEmpty()) {
            return reply(BAD_REQUEST, "categoryid missing");
        }
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("products")) {
            JSONObject product = (JSONObject) o;
            if (categoryId.equals(product.getString("categoryid"))) {
                JSONObject item = new JSONObject();
                item.put("pid", product.getString("pid"));
                item.put("qrcodes", product.getJSONArray("qrcodes"));
                item.put("shortcuticon", product.getString("shortcuticon"));
                list.add(item);
            }
        }
        if (list.isEmpty()) {
            return reply(NOT_FOUND, "no such category " + categoryId);
        }
        JSONObject reply = reply(OK, "ok");
        reply.put("productlist", list);
        return reply;
    }

    private JSONObject hwInfo(String action, JSONObject request) {
        String did = request.getString("did");
        if (did == null || did.isEmpty()) {
            return reply(BAD_REQUEST, "did missing");
        }
        JSONObject stored = hwInfos.get(did);
        if ("get".equals(action)) {
            if (stored == null) {
                return reply(NOT_FOUND, "no hardware info for " + did);
            }
            JSONObject reply = reply(OK, "ok");
            reply.put("devinfo", stored);
            return reply;
        }
        if ("add".equals(action) && stored != null) {
            return reply(EXISTS, "hardware info of " + did + " exists");
        }
        if ("update".equals(action) && stored == null) {
            return reply(NOT_FOUND, "no hardware info for " + did);
        }
        JSONObject info = new JSONObject();
        for (String key : new String[]{"did", "devsn", "devmac", "pid", "modelnumber"}) {
            info.put(key, request.getString(key));
        }
        hwInfos.put(did, info);
        return reply(OK, "ok");
    }

    private JSONObject timeTask(String action, JSONObject request) {
        String devsn = request.getString("devsn");
        if (devsn == null || devsn.isEmpty()) {
            return reply(BAD_REQUEST, "devsn missing");
        }
        String stored = timeTasks.get(devsn);
        switch (action) {
            case "query": {
                // A device without a schedule answers ok with an empty task.
                JSONObject reply = reply(OK, "ok");
                reply.put("taskinfo", stored == null ? "" : stored);
                return reply;
            }
            case "delete":
                if (stored == null) {
                    return reply(NOT_FOUND, "no task for " + devsn);
                }
                timeTasks.remove(devsn);
                return reply(OK, "ok");
            default: {
                String taskInfo = request.getString("taskinfo");
                if (taskInfo == null) {
                    return reply(BAD_REQUEST, "taskinfo missing");
                }
                if ("add".equals(action) && stored != null) {
                    return reply(EXISTS, "task of " + devsn + " exists");
                }
                if ("update".equals(action) && stored == null) {
                    return reply(NOT_FOUND, "no task for " + devsn);
                }
                timeTasks.put(devsn, taskInfo);
                return reply(OK, "ok");
            }
        }
    }

    private static JSONObject reply(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("error", code);
        reply.put("status", code);
        reply.put("msg", msg);
        return reply;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
