package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.data.DeviceStatusInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdkplugin.BLPicker;

/**
 * Controlling the bound unit from the app's start: the device list, the control screen, its menus
 * and the screens it opens, each change checked on the stand-in unit and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    private CloudStandIn cloud;
    /**
     * Did of the bound unit, taken after sign-in; every get and set of the helpers uses it, and
     * the event check compares against it.
     */
    private String did;

    @Before
    public void setUp() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
        // Runs before sign-in and launch, so every usage event of the test goes to the store
        // opened for this test's application.
        freshEventStore();
        ScreenDriver.signedIn("user@home.test", "secret123");
        did = ScreenDriver.boundUnit().getDid();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void powerOnAndOffIsSentAndRecorded() throws Exception {
        Activity control = openControl();
        CheckBox power = (CheckBox) control.findViewById(R.id.switch_checkbox);
        // The unit starts off, and the power checkbox is hidden while it is off.
        assertEquals(View.INVISIBLE, power.getVisibility());

        // While off, the temperature area is the power-on button.
        ScreenDriver.click(control, R.id.devtemp_layout);
        assertTrue(ScreenDriver.until(() -> power.isChecked() && power.getVisibility() == View.VISIBLE, 5000));
        // The unit itself reports power "1", and the screen then shows 24 and the mode control.
        assertEquals("1", unit().getAc_pwr());
        assertEquals("24", ScreenDriver.text(control, R.id.temp_tv));
        assertEquals(View.VISIBLE, control.findViewById(R.id.mode_layout).getVisibility());

        ScreenDriver.click(control, R.id.switch_checkbox);
        assertTrue(ScreenDriver.until(() -> power.getVisibility() == View.INVISIBLE, 5000));
        assertEquals("0", unit().getAc_pwr());

        // Each change is a usage event for the plug-in, with the unit's did and product.
        JSONObject event = lastControlEvent();
        assertEquals(did, event.getString("did"));
        assertEquals("0000000000000000000000009b4f0000", event.getString("pid"));
        assertEquals("0", event.getString("status"));
        assertTrue(event.getString("param").contains("ac_pwr"));
    }

    @Test
    public void arrowsStepTheTemperatureAndSendTheLastValue() throws Exception {
        // The unit is switched on by a remote set before the screen opens, so the control screen
        // starts in its on state.
        unitSet("ac_pwr", 1);
        Activity control = openControl();

        ScreenDriver.click(control, R.id.arrow_right_iv);
        ScreenDriver.click(control, R.id.arrow_right_iv);
        // From 24, two right taps show 26 on the screen at once, before the unit confirms it.
        assertEquals("26", ScreenDriver.text(control, R.id.temp_tv));
        assertTrue(ScreenDriver.until(() -> unit().getTemp().equals("26"), 5000));
        ScreenDriver.click(control, R.id.arrow_left_iv);
        // One left tap from 26 leaves 25 on the unit; 500 ms later the screen still shows 25, and
        // the indoor reading stays at 26 °C, apart from the set point.
        assertTrue(ScreenDriver.until(() -> unit().getTemp().equals("25"), 5000));
        ScreenDriver.idle(500);
        assertEquals("25", ScreenDriver.text(control, R.id.temp_tv));
        assertEquals("Indoor 26°C", ScreenDriver.text(control, R.id.temp_info_tv));
    }

    @Test
    public void modeMenuSetsTheMode() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();

        ScreenDriver.click(control, R.id.mode_layout);
        pick("Heat");
        // The mode icon switches to the heat image, compared by the drawable's resource id, and
        // the unit stores mode "1".
        assertTrue(ScreenDriver.until(() -> imageOf(control, R.id.mode_iv) == R.drawable.mode_heat_big, 5000));
        assertEquals("1", unit().getAc_mode());
        ScreenDriver.click(control, R.id.mode_layout);
        // Reopening the menu marks the current mode's cell.
        assertTrue(lit("Heat"));
    }

    @Test
    public void fanMenuSetsTheFanSpeed() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();

        ScreenDriver.click(control, R.id.fan_layout);
        pick("High");
        assertTrue(ScreenDriver.until(() -> imageOf(control, R.id.fan_iv) == R.drawable.fan_high_big, 5000));
        // Choosing High leaves "3" in the unit's ac_mark and the high fan image on screen.
        assertEquals("3", unit().getAc_mark());
    }

    @Test
    public void swingMenuTogglesEachDirection() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();

        ScreenDriver.click(control, R.id.swing_layout);
        pick("Up-Down");
        // Waits on the app's shared status copy first, then checks that the unit also has vdir
        // "1".
        assertTrue(ScreenDriver.until(() -> AirApplication.mDeviceStatusInfo.getAc_vdir().equals("1"), 5000));
        assertEquals("1", unit().getAc_vdir());
        ScreenDriver.click(control, R.id.swing_layout);
        assertTrue(lit("Up-Down"));
        // Picking Up-Down again turns vertical swing back to "0", and horizontal swing stays "0"
        // throughout.
        pick("Up-Down");
        assertTrue(ScreenDriver.until(() -> unit().getAc_vdir().equals("0"), 5000));
        assertEquals("0", unit().getAc_hdir());
    }

    @Test
    public void additionMenuSwitchesAFunction() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();

        ScreenDriver.click(control, R.id.addition_function_layout);
        pick("Sleep");
        assertTrue(ScreenDriver.until(() -> AirApplication.mDeviceStatusInfo.getAc_slp().equals("1"), 5000));
        assertEquals("1", unit().getAc_slp());
        ScreenDriver.click(control, R.id.addition_function_layout);
        assertTrue(lit("Sleep"));
        // Only the chosen function is lit; Economy, never picked, keeps its normal colour.
        assertFalse(lit("Economy"));
    }

    @Test
    public void temperatureUnitScreenSwitchesToFahrenheit() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();

        ScreenDriver.click(control, R.id.title_bar_right);
        // The title bar's right button opens a dialog menu whose first entry leads to the
        // temperature unit screen.
        ListView menu = (ListView) inDialog(R.id.content_list);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Activity units = ScreenDriver.next();
        assertEquals(DeviceTempUnitActivity.class, units.getClass());

        ListView rows = (ListView) units.findViewById(R.id.tempunit_list);
        // Row 1 is Fahrenheit: the unit stores "2", the temperature unit screen finishes itself,
        // and the control screen switches to °F.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(ScreenDriver.until(units::isFinishing, 5000));
        assertEquals("2", unit().getTempunit());
        assertTrue(ScreenDriver.until(() -> ScreenDriver.text(control, R.id.temp_unit_tv).equals("°F"), 5000));
        // The 24 °C set point is 75.2 °F, shown as 75.
        assertEquals("75", ScreenDriver.text(control, R.id.temp_tv));
    }

    @Test
    public void errorCodeRowOpensItsDetails() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();
        View error = control.findViewById(R.id.error_layout);
        // The error row stays hidden until the unit reports an error code.
        assertEquals(View.GONE, error.getVisibility());

        // The unit reports an error code by itself, with no tap; the screen must show the error
        // row within 5 s.
        BLLet.standInUnitReports("ac_errcode", "96");
        assertTrue(ScreenDriver.until(() -> error.getVisibility() == View.VISIBLE, 5000));
        ScreenDriver.click(control, R.id.error_layout);
        Activity details = ScreenDriver.next();
        // The details screen shows the message for the reported code, and its QR link opens a
        // screen that its confirm button finishes.
        assertEquals("Error code: E1", ScreenDriver.text(details, R.id.errormsg_tv));
        ScreenDriver.click(details, R.id.qrcodelink_tv);
        Activity qr = ScreenDriver.next();
        assertEquals(ErrorcodeQRActivity.class, qr.getClass());
        ScreenDriver.click(qr, R.id.btn_confirm);
        assertTrue(qr.isFinishing());

        // A report of "0" hides the row again.
        BLLet.standInUnitReports("ac_errcode", "0");
        assertTrue(ScreenDriver.until(() -> error.getVisibility() == View.GONE, 5000));
    }

    @Test
    public void dirtyFilterShowsTheWarning() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();
        View warning = control.findViewById(R.id.warning_tv);
        // The warning is INVISIBLE, not GONE, while the filter is clean; a filreset report of "1"
        // makes it visible.
        assertEquals(View.INVISIBLE, warning.getVisibility());

        BLLet.standInUnitReports("filreset", "1");
        assertTrue(ScreenDriver.until(() -> warning.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void listRowSwitchesThePowerAndShowsTheStatus() throws Exception {
        // Horizontal swing is set on the unit before the list opens; the unit is still off, so the
        // row's status area starts invisible.
        unitSet("ac_hdir", 1);
        Activity list = AppStart.launch();
        ListView rows = (ListView) list.findViewById(R.id.dev_listview);
        // The unit's row is the list's third child, as in openControl.
        View row = rows.getChildAt(2);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.devStatus_layout).getVisibility());

        row.findViewById(R.id.switch_iv).performClick();
        assertTrue(ScreenDriver.until(() -> unit().getAc_pwr().equals("1"), 5000));
        // The row is fetched anew by position instead of reusing row, so the check reads whatever
        // view the list shows at that position.
        assertTrue(ScreenDriver.until(() -> rows.getChildAt(2).findViewById(R.id.devStatus_layout)
                .getVisibility() == View.VISIBLE, 5000));
        View shown = rows.getChildAt(2);
        assertEquals("Indoor 26℃", ((TextView) shown.findViewById(R.id.online_status_tv)).getText().toString());
        // Only horizontal swing is on, so only its icon shows.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.devSwing_hor_iv).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.devSwing_ver_iv).getVisibility());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void arrowsStopAtTheProfileLimitsOfEachUnit() throws Exception {
        // Set point 31 °C, one below the profile's upper limit.
        unitSet("ac_pwr", 1);
        unitSet("temp", 31);
        Activity control = openControl();

        // Celsius: the profile's 16..32, not the screen's 16..30 defaults.
        ScreenDriver.click(control, R.id.arrow_right_iv);
        // The second right tap would go past 32 and is held there, both on the screen and on the
        // unit.
        ScreenDriver.click(control, R.id.arrow_right_iv);
        assertEquals("32", ScreenDriver.text(control, R.id.temp_tv));
        assertTrue(ScreenDriver.until(() -> unit().getTemp().equals("32"), 5000));
        // A remote set moves the set point to 17, so the lower limit is two taps away; the second
        // left tap is held at 16.
        unitSet("temp", 17);
        assertTrue(ScreenDriver.until(() -> ScreenDriver.text(control, R.id.temp_tv).equals("17"), 5000));
        ScreenDriver.click(control, R.id.arrow_left_iv);
        ScreenDriver.click(control, R.id.arrow_left_iv);
        assertEquals("16", ScreenDriver.text(control, R.id.temp_tv));
        assertTrue(ScreenDriver.until(() -> unit().getTemp().equals("16"), 5000));

        // Fahrenheit: the same range converted, 16 °C being 60 °F.
        unitSet("tempunit", 2);
        // Switching the unit to °F converts the 16 °C set point: 60.8 °F, shown as 61.
        assertTrue(ScreenDriver.until(() -> ScreenDriver.text(control, R.id.temp_tv).equals("61"), 5000));
        ScreenDriver.click(control, R.id.arrow_left_iv);
        ScreenDriver.click(control, R.id.arrow_left_iv);
        assertEquals("60", ScreenDriver.text(control, R.id.temp_tv));
        // From 61 one left tap reaches 60 and the second is held there; the unit stores the value
        // in °F.
        assertTrue(ScreenDriver.until(() -> unit().getTemp().equals("60"), 5000));
        ScreenDriver.click(control, R.id.arrow_right_iv);
        assertTrue(ScreenDriver.until(() -> unit().getTemp().equals("61"), 5000));
    }

    @Test
    public void fanAndDryModesLockTheTemperatureAndSomeFanSpeeds() throws Exception {
        unitSet("ac_pwr", 1);
        // Mode "3" is Fan mode here, set on the unit before the screen opens.
        unitSet("ac_mode", 3);
        Activity control = openControl();

        // Fan mode: no temperature, no turbo.
        ScreenDriver.click(control, R.id.arrow_right_iv);
        // The right tap only raises a toast; the shown set point stays 24.
        assertEquals("The temperature cannot be set in Fan mode.", ScreenDriver.lastToast());
        assertEquals("24", ScreenDriver.text(control, R.id.temp_tv));
        ScreenDriver.click(control, R.id.fan_layout);
        pick("Turbo");
        assertEquals("Turbo is only available in Cool and Heat modes.", ScreenDriver.lastToast());

        // Dry mode: no temperature, and the profile lets no fixed fan speed be set.
        unitSet("ac_mode", 2);
        // The screen has taken up the remote change to mode "2" once the dry image shows.
        assertTrue(ScreenDriver.until(() -> imageOf(control, R.id.mode_iv) == R.drawable.mode_dry_big, 5000));
        ScreenDriver.click(control, R.id.arrow_left_iv);
        assertEquals("The temperature cannot be set in the current mode.", ScreenDriver.lastToast());
        ScreenDriver.click(control, R.id.fan_layout);
        pick("High");
        assertEquals("This fan speed is not available in the current mode.", ScreenDriver.lastToast());

        // After 1.5 s nothing refused has reached the unit: it still has set point 24 and fan mark
        // "0".
        ScreenDriver.idle(1500);
        assertEquals("24", unit().getTemp());
        assertEquals("0", unit().getAc_mark());
    }

    @Test
    public void offlineUnitKeepsTheLastStateAndSaysSo() throws Exception {
        unitSet("ac_pwr", 1);
        Activity control = openControl();
        CheckBox power = (CheckBox) control.findViewById(R.id.switch_checkbox);

        // The unit goes offline before the tap, so the power command cannot reach it.
        BLLet.setUnitPower(false);
        ScreenDriver.click(control, R.id.switch_checkbox);
        assertTrue(ScreenDriver.until(() -> "The device is offline.".equals(ScreenDriver.lastToast()), 5000));
        // The screen keeps the last known on state instead of showing the unit off.
        assertTrue(power.isChecked());
        assertEquals(View.VISIBLE, control.findViewById(R.id.mode_layout).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The device list, then the unit's row tapped as a person would; returns the control screen. */
    private Activity openControl() throws Exception {
        // Launches a fresh device list each time and taps the third row, index 2, which holds the
        // bound unit.
        Activity list = AppStart.launch();
        ListView rows = (ListView) list.findViewById(R.id.dev_listview);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // Waits up to 10 s for the control screen to start.
        Activity control = ScreenDriver.next(10000);
        assertEquals(DeviceControlActivity.class, control.getClass());
        // The firmware check of the first resume ends (with its prompt) before the test goes on.
        ScreenDriver.idle(1000);
        return control;
    }

    /** The unit's state as it answers a "get". */
    private DeviceStatusInfo unit() {
        // A get that names no parameters; the answer is parsed into DeviceStatusInfo, whose
        // getters the tests read.
        BLStdControlParam param = new BLStdControlParam();
        param.setAct("get");
        return new DeviceStatusInfo(BLLet.Controller.dnaControl(did, null, param));
    }

    /** Another controller (a remote) sets a value on the unit. */
    private void unitSet(String name, int value) {
        BLStdData.Value<Integer> v = new BLStdData.Value<Integer>();
        // The value goes in with index 1, as one value list per parameter name, in the same order
        // as the names.
        v.setIdx(1);
        v.setVal(value);
        List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
        vals.add(v);
        BLStdControlParam param = new BLStdControlParam();
        param.setAct("set");
        param.getParams().add(name);
        param.getVals().add(vals);
        // The set must answer status 0, or the test fails here rather than later on a screen
        // check.
        assertEquals(0, BLLet.Controller.dnaControl(did, null, param).getStatus());
    }

    /** Taps the cell of the open menu grid that shows the label. */
    private static void pick(String label) {
        GridView grid = (GridView) inDialog(R.id.menu_grid);
        int position = cell(grid, label);
        // Clicks with a view the adapter builds for that position, then idles so the choice takes
        // effect before returning.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ScreenDriver.idle();
    }

    /** Whether the open menu grid shows the label's cell as selected (green). */
    private static boolean lit(String label) {
        GridView grid = (GridView) inDialog(R.id.menu_grid);
        // Builds a fresh cell from the adapter instead of reading the grid's child, so the colour
        // reflects the adapter's state at this moment.
        TextView text = (TextView) grid.getAdapter().getView(cell(grid, label), null, grid).findViewById(R.id.menu_tv);
        return text.getCurrentTextColor() == RuntimeEnvironment.getApplication().getResources().getColor(R.color.ke_green);
    }

    /** The view of the open dialog shown last that holds it (the firmware prompt may come after). */
    private static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first and hidden ones skipped, so a menu dismissed earlier
        // does not answer.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).findViewById(id);
            if (view != null && shown.get(i).isShowing()) {
                return view;
            }
        }
        throw new AssertionError("no dialog holds the view");
    }

    /**
     * Returns the first adapter position whose menu label equals the text exactly; no match fails
     * the test.
     */
    private static int cell(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) cell.findViewById(R.id.menu_tv)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no menu cell " + label);
    }

    private static int imageOf(Activity screen, int id) {
        // The resource id the shown drawable was created from, as Robolectric's shadow records it.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }


    /**
     * The plug-in's event store is a process-wide singleton that would outlive this test's
     * application; it is opened again for this one.
     */
    private static void freshEventStore() throws Exception {
        // Clears the private static instance by reflection so that init builds a new store.
        Field instance = Class.forName("cn.com.broadlink.sdkplugin.EventStore").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The plug-in is then initialised against this test's application.
        BLPicker.init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID", "YOUR_APP_KEY");
    }

    /** The data of the last device-control event (10003) the plug-in stored. */
    private static JSONObject lastControlEvent() throws Exception {
        // Reaches the plug-in's private store through mPyramidImpl and its store field, then calls
        // loadRecords(0) on it.
        Field impl = BLPicker.class.getDeclaredField("mPyramidImpl");
        impl.setAccessible(true);
        Object pyramid = impl.get(null);
        Field storeField = pyramid.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(pyramid);
        Method load = store.getClass().getDeclaredMethod("loadRecords", int.class);
        load.setAccessible(true);
        JSONObject last = null;
        // Every record is scanned and later matches overwrite earlier ones, so the one kept is the
        // last with code 10003 in the returned order.
        for (Object record : (List<?>) load.invoke(store, 0)) {
            Field code = record.getClass().getDeclaredField("code");
            Field message = record.getClass().getDeclaredField("message");
            code.setAccessible(true);
            message.setAccessible(true);
            if (code.getInt(record) == 10003) {
                // The record's message is JSON; only its data object is kept.
                last = new JSONObject((String) message.get(record)).getJSONObject("data");
            }
        }
        assertTrue("no control event", last != null);
        return last;
    }
}
