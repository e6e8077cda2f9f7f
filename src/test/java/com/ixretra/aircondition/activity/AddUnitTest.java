/*
 * Drives the app's add-unit screens end to end under Robolectric. Before each test, ScreenDriver
 * is reset, a CloudStandIn is started, an account is signed in and the phone is put on a Wi-Fi
 * network. Each test then launches screens, taps views and waits with ScreenDriver.until for rows,
 * dialogs, toasts or the next intent. Results are checked on screen and also through BLLet calls
 * (family records, unit control state) and the cloud's hardware record. Scanning is simulated by
 * drawing a string as a QR code into an NV21 frame, feeding it to CaptureActivity and handing its
 * result back to the list by hand. The device list has two header rows, so position 2 is the first
 * unit and a count of 2 means no units.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.http.BLHttpPostAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.scans.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.family.BLFamilyInfo;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;

/**
 * Adding a unit: the device list, the set-up flows (scan, Wi-Fi, AP), binding, naming,
 * models and the QR scanner, each from the app's start, signed in, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AddUnitTest {

    /**
     * The SSID the phone reports in setUp. The network and AP screens prefill it, and the tests
     * compare it with what those screens show and what the SDK stored.
     */
    private static final String HOME_WIFI = "HomeWiFi";

    /**
     * Started fresh in each setUp and stopped in tearDown. The null check there covers a setUp
     * that failed before assignment.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the cloud starts and the account signs in, so screens and captured
        // intents from the previous test are gone first.
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
        ScreenDriver.signedIn("user@home.test", "secret123");
        phoneOnWifi(HOME_WIFI);
    }

    @After
    public void tearDown() throws Exception {
        // Screens left open are closed, so no refresh timer runs on into the next test.
        ScreenDriver.reset();
        if (cloud != null) {
            cloud.stop();
        }
    }

    // ------------------------------------------------------------------ device list

    @Test
    public void deviceListShowsTheHomesUnitWithLanUpdatesAndRefreshesRenamesAndDeletesIt() throws Exception {
        // boundUnit leaves one unit in the signed-in account's home. The tests below read its
        // model number as "KK0000" and its name as "Air conditioner".
        BLDNADevice unit = ScreenDriver.boundUnit();
        // A second home, made later: the unit stays in the first one, which the owner still edits.
        BLFamilyInfo second = new BLFamilyInfo();
        second.setFamilyName("Beach house");
        // A status of 0 is asserted here as the SDK's success value, as it is for every BLLet call
        // in this class.
        assertEquals(0, BLLet.Family.createNewFamily(second, null).getStatus());
        Activity list = AppStart.launch();
        PullToRefreshSwipeMenuListView listView = list.findViewById(R.id.dev_listview);
        assertEquals("Air conditioner", rowText(listView, R.id.devName_tv));
        // The unit starts switched off, so the status cell shows the "off" string rather than a
        // temperature.
        assertEquals(list.getString(R.string.str_device_off), rowText(listView, R.id.online_status_tv));

        // Switched on from elsewhere: the list's LAN refresh shows the unit running.
        assertEquals(0, ScreenDriver.unitControl(unit.getDid(), "ac_pwr", "1").getStatus());
        // The list polls the unit over the LAN. The 8000 ms wait covers at least one refresh after
        // the power change made through the SDK.
        assertTrue(ScreenDriver.until(() -> "Indoor 26℃".equals(rowText(listView, R.id.online_status_tv)), 8000));

        // Pulled down, the list refreshes and the header closes again.
        gesture(listView, 100, 5, 100, 400);
        assertTrue(listView.isRefreshing());
        assertTrue(ScreenDriver.until(() -> !listView.isRefreshing(), 5000));

        // Index 0 is the edit button. It opens an alert holding a name field, which findEditText
        // locates inside the dialog's view tree.
        swipeMenu(listView, 0);
        AlertDialog edit = shownAlert(5000);
        findEditText(edit.getWindow().getDecorView()).setText("Lounge");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ScreenDriver.until(() -> "Lounge".equals(rowText(listView, R.id.devName_tv)), 5000));
        // The rename is checked on the family service as well as in the row, so it must have
        // reached the server.
        assertEquals("Lounge", familyOf("user@home.test").getModuleInfos().get(0).getName());

        // The 600 ms pause lets the rename's handling settle before the row is swiped again. The
        // same pause precedes repeated taps elsewhere in this class.
        ScreenDriver.idle(600);
        swipeMenu(listView, 1);
        confirm(list.getString(R.string.str_delete_device_msg));
        // A count of 2 is only the two header rows, so the deleted unit's row is gone along with
        // its mDevList entry.
        assertTrue(ScreenDriver.until(() -> AirApplication.mDevList.isEmpty() && listView.getCount() == 2, 5000));
        assertTrue(familyOf("user@home.test").getDeviceInfos().isEmpty());
    }

    @Test
    public void renameOfAUnitThatLeftTheListMeanwhileReachesTheService() throws Exception {
        BLDNADevice unit = ScreenDriver.boundUnit();
        Activity list = AppStart.launch();
        PullToRefreshSwipeMenuListView listView = list.findViewById(R.id.dev_listview);
        swipeMenu(listView, 0);
        AlertDialog edit = shownAlert(5000);
        // While the dialog is open, another phone deletes the unit and the list's refresh drops it.
        BLFamilyInfo home = familyOf("user@home.test").getFamilyInfo();
        // Removing the unit needs the family's current version from the service, read just above.
        assertEquals(0, BLLet.Family.removeDeviceFromFamily(unit.getDid(), home.getFamilyId(),
                home.getFamilyVersion()).getStatus());
        // The list's periodic refresh must have dropped the unit before the dialog is confirmed.
        // The rename then targets a row that no longer exists locally.
        assertTrue(ScreenDriver.until(() -> AirApplication.mDevList.isEmpty(), 8000));
        findEditText(edit.getWindow().getDecorView()).setText("Lounge");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen row goes out, and the service's answer to it is shown.
        String outdated = BLHttpErrCode.getErrorMsg(list, -2012);
        assertTrue(ScreenDriver.until(() -> outdated.equals(ScreenDriver.lastToast()), 5000));
    }

    @Test
    public void sharedUnitIsNotRenamedAndIsDeletedThroughTheServer() throws Exception {
        ScreenDriver.signedIn("owner@home.test", "secret123");
        BLDNADevice unit = ScreenDriver.boundUnit();
        Map<String, String> head = new HashMap<String, String>();
        // The QR-code request is scoped by the owner's current family id, which is sent in the
        // "familyid" header.
        head.put("familyid", BLFamilyManager.getInstance(RuntimeEnvironment.getApplication()).getmFamilyId());
        // The body lists the unit's did. The answer's "qrcode" field is the share code that the
        // guest will scan.
        String code = JSON.parseObject(BLLet.Family.familyHttpPost(BLApiUrls.Ixretra.QRCODE_CREATE(), head,
                "{\"dids\":[\"" + unit.getDid() + "\"]}")).getString("qrcode");
        // The guest's phone.
        ScreenDriver.signedIn("guest@home.test", "secret123");
        Activity list = AppStart.launch();
        PullToRefreshSwipeMenuListView listView = list.findViewById(R.id.dev_listview);

        // A share code is scanned in the same "kelvinator;" form as product codes. The list
        // accepts it and adds the owner's unit to the guest's list.
        scanInList(list, "kelvinator;" + code);
        // Three rows are the two headers plus the shared unit.
        assertTrue(ScreenDriver.until(() -> AirApplication.mDevList.size() == 1 && listView.getCount() == 3, 8000));
        swipeMenu(listView, 0);
        // On a shared unit, edit only shows this toast. The next assertion checks that no rename
        // alert appeared.
        assertEquals(list.getString(R.string.str_share_not_own_dev), ScreenDriver.lastToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        ScreenDriver.idle(600);
        swipeMenu(listView, 1);
        confirm(list.getString(R.string.str_delete_device_msg));
        // Deleting from the guest's list removes only the guest's share. The owner's family still
        // holds the unit, as checked next under the owner's login.
        assertTrue(ScreenDriver.until(() -> AirApplication.mDevList.isEmpty() && listView.getCount() == 2, 8000));
        // The owner keeps the unit.
        assertEquals(1, familyOf("owner@home.test").getDeviceInfos().size());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndLogOutReturnsToTheAccountScreen() throws Exception {
        ScreenDriver.boundUnit();
        Activity list = AppStart.launch();
        ScreenDriver.click(list, R.id.avatar_iv);
        // The two arrays are parallel: clicking entries[i] must start screens[i], so reordering
        // one array means reordering the other.
        int[] entries = {R.id.basic_setting_layout, R.id.home_setting_tv, R.id.app_setting_layout,
                R.id.device_shareing_layout, R.id.about_us_layout};
        Class<?>[] screens = {BasicSettingActivity.class, HomeSettingActivity.class, AppSettingActivity.class,
                DeviceShareActivity.class, SupportActivity.class};
        for (int i = 0; i < entries.length; i++) {
            ScreenDriver.click(list, entries[i]);
            // Robolectric records started activities instead of running them, so each click is
            // checked through the intent it produced.
            assertEquals(screens[i].getName(), ScreenDriver.nextIntent(1000).getComponent().getClassName());
        }
        ScreenDriver.click(list, R.id.btn_logout);
        confirm(list.getString(R.string.str_common_confirm_to_quit));
        assertEquals(AccountActivity.class.getName(), ScreenDriver.nextIntent(1000).getComponent().getClassName());
        assertTrue(list.isFinishing());
        // Logging out clears the stored login session, in addition to finishing the list.
        assertNull(AirApplication.mBlUserInfoUnits.getLoginsession());

        // The next account's list opens with none of the units of the account signed out.
        ScreenDriver.signedIn("next@home.test", "secret123");
        // After signing in as another account, a fresh LoadingActivity leads to a list with only
        // the two headers, so no unit of the previous account carries over.
        ScreenDriver.start(new Intent(list, LoadingActivity.class));
        assertEquals(2, ((ListView) ScreenDriver.next().findViewById(R.id.dev_listview)).getCount());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeavesTheApp() throws Exception {
        Activity list = AppStart.launch();
        list.onBackPressed();
        assertEquals(list.getString(R.string.str_common_exit), ScreenDriver.lastToast());
        // 1700 ms is past the 1.5 s window in the test's name, so the next press counts as a first
        // press again.
        Thread.sleep(1700);
        // Too late: the second press only warns again.
        ShadowToast.reset();
        list.onBackPressed();
        assertEquals(list.getString(R.string.str_common_exit), ScreenDriver.lastToast());
        assertFalse(list.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The second press in time calls System.exit. This manager turns the exit into a
        // SecurityException carrying the status, so the test process survives to read it.
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, including the one made when the previous manager
            // is restored in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            list.onBackPressed();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally so later tests run without the exit trap, whether or not the
            // exit happened.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertTrue(list.isFinishing());
    }

    /** Shown when the list lists an offline unit and it is tapped. */
    @Test
    public void offlineUnitOpensTheConnectionFailedScreen() throws Exception {
        ScreenDriver.boundUnit();
        // With the unit's power off, the list's refresh reports it as not connected.
        BLLet.setUnitPower(false);
        Activity list = AppStart.launch();
        PullToRefreshSwipeMenuListView listView = list.findViewById(R.id.dev_listview);
        assertTrue(ScreenDriver.until(() -> list.getString(R.string.str_common_noconnect)
                .equals(rowText(listView, R.id.online_status_tv)), 8000));
        // Position 2 is the first unit after the two headers. Tapping an unreachable unit opens
        // DeviceConnectDownActivity instead of the controls.
        shadowOf(listView).performItemClick(2);
        Activity down = ScreenDriver.next();
        assertEquals(DeviceConnectDownActivity.class, down.getClass());
        assertEquals("Air conditioner", ScreenDriver.text(down, R.id.title_bar_title));
        ScreenDriver.click(down, R.id.btn_troubleshoot);
        assertTrue(down.isFinishing());
    }

    // ------------------------------------------------------------------ set-up

    @Test
    public void scannedProductCodeLeadsThroughWifiSetUpToANamedUnitInTheList() throws Exception {
        Activity list = AppStart.launch();
        // The scanned string carries brand, model number and serial separated by ';'. Both model
        // and serial later appear on the unit and in the cloud record.
        Activity reset = startSetUp(list, "kelvinator;EXP26V578HW;SN0001");
        assertEquals("Press and hold the unit's WiFi key for 5 seconds until the light flashes fast.",
                ScreenDriver.text(reset, R.id.reset_tv));
        // The product's reset picture comes from the cloud and fades in; no failure notice.
        View failed = reset.findViewById(R.id.load_fail_tv);
        ImageView picture = reset.findViewById(R.id.reset_iv);
        // The wait ends on either outcome, so a failed image load shows up at once instead of
        // after the full 5000 ms. The next line then requires that the image was loaded.
        assertTrue(ScreenDriver.until(() -> picture.getDrawable() instanceof TransitionDrawable
                || failed.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, failed.getVisibility());
        // Layer 1 of the TransitionDrawable is the layer the fade ends on. It must be the bitmap
        // that Glide loaded.
        assertTrue(((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        JSONObject hardware = setUpOverWifi(reset, "Bedroom");
        assertEquals(HOME_WIFI, AirApplication.mBlwifiUnits.getSsid());
        assertEquals("wifi-pass", AirApplication.mBlwifiUnits.getPassword());
        // A control call with null param and value only reads the unit's state, which valueOf then
        // searches by name.
        BLStdControlResult state = ScreenDriver.unitControl(AirApplication.mDid, null, null);
        assertEquals("EXP26V578HW", valueOf(state, "modelnumber"));
        assertEquals("SN0001", valueOf(state, "sn"));
        assertEquals("EXP26V578HW", hardware.getString("modelnumber"));
        assertEquals("SN0001", hardware.getString("devsn"));
    }

    @Test
    public void unknownProductCodeOffersTheModelListWhoseModelIsSetUpWithoutASerial() throws Exception {
        Activity list = AppStart.launch();
        // A known code opens set-up first; the user leaves it.
        scanInList(list, "kelvinator;EXP26V578HW;SN0001");
        assertEquals(ConfigureStartActivity.class.getName(), ScreenDriver.nextIntent(1000).getComponent().getClassName());
        // An unknown model in an otherwise well-formed code leads to the invalid-code alert. Here
        // its negative button opens the model list instead of closing.
        scanInList(list, "kelvinator;XX00000;SN0003");
        AlertDialog alert = shownAlert(5000);
        assertEquals(list.getString(R.string.str_err_qrcode), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ScreenDriver.idle();

        Activity models = ScreenDriver.next();
        assertEquals(DeviceModelActivity.class, models.getClass());
        ListView modelList = models.findViewById(R.id.device_model_listView);
        assertTrue(ScreenDriver.until(() -> modelList.getCount() == 3, 5000));
        // Position 2 of the model list is "EXP50V578HW", as the start screen's extra shows.
        shadowOf(modelList).performItemClick(2);
        Activity start = ScreenDriver.next();
        assertEquals("EXP50V578HW", start.getIntent().getStringExtra("INTENT_MODELNUMBER"));
        ScreenDriver.click(start, R.id.btn_ready);
        JSONObject hardware = setUpOverWifi(ScreenDriver.next(), "Hall");
        assertEquals("EXP50V578HW", hardware.getString("modelnumber"));
        // No serial is known for a model picked from the list: the earlier scan's is not used.
        assertEquals("", hardware.getString("devsn"));
    }

    /**
     * The unit is off, so the Wi-Fi set-up times out (60 s for the SDK, 50 s more for the screen)
     * and offers AP mode: the unit, on again, lists its networks, takes the home network over its
     * access point, is found, bound and named.
     */
    @Test
    public void timedOutSetUpLeadsThroughApModeToABoundNamedUnit() throws Exception {
        // The unit's access point list later shows the SSID of the last deviceConfig call, so this
        // earlier call with "OldWiFi" decides the row checked at the AP step.
        BLDeviceConfigParam earlier = new BLDeviceConfigParam();
        earlier.setSsid("OldWiFi");
        BLLet.Controller.deviceConfig(earlier, 60);
        // With the unit off, the Wi-Fi set-up cannot find it and must time out.
        BLLet.setUnitPower(false);
        Activity list = AppStart.launch();
        Activity reset = startSetUp(list, "kelvinator;EXP35V578HW;SN0002");
        ScreenDriver.click(reset, R.id.btn_next);
        Activity network = ScreenDriver.next();
        ScreenDriver.type(network, R.id.password_tv, "wifi-pass");
        ScreenDriver.click(network, R.id.btn_configure);

        // The timeouts add up to 60 s for the SDK plus 50 s for the screen, 110 s in total. The
        // 130000 ms wait leaves 20 s of margin.
        AlertDialog failed = shownAlert(130000);
        assertEquals(network.getString(R.string.str_err_configure_network), shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failure alert, AP mode opens prefilled with the network name and password
        // typed on the Wi-Fi screen.
        Activity ap = leave(network);
        assertEquals(ConfigureAPActivity.class, ap.getClass());
        assertEquals(HOME_WIFI, ScreenDriver.text(ap, R.id.wifi_name_tv));
        assertEquals("wifi-pass", ScreenDriver.text(ap, R.id.password_tv));

        // Powering the unit back on lets it answer the AP screens that follow.
        BLLet.setUnitPower(true);
        ScreenDriver.click(ap, R.id.btn_next);
        Activity connect = leave(ap);
        ListView apList = connect.findViewById(R.id.apInfo_listView);
        assertTrue(ScreenDriver.until(() -> apList.getCount() == 1, 3000));
        assertEquals("OldWiFi", ((TextView) apList.getAdapter().getView(0, null, apList).findViewById(R.id.ssid_tv))
                .getText().toString());
        ScreenDriver.click(connect, R.id.btn_next);
        // The success message is the string resource followed directly by the home network's name.
        confirm(connect.getString(R.string.str_ap_success_msg) + HOME_WIFI);
        // The phone goes to its Wi-Fi settings and comes back.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", ScreenDriver.nextIntent(1000).getAction());
        // Pausing and then resuming the screen simulates leaving for the system Wi-Fi picker and
        // coming back. The resume moves set-up on to the search for the unit.
        ScreenDriver.covered(connect);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(connect);

        Activity found = ScreenDriver.next();
        assertEquals(ConfigureDeviceActivity.class, found.getClass());
        ListView foundList = found.findViewById(R.id.devCfg_listview);
        assertTrue(ScreenDriver.until(() -> foundList.getCount() == 1, 5000));
        // Tapping the single found unit binds it and opens DeviceBoundActivity.
        shadowOf(foundList).performItemClick(0);
        Activity bound = leave(found);
        assertEquals(DeviceBoundActivity.class, bound.getClass());
        ScreenDriver.idle(300);
        ScreenDriver.click(bound, R.id.btn_switch);
        // After confirming the switch dialog, the unit is powered on, as the ac_pwr read below
        // shows, before naming starts.
        confirm(bound.getString(R.string.str_switch_dialog));
        Activity rename = ScreenDriver.next();
        assertEquals("1", valueOf(ScreenDriver.unitControl(AirApplication.mDid, null, null), "ac_pwr"));
        ScreenDriver.type(rename, R.id.device_name_tv, "Study");
        ScreenDriver.click(rename, R.id.btn_next);
        // Saving the name returns to the list, which may take up to 10000 ms while the name is
        // sent.
        Activity back = ScreenDriver.next(10000);
        PullToRefreshSwipeMenuListView listView = back.findViewById(R.id.dev_listview);
        assertTrue(ScreenDriver.until(() -> "Study".equals(rowText(listView, R.id.devName_tv)), 8000));
        assertEquals("EXP35V578HW", valueOf(ScreenDriver.unitControl(AirApplication.mDid, null, null), "modelnumber"));
    }

    @Test
    public void addApplianceStepsLeadToTheUnitsAccessPointList() throws Exception {
        // Setting the SSID to the home network makes the home network the row expected in the
        // access point list.
        BLDeviceConfigParam earlier = new BLDeviceConfigParam();
        earlier.setSsid(HOME_WIFI);
        BLLet.Controller.deviceConfig(earlier, 60);
        AppStart.launch();
        // No screen of the app opens this one.
        Activity add = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), DeviceAddActivity.class));
        ScreenDriver.click(add, R.id.btn_add_appliance);
        Activity select = ScreenDriver.next();
        ScreenDriver.click(select, R.id.air_conditioner_layout);
        Activity conditioner = ScreenDriver.next();
        ScreenDriver.click(conditioner, R.id.btn_ready);
        Activity find = ScreenDriver.next();
        ScreenDriver.click(find, R.id.btn_next);
        Activity connect = ScreenDriver.next();
        assertEquals(DeviceConnectActivity.class, connect.getClass());
        ListView apList = connect.findViewById(R.id.apInfo_listView);
        assertTrue(ScreenDriver.until(() -> apList.getCount() == 1, 3000));
        assertEquals(HOME_WIFI, ((TextView) apList.getAdapter().getView(0, null, apList).findViewById(R.id.ssid_tv))
                .getText().toString());
    }

    @Test
    public void qrCodeScreenHandsOverToTheScanner() throws Exception {
        AppStart.launch();
        // No screen of the app opens this one.
        Activity qr = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), ConfigureQRCodeActivity.class));
        ScreenDriver.click(qr, R.id.btn_confirm);
        assertEquals(CaptureActivity.class.getName(), ScreenDriver.nextIntent(1000).getComponent().getClassName());
        assertTrue(qr.isFinishing());
    }

    // ------------------------------------------------------------------ models

    @Test
    public void controlMenuShowsTheModelNumberAndChangeModelSendsANewOneToTheUnit() throws Exception {
        BLDNADevice unit = ScreenDriver.boundUnit();
        Activity list = AppStart.launch();
        PullToRefreshSwipeMenuListView listView = list.findViewById(R.id.dev_listview);
        // The screen waits for the "off" status, meaning the unit is reachable, so tapping it
        // opens the controls and not the connection-failed screen.
        assertTrue(ScreenDriver.until(() -> list.getString(R.string.str_device_off)
                .equals(rowText(listView, R.id.online_status_tv)), 8000));
        shadowOf(listView).performItemClick(2);
        Activity control = ScreenDriver.next();
        assertEquals(DeviceControlActivity.class, control.getClass());
        ScreenDriver.click(control, R.id.title_bar_right);
        // The settings menu (the list may show its own progress dialog after it).
        ListView menu = null;
        // More than one dialog may be shown. The loop keeps the last one that contains the menu
        // list, and keeps the previous match when a dialog has none.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            menu = dialog.findViewById(R.id.content_list) != null ? dialog.findViewById(R.id.content_list) : menu;
        }
        // The change-model entry is found by its text rather than a fixed position. If no row
        // matches, nothing is clicked and next() finds no DeviceModelNumberActivity.
        for (int i = 0; i < menu.getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (item instanceof TextView && control.getString(R.string.str_change_model)
                    .equals(((TextView) item).getText().toString())) {
                shadowOf(menu).performItemClick(i);
            }
        }
        Activity modelNumber = ScreenDriver.next();
        assertEquals(DeviceModelNumberActivity.class, modelNumber.getClass());
        assertEquals("KK0000", ScreenDriver.text(modelNumber, R.id.device_model_tv));

        // No screen of the app opens this one.
        Activity change = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                DeviceChangeModelActivity.class).putExtra("INTENT_MODELNUMBER", "KK0000"));
        ListView models = change.findViewById(R.id.device_model_listView);
        assertTrue(ScreenDriver.until(() -> models.getCount() == 3, 5000));
        // Position 1 of the model list is "EXP35V578HW", which the unit reports after the change
        // is confirmed.
        shadowOf(models).performItemClick(1);
        confirm(change.getString(R.string.str_change_model_msg));
        assertEquals(DeviceListActivity.class.getName(), ScreenDriver.nextIntent(5000).getComponent().getClassName());
        assertEquals("EXP35V578HW", valueOf(ScreenDriver.unitControl(unit.getDid(), null, null), "modelnumber"));
    }

    // ------------------------------------------------------------------ branches

    @Test
    public void wifiFormsRefuseAnEmptyNameAndANetworkThePhoneIsNotOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity network = ScreenDriver.start(new Intent(app, ConfigureNetworkActivity.class));
        // A name of only spaces is refused as empty, the same as no name.
        ScreenDriver.type(network, R.id.wifi_name_tv, "  ");
        ScreenDriver.click(network, R.id.btn_configure);
        assertEquals(app.getString(R.string.str_empty_ssid), ScreenDriver.lastToast());
        ScreenDriver.idle(600);
        ScreenDriver.type(network, R.id.wifi_name_tv, "OtherWiFi");
        ScreenDriver.click(network, R.id.btn_configure);
        // The typed network differs from the phone's current one, so the form refuses it, names it
        // in the toast and stores no SSID.
        assertEquals(app.getString(R.string.str_config_wifi_disconnnect, "OtherWiFi"), ScreenDriver.lastToast());
        assertEquals("", AirApplication.mBlwifiUnits.getSsid());

        Activity ap = ScreenDriver.start(new Intent(app, ConfigureAPActivity.class));
        ScreenDriver.click(ap, R.id.btn_next);
        assertEquals(app.getString(R.string.str_empty_ssid), ScreenDriver.lastToast());
        // No intent within 500 ms means the AP screen stayed put after its empty-name toast.
        assertNull(ScreenDriver.nextIntent(500));
        // The unit was sent nothing.
        assertTrue(BLLet.Controller.deviceAPList(1).getList().isEmpty());
    }

    @Test
    public void noUnitFoundLeavesTheFoundListEmptyUntilOneAnswers() throws Exception {
        BLDeviceConfigParam earlier = new BLDeviceConfigParam();
        earlier.setSsid(HOME_WIFI);
        // The earlier configuration gives the unit a network to appear on once it is powered.
        BLLet.Controller.deviceConfig(earlier, 60);
        BLLet.setUnitPower(false);
        Activity found = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                ConfigureDeviceActivity.class));
        ListView foundList = found.findViewById(R.id.devCfg_listview);
        // After a full second with the unit off, the found list is still empty, which shows that
        // the screen does not fail or fill in on its own.
        ScreenDriver.idle(1000);
        assertEquals(0, foundList.getCount());
        BLLet.setUnitPower(true);
        // The same open screen picks the unit up within 5000 ms of power returning, so the search
        // keeps running.
        assertTrue(ScreenDriver.until(() -> foundList.getCount() == 1, 5000));
    }

    @Test
    public void unreadableCodesAskToScanAgain() throws Exception {
        Activity list = AppStart.launch();
        // A frame without a code is passed over; the scanner waits for the next one.
        CaptureActivity scanner = (CaptureActivity) openScanner(list);
        // 640 x 480 x 3 / 2 = 460800 bytes is the NV21 size for that frame: 307200 luma bytes plus
        // 153600 chroma bytes.
        scanner.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertFalse(scanner.isFinishing());
        // The three codes are each refused: one without a ';', one with an unknown prefix, and one
        // with too few fields for a product.
        for (String code : new String[]{"hello", "other;0123456789abcdef", "kelvinator;short"}) {
            // The dialog record is cleared before each scan, so shownAlert can only find the alert
            // raised by that scan.
            ShadowDialog.reset();
            scanInList(list, code);
            AlertDialog alert = shownAlert(5000);
            // The code is the assertion message, so a failure names the string that was accepted.
            assertEquals(code, list.getString(R.string.str_err_qrcode), shadowOf(alert).getMessage().toString());
            assertEquals(list.getString(R.string.str_common_cancel),
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenDriver.idle();
        assertEquals(CaptureActivity.class.getName(), ScreenDriver.nextIntent(1000).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The phone is on the Wi-Fi network ssid, with location on and camera and location allowed. */
    private static void phoneOnWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        // Location and camera are granted up front, so the scan and Wi-Fi screens skip their
        // permission requests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network, which the forms take as the phone being
        // online over Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The SSID is set on the current WifiInfo and then handed back to the manager, so later
        // getConnectionInfo calls report it.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled because the Wi-Fi screens need location to be on as well as allowed.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Taps the list's scan icon and starts the scanner it opens. */
    private static Activity openScanner(Activity list) throws Exception {
        ScreenDriver.click(list, R.id.scan_iv);
        // Robolectric records the intent the list fires without starting the activity, so the
        // scanner is started from that intent here.
        return ScreenDriver.start(ScreenDriver.nextIntent(1000));
    }

    /** The list's scanner reads the code from a camera frame and hands it back to the list. */
    private static void scanInList(Activity list, String code) throws Exception {
        // A 600 ms pause comes before each scan, so repeated scans in one test are not taken as a
        // double tap.
        ScreenDriver.idle(600);
        Activity scanner = openScanner(list);
        ((CaptureActivity) scanner).onPreviewFrame(frame(code, 640, 480), null);
        ScreenDriver.idle();
        // A decoded code finishes the scanner. If decoding failed, the scanner would still be open
        // and this check fails.
        assertTrue(scanner.isFinishing());
        // Robolectric does not route results between activities, so the scanner's result code and
        // intent are delivered to the list's onActivityResult by hand.
        shadowOf(list).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        ScreenDriver.idle(500);
    }

    /** Scans a product code in the list and goes on from the start screen to the reset screen. */
    private static Activity startSetUp(Activity list, String code) throws Exception {
        // Only codes the list accepts as products get this far. Otherwise next() would not be a
        // ConfigureStartActivity.
        scanInList(list, code);
        Activity start = ScreenDriver.next();
        assertEquals(ConfigureStartActivity.class, start.getClass());
        ScreenDriver.click(start, R.id.btn_ready);
        Activity reset = ScreenDriver.next();
        assertEquals(ConfigureResetActivity.class, reset.getClass());
        return reset;
    }

    /**
     * On the reset screen: next, the phone's Wi-Fi with a password, the unit found, named; back in
     * the list with that name. Returns the unit's hardware record on the cloud.
     */
    private static JSONObject setUpOverWifi(Activity reset, String name) throws Exception {
        ScreenDriver.click(reset, R.id.btn_next);
        Activity network = ScreenDriver.next();
        // The network screen prefills the phone's current SSID, set by phoneOnWifi.
        assertEquals(HOME_WIFI, ScreenDriver.text(network, R.id.wifi_name_tv));
        ScreenDriver.type(network, R.id.password_tv, "wifi-pass");
        ScreenDriver.click(network, R.id.btn_configure);
        // The unit is found and bound before renaming. The 10000 ms wait covers that search.
        Activity rename = ScreenDriver.next(10000);
        assertEquals(DeviceRenameActivity.class, rename.getClass());
        ScreenDriver.type(rename, R.id.device_name_tv, name);
        ScreenDriver.click(rename, R.id.btn_next);
        Activity back = ScreenDriver.next(10000);
        PullToRefreshSwipeMenuListView listView = back.findViewById(R.id.dev_listview);
        assertTrue(ScreenDriver.until(() -> name.equals(rowText(listView, R.id.devName_tv)), 8000));
        // The hardware record is read from the cloud by did through GET_DEV_HW_INFO, and its
        // "devinfo" object is returned.
        return JSON.parseObject(BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_HW_INFO(), new BaseHeadParam(),
                "{\"did\":\"" + AirApplication.mDid + "\"}", String.class)).getJSONObject("devinfo");
    }

    /** An NV21 camera frame of width x height showing text as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is height x height, 480 x 480, so it fits the 640-wide frame. Columns 480 to
        // 639 are left white by the width check below.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // Only the first width x height luma bytes are drawn. The chroma half keeps Java's default
        // of zero for every byte.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A dark module becomes luma 0 and anything else becomes 255. For example, x=500
                // is past the code's 480 columns and gives 255.
                frame[y * width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Android pauses the screen the app leaves for the next one. */
    private static Activity leave(Activity from) throws Exception {
        // Pending work runs first, so the screen being left has already fired the intent that
        // next() starts.
        ScreenDriver.idle();
        ScreenDriver.covered(from);
        return ScreenDriver.next();
    }

    /** The alert on the screen, once one shows. */
    private static AlertDialog shownAlert(long timeoutMs) throws Exception {
        // The wait's result is not checked. On timeout the latest dialog is returned as it is, and
        // the caller's next step fails on it.
        ScreenDriver.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), timeoutMs);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the alert with the message and taps its first button. */
    private static void confirm(String message) throws Exception {
        // The message is compared before the tap, so confirming an unexpected dialog fails here
        // rather than later.
        AlertDialog alert = shownAlert(5000);
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running pending work lets the click's handler finish before the caller checks its
        // effects.
        ScreenDriver.idle();
    }

    /** A finger from (x0, y0) to (x1, y1) on the view. */
    private static void gesture(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All events share downTime t, and the moves are 10 ms apart, so the view sees one
        // continuous gesture lasting 60 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // Step i of 5 moves i fifths of the way. For example, x0=620 and x1=20 give x values
            // 500, 380, 260, 140 and 20.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        ScreenDriver.idle();
    }

    /** Swipes the first unit's row open and taps menu button index (0 edit, 1 delete). */
    private static void swipeMenu(PullToRefreshSwipeMenuListView listView, int index) {
        View row = firstRow(listView);
        // The swipe runs along the vertical middle of the row, from 20 px inside the list's right
        // edge to x=20, which opens the row's menu.
        float y = row.getTop() + row.getHeight() / 2f;
        gesture(listView, listView.getWidth() - 20, y, 20, y);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(index).performClick();
        ScreenDriver.idle();
    }

    /** The first unit's row: after the refresh header and the list's own header. */
    private static View firstRow(ListView listView) {
        // The first unit is adapter position 2, after the two headers. Subtracting the first
        // visible position turns that into a child index: 2 when unscrolled and 1 after scrolling
        // by one row. A row out of view gives null.
        return listView.getChildAt(2 - listView.getFirstVisiblePosition());
    }

    /**
     * Returns null when there is no first row or no such view, so until() predicates that compare
     * strings simply keep waiting.
     */
    private static String rowText(ListView listView, int id) {
        View row = firstRow(listView);
        TextView text = row == null ? null : (TextView) row.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first EditText met, or null if the tree
     * has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * Values are matched to params by index. The first value for the named param is returned as a
     * string, and a param the result lacks gives index -1, so the get throws.
     */
    private static String valueOf(BLStdControlResult result, String param) {
        int index = result.getData().getParams().indexOf(param);
        return String.valueOf(result.getData().getVals().get(index).get(0).getVal());
    }

    /** The home of the account as the family service holds it (signs the account in). */
    private static cn.com.broadlink.sdk.param.family.BLFamilyAllInfo familyOf(String account) {
        // This call signs in as account, so any BLLet calls after it run as that account.
        BLLet.Account.login(account, "secret123");
        // Only the first family id of the account is used, which is the home the unit was bound to
        // in these tests.
        String id = BLLet.Family.queryLoginUserFamilyIdList().getIdInfoList().get(0).getFamilyId();
        return BLLet.Family.queryAllFamilyInfos(new String[]{id}).getAllInfos().get(0);
    }
}
