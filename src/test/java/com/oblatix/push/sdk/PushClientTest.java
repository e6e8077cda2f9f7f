/*
 * Tests the push SDK's client-id request, the checks on its reply, the timestamp store and the
 * reconnect delay. A local HttpServer serves HttpUtils.CLIENT_ID_URL; its handler stores the
 * request body and Authorization header in fields and answers with whatever reply and replyCode
 * the test set beforehand. startPushServer points the static HttpUtils.CLIENT_SERVICE_URL at the
 * server's port before each test, and stopPushServer frees the port afterwards.
 */
package com.oblatix.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.net.HttpUtils;
import com.oblatix.push.sdk.net.JSONUtils;
import com.oblatix.push.sdk.net.response.ClientIdData;
import com.oblatix.push.sdk.utils.DelayTime;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

    private HttpServer server;
    /**
     * The handler encodes this without a check, so every test that posts sets it first.
     */
    private String reply;
    private int replyCode;
    /**
     * Written on the server's thread by the handler and read by the test once post has returned.
     */
    private String receivedBody;
    private String receivedAuth;

    @Before
    public void startPushServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(HttpUtils.CLIENT_ID_URL, exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read reports no more bytes, so the whole form body is captured before it
            // is decoded as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            receivedBody = body.toString("UTF-8");
            receivedAuth = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(replyCode, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        // The field is static, so it keeps pointing at this port until the next setup replaces it.
        HttpUtils.CLIENT_SERVICE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        // Reset in every setup because failedOrBadRepliesGiveNoClientId switches it to 500.
        replyCode = 200;
    }

    @After
    public void stopPushServer() {
        server.stop(0);
    }

    /**
     * LinkedHashMap keeps insertion order, so the encoded body is exactly "appKey=k1&deviceId=d1",
     * as the first test checks.
     */
    private static Map<String, String> form() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("appKey", "k1");
        data.put("deviceId", "d1");
        return data;
    }

    @Test
    public void getClientIdPostsFormAndReadsReply() {
        reply = "{\"status\":200,\"data\":{\"clientId\":\"c-42\",\"mqtts\":\"mqtt.local:1883\"}}";
        JSONObject json = HttpUtils.post(HttpUtils.CLIENT_ID_URL, form(), "token-1");

        assertEquals("appKey=k1&deviceId=d1", receivedBody);
        assertEquals("token-1", receivedAuth);
        assertTrue(JSONUtils.isHttpSuccess(json));
        ClientIdData data = JSONUtils.getClientIdDate(json);
        assertEquals("c-42", data.getClientId());
        assertEquals("mqtt.local:1883", data.getMqtts());
    }

    @Test
    public void failedOrBadRepliesGiveNoClientId() {
        // A 200 reply that is not JSON makes post return null, and a null token sends no
        // Authorization header.
        reply = "not json";
        assertNull(HttpUtils.post(HttpUtils.CLIENT_ID_URL, form(), null));
        assertNull(receivedAuth);

        // A 500 status gives null even with a JSON body, and so does an empty path.
        replyCode = 500;
        reply = "{\"status\":500}";
        assertNull(HttpUtils.post(HttpUtils.CLIENT_ID_URL, form(), null));
        assertNull(HttpUtils.post("", form(), null));

        assertFalse(JSONUtils.isHttpSuccess(null));
        JSONObject refused = new JSONObject();
        // An empty object has no status, so it is not a success and yields no ClientIdData.
        assertFalse(JSONUtils.isHttpSuccess(refused));
        assertNull(JSONUtils.getClientIdDate(refused));
    }

    @Test
    public void clientIdNeedsBothFields() throws Exception {
        // Status 200 passes isHttpSuccess, but without mqtts getClientIdDate still returns null.
        JSONObject noMqtt = new JSONObject("{\"status\":200,\"data\":{\"clientId\":\"c-42\"}}");
        assertTrue(JSONUtils.isHttpSuccess(noMqtt));
        assertNull(JSONUtils.getClientIdDate(noMqtt));
    }

    @Test
    public void repeatedTimestampIsRecognizedAfterRestart() {
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // 3 * 24 * 3600 gives 259200 seconds, and * 1000L turns that into 259,200,000 ms as a
        // long.
        long threeDaysAgo = now - 3 * 24 * 3600 * 1000L;
        assertFalse(db.getIsExist(now));
        db.addTimestamp(now);
        db.addTimestamp(threeDaysAgo);
        assertTrue(db.getIsExist(now));
        // now + 1 is not found, so the lookup matches the exact timestamp, not a range.
        assertFalse(db.getIsExist(now + 1));

        // A second DBUtils on the same context still finds now, so stored timestamps outlive the
        // instance; the three-day-old one is not reported as present.
        db = new DBUtils(RuntimeEnvironment.getApplication());
        assertTrue(db.getIsExist(now));
        assertFalse(db.getIsExist(threeDaysAgo));
    }

    @Test
    public void reconnectBackoffGrowsWithRetries() {
        // Pairs of retry count and expected wait in seconds: 3 and 4 both give 30, 6 gives 60, and
        // 30 gives 1200.
        int[][] expected = {{0, 0}, {3, 30}, {4, 30}, {6, 60}, {10, 180}, {20, 600}, {30, 1200}};
        for (int[] e : expected) {
            DelayTime.setTimes(e[0]);
            assertEquals("retries " + e[0], e[1], DelayTime.getWaitingTime());
        }
        // setTimes and increase share the same static count, so increasing from 5 gives 6, whose
        // wait of 60 matches the table.
        DelayTime.setTimes(5);
        DelayTime.increase();
        assertEquals(6, DelayTime.getTimes());
        assertEquals(60, DelayTime.getWaitingTime());
    }
}
