package com.oblatix.push.sdk.example;

import android.app.Application;

import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.net.HttpUtils;
import com.oblatix.push.sdk.net.JSONUtils;
import com.oblatix.push.sdk.net.response.ClientIdData;
import com.oblatix.push.sdk.utils.DelayTime;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How an app uses the push client: fetch a client id from the push server (here a small server on
 * localhost), recognise a repeated message by its timestamp and wait between reconnects, with what
 * each call returned printed. Run: {@code mvn -B test -Dtest=PushExample}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        // The push server's client id service, on localhost.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request to the client id path gets the same success reply, whatever form was
        // posted.
        server.createContext(HttpUtils.CLIENT_ID_URL, exchange -> {
            byte[] reply = "{\"status\":200,\"data\":{\"clientId\":\"client-1\",\"mqtts\":\"localhost:8883\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(reply); }
        });
        server.start();
        // The field is static, so later HttpUtils calls in this JVM also go to this server.
        HttpUtils.CLIENT_SERVICE_URL = "http://localhost:" + server.getAddress().getPort();

        // A LinkedHashMap keeps the form fields in the order they are put.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("appKey", "example-app-key");
        form.put("deviceId", "example-device");
        JSONObject reply = HttpUtils.post(HttpUtils.CLIENT_ID_URL, form, "example-token");
        // The server is stopped right after the one post, because none of the later steps calls
        // it.
        server.stop(0);
        System.out.println("post: " + reply);
        System.out.println("isHttpSuccess: " + JSONUtils.isHttpSuccess(reply));
        // getClientIdDate gives null when clientId or mqtts is missing; this reply has both, so
        // data is used without a check.
        ClientIdData data = JSONUtils.getClientIdDate(reply);
        System.out.println("getClientIdDate: clientId " + data.getClientId() + ", mqtts " + data.getMqtts());

        // A message that arrives twice is recognised by its timestamp.
        DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
        // The current millisecond serves as the message timestamp: getIsExist is false before
        // addTimestamp and true after.
        long timestamp = System.currentTimeMillis();
        System.out.println("getIsExist(" + timestamp + "): " + db.getIsExist(timestamp));
        db.addTimestamp(timestamp);
        System.out.println("addTimestamp(" + timestamp + "), getIsExist: " + db.getIsExist(timestamp));

        // Seconds to wait before a reconnect, by the count of retries so far.
        for (int retries : new int[] {0, 1, 2, 3, 4, 6, 10, 20, 30}) {
            // Setting the retry count directly shows each row's wait without actually waiting.
            DelayTime.setTimes(retries);
            System.out.println("retries " + DelayTime.getTimes() + ": getWaitingTime " + DelayTime.getWaitingTime()
                    + " s");
        }
    }
}
