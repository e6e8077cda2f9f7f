/*
 * Calls BLHttpGetAccessor, BLHttpPostAccessor, HttpAccessor and BLHttpErrCode against a
 * CloudStandIn server on a free port, and checks how replies are parsed into the app's data
 * classes with fastjson. The port is published as the cloud.url system property before each test
 * and cleared after it. HTTPS tests also start the server on 443 for fixed host names. The failure
 * tests require null, not an exception, for error statuses, replies that are not the expected
 * JSON, a stopped server, and a phone with no network.
 */
package com.ixretra.aircondition.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.data.BLDevProfileInfo;
import com.ixretra.aircondition.data.BLDevSuidInfo;
import com.ixretra.aircondition.data.BaseResult;
import com.ixretra.aircondition.data.FirmwareTypeInfo;
import com.ixretra.aircondition.data.ProductDetailResult;
import com.ixretra.aircondition.data.UpdateInfo;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The HTTP layer against the cloud stand-in, reached as the screens reach it. */
@RunWith(RobolectricTestRunner.class)
public class HttpAccessorTest {

    private CloudStandIn cloud;
    private int port;
    private Context context;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudStandIn();
        // Port 0 lets the system choose; the returned port is kept so failuresGiveNull can restart
        // on it and build a direct URL.
        port = cloud.start(0);
        System.setProperty("cloud.url", "http://localhost:" + port);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // Cleared so the property does not outlive this test.
        System.clearProperty("cloud.url");
    }

    @Test
    public void getOverHttpsParsesUpdateInfo() throws Exception {
        // The fixed host reaches the stand-in through the JVM's hosts file, trusted by its trust store.
        cloud.startHttps(443);
        // The HTTPS reply parses into UpdateInfo with version 2 and name "1.1".
        UpdateInfo info = BLHttpGetAccessor.execute("https://updates.example/soft/app/version.html",
                new BaseHeadParam(), UpdateInfo.class);
        assertEquals(2, info.getVersion());
        assertEquals("1.1", info.getVersionName());

        // Read as the firmware screens read it: the entry of the firmware type, its first version.
        JSONObject firmware = JSON.parseObject(BLHttpGetAccessor.execute(
                "https://fwversions.example/getfwversion?devicetype=20379", new BaseHeadParam(), String.class));
        // The firmware reply is an object keyed by type, and the test reads the entry under "20".
        FirmwareTypeInfo type = JSON.parseObject(firmware.getString("20"), FirmwareTypeInfo.class);
        assertEquals("17", type.getVersions().get(0).getVersion());
    }

    @Test
    public void postParsesProductDetailResult() {
        // Plain maps are accepted as headers, as are BaseHeadParam instances.
        Map<String, String> head = new HashMap<>();
        head.put("language", "en-us");
        ProductDetailResult result = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(), head,
                "{\"qrcode\":\"EXP26V578HW\"}", ProductDetailResult.class);
        assertEquals(0, result.getError());
        assertEquals(0, result.getStatus());
        assertEquals("0000000000000000000000009b4f0000", result.getProductinfo().getPid());
        assertEquals("EXP26V578HW", result.getProductinfo().getModel());
        // The profile as the control screen reads it: the temperature range of the first sub-device.
        BLDevSuidInfo suid = JSON.parseObject(result.getProductinfo().getProfile(), BLDevProfileInfo.class)
                .getSuids().get(0);
        // The profile is a JSON string inside the reply and is parsed a second time; the first
        // temp entry's list must match exactly, in order.
        assertEquals(Arrays.asList(1, 16, 32, 1), suid.getIntfValue("temp").get(0).getIn());

        // An error reply: parsed, with the code in error and status.
        result = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(), new BaseHeadParam(),
                "{\"qrcode\":\"NO-SUCH-MODEL\"}", ProductDetailResult.class);
        // The same code appears in both error and status, and productinfo is absent.
        assertEquals(-2002, result.getError());
        assertEquals(-2002, result.getStatus());
        assertNull(result.getProductinfo());
    }

    @Test
    public void timeTaskRoundTripThroughHttpAccessor() {
        // An unclosed JSON object prefix; each use closes it, either with "}" alone or after a
        // taskinfo field.
        String devsn = "{\"devsn\":\"SN-1\"";
        // Before any add, the query gives status 0 with an empty taskinfo.
        assertEquals("", query(devsn));
        assertEquals(0, call(BLApiUrls.Ixretra.ADD_TIMETASK(), devsn + ",\"taskinfo\":\"1111111000700111\"}"));
        // An add with taskinfo "1" is refused with -2003, and the next query shows the stored task
        // unchanged.
        assertEquals(-2003, call(BLApiUrls.Ixretra.ADD_TIMETASK(), devsn + ",\"taskinfo\":\"1\"}"));
        assertEquals("1111111000700111", query(devsn));
        assertEquals(0, call(BLApiUrls.Ixretra.UPDATE_TIMETASK(), devsn + ",\"taskinfo\":\"0000011000700111\"}"));
        assertEquals("0000011000700111", query(devsn));
        assertEquals(0, call(BLApiUrls.Ixretra.DELETE_TIMETASK(), devsn + "}"));
        // Once the task is deleted, an update gives -2002 and does not create a task.
        assertEquals(-2002, call(BLApiUrls.Ixretra.UPDATE_TIMETASK(), devsn + ",\"taskinfo\":\"1\"}"));
        assertEquals("", query(devsn));
    }

    @Test
    public void failuresGiveNull() throws Exception {
        cloud.startHttps(443);
        // HTTP error status (no such file) and a reply that is not the JSON asked for.
        assertNull(BLHttpGetAccessor.execute("https://updates.example/soft/none/version.html",
                new BaseHeadParam(), UpdateInfo.class));
        // The faq page is reachable over plain HTTP but is not UpdateInfo JSON, so the result is
        // null.
        assertNull(BLHttpGetAccessor.execute("http://localhost:" + port + "/app/faq.html", new BaseHeadParam(),
                UpdateInfo.class));

        // Unreachable server.
        cloud.stop();
        // With the server stopped, HTTPS, HTTP POST and HttpAccessor each give null.
        assertNull(BLHttpGetAccessor.execute("https://updates.example/soft/app/version.html",
                new BaseHeadParam(), UpdateInfo.class));
        assertNull(BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(), new BaseHeadParam(),
                "{\"qrcode\":\"EXP26V578HW\"}", String.class));
        assertNull(new HttpAccessor(context, 1).execute(BLApiUrls.Ixretra.QUERY_TIMETASK(), "{\"devsn\":\"SN-1\"}",
                String.class));

        // No network on the phone: HttpAccessor does not try.
        cloud.start(port);
        // Restarting on the same port leaves the missing network info as the only cause of
        // failure.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(new HttpAccessor(context, 1).execute(BLApiUrls.Ixretra.QUERY_TIMETASK(), "{\"devsn\":\"SN-1\"}",
                String.class));
    }

    @Test
    public void errorMessages() {
        // Known codes map to their own strings; -1009 falls back to the common failure text with
        // the code in parentheses.
        assertEquals(context.getString(R.string.str_http_err_password), BLHttpErrCode.getErrorMsg(context, -1004));
        assertEquals(context.getString(R.string.str_err_network), BLHttpErrCode.getErrorMsg(context, -4013));
        assertEquals(context.getString(R.string.str_common_fail) + " (-1009)", BLHttpErrCode.getErrorMsg(context, -1009));
    }

    /**
     * Closes devsn with "}", requires status 0, and returns taskinfo.
     */
    private String query(String devsn) {
        String reply = new HttpAccessor(context, 1).execute(BLApiUrls.Ixretra.QUERY_TIMETASK(), devsn + "}",
                String.class);
        JSONObject json = JSON.parseObject(reply);
        assertEquals(0, json.getIntValue("status"));
        return json.getString("taskinfo");
    }

    private int call(String url, String body) {
        // A null reply would fail the test here with a NullPointerException rather than an
        // assertion.
        return new HttpAccessor(context, 1).execute(url, body, BaseResult.class).getStatus();
    }
}
