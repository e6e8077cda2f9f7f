/*
 * Drives the schedule screens end to end and checks each change in three places: the unit's
 * ac_timingtime string, the cloud's copy read by serial number, and the rows on screen. setUp pins
 * the default time zone to GMT and gives the unit serial SN-0001, the serial that cloudTask and
 * the edit test's seed also send. The unit string is an on/off flag and an entry count, then one
 * sixteen-digit entry per schedule. In each entry, the tests' traces show two digits for the day,
 * four for the unit's time, then two each for mode, fan and temperature. Picker and power screens
 * report back through returnTo, which hands their result to the editor by hand.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.GetSchduleInfoResult;
import com.ixretra.aircondition.http.BLHttpPostAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/**
 * Schedules from the app's start: the week list, the schedule editor with the mode, fan and power
 * pickers, the rows' edit and delete, the more screen, and the cloud's copy of the schedule. The
 * phone is at GMT here, so the unit's entries (GMT+8) run eight hours later.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /** Monday 15:30 at the unit (07:30 here): cool, low fan, 24 C; Monday 18:00 (10:00): heat, auto fan. */
    private static final String MON_0730 = "0115300001240100";
    private static final String MON_1000 = "0118000100240100";

    private CloudStandIn cloud;
    private BLDNADevice unit;
    /**
     * The zone in force before the test, put back in tearDown because TimeZone.setDefault changes
     * it for the whole process.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
        ScreenDriver.signedIn("user@home.test", "secret123");
        unit = ScreenDriver.boundUnit();
        // The cloud keeps schedules by serial, so the unit must carry the one cloudTask asks for.
        setUnit("sn", "SN-0001");
    }

    @After
    public void tearDown() {
        cloud.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void firstScheduleGoesToTheUnitInItsTime() throws Exception {
        Activity control = control();
        // The schedule row's first child is its label.
        assertEquals("Schedule", ((TextView) ((ViewGroup) control.findViewById(R.id.schedule_layout)).getChildAt(0)).getText().toString());
        ScreenDriver.click(control, R.id.schedule_layout);
        // With no entries yet, the schedule row opens the editor directly, not the list.
        Activity editor = ScreenDriver.next();
        assertEquals(ScheduleSetActivity.class, editor.getClass());
        pick(editor, R.id.mode_layout, R.id.mode_list, "Heat");
        pick(editor, R.id.fan_layout, R.id.fan_list, "Low");
        ((NumberPicker) editor.findViewById(R.id.hour_picker)).setValue(7);
        ((NumberPicker) editor.findViewById(R.id.minute_picker)).setValue(30);
        ScreenDriver.click(editor, R.id.btn_save);

        Activity list = ScreenDriver.next();
        assertEquals(SchedulerListActivity.class, list.getClass());
        // Calendar gives 1 for Sunday, so minus one yields 00 for Sunday up to 06 for Saturday; a
        // Monday run gives "01".
        String today = "0" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        // 07:30 at GMT becomes 15:30 at the unit; then come mode 01 (Heat) and fan 01 (Low), as
        // picked, and the editor's 24.
        assertEquals("01|01|" + today + "1530" + "0101240100", unit().getAc_timingtime());
        assertEquals(unit().getAc_timingtime(), cloudTask());
        // The row shows the phone's time, not the unit's.
        assertEquals("07:30 24\u2103, Heat, Low", row(list, 0));
    }

    @Test
    public void offScheduleIsAddedOnTheDayChosen() throws Exception {
        setUnit("ac_timingtime", "01|01|" + MON_0730);
        Activity list = scheduleList();
        ((GridView) list.findViewById(R.id.day_grid)).performItemClick(null, 3, 0);
        ScreenDriver.click(list, R.id.btn_add_more);
        Activity editor = ScreenDriver.next();
        assertEquals("Wednesday", ScreenDriver.text(editor, R.id.week_tv));
        ScreenDriver.click(editor, R.id.switch_layout);
        Activity power = ScreenDriver.next();
        ScreenDriver.click(power, R.id.switch_off_tv);
        returnTo(editor, power);
        ((NumberPicker) editor.findViewById(R.id.hour_picker)).setValue(22);
        ((NumberPicker) editor.findViewById(R.id.minute_picker)).setValue(0);
        ScreenDriver.click(editor, R.id.btn_save);

        // Wednesday 22:00 at GMT is Thursday 06:00 at the unit; off is mode 09.
        list = ScreenDriver.next();
        // The new entry is appended after the seeded one, and the count goes from 01 to 02.
        assertEquals("01|02|" + MON_0730 + "|0406000900240100", unit().getAc_timingtime());
        assertEquals("22:00 Power off", row(list, 0));
    }

    @Test
    public void editReplacesTheEntryInPlace() throws Exception {
        setUnit("ac_timingtime", "01|02|" + MON_0730 + "|" + MON_1000);
        // The cloud keeps the copy an earlier save left.
        BLHttpPostAccessor.execute(BLApiUrls.Ixretra.ADD_TIMETASK(), new BaseHeadParam(),
                "{\"devsn\":\"SN-0001\",\"taskinfo\":\"01|02|" + MON_0730 + "|" + MON_1000 + "\"}", String.class);
        Activity list = mondayList();
        // Row 1 is the 10:00 entry, since the rows list by time.
        tap(rowView(list, 1));
        Activity editor = ScreenDriver.next();
        assertEquals(10, ((NumberPicker) editor.findViewById(R.id.hour_picker)).getValue());
        // The right arrow raises the temperature one step, 24 to 25, as the saved entry shows.
        ScreenDriver.click(editor, R.id.arrow_right_iv);
        ScreenDriver.click(editor, R.id.btn_save);

        list = ScreenDriver.next();
        // Only the temperature digits of the second entry change; the first stays and the count
        // stays 02.
        assertEquals("01|02|" + MON_0730 + "|0118000100250100", unit().getAc_timingtime());
        assertEquals(unit().getAc_timingtime(), cloudTask());
        assertEquals("10:00 25\u2103, Heat, Auto", row(list, 1));
    }

    @Test
    public void deletedEntryLeavesTheUnitAndTheCloudCopy() throws Exception {
        setUnit("ac_timingtime", "01|02|" + MON_0730 + "|" + MON_1000);
        Activity list = mondayList();
        // Row 0 is the 07:30 entry.
        rowView(list, 0).findViewById(R.id.btn_delete).performClick();

        // The cloud's copy is written after the tap, so the check polls for the one-entry string.
        assertTrue(ScreenDriver.until(() -> ("01|01|" + MON_1000).equals(cloudTask()), 5000));
        assertEquals("01|01|" + MON_1000, unit().getAc_timingtime());
        // The one left stays listed.
        ScreenDriver.idle(300);
        // Unlike the timer list, this list stays open with one entry left.
        assertFalse(list.isFinishing());
        assertEquals("10:00 24\u2103, Heat, Auto", row(list, 0));
    }

    @Test
    public void moreScreenSwitchesOneOffAndOnAndDeletesAll() throws Exception {
        setUnit("ac_timingtime", "01|01|" + MON_0730);
        Activity list = scheduleList();
        ScreenDriver.click(list, R.id.title_bar_right);
        Activity more = ScreenDriver.next();
        assertEquals(ScheduleMoreActivity.class, more.getClass());
        // The switch clears only the leading flag, 01 to 00; the entries stay.
        ScreenDriver.click(more, R.id.sch_switch);
        assertTrue(ScreenDriver.until(() -> ("00|01|" + MON_0730).equals(cloudTask()), 5000));
        assertEquals("00|01|" + MON_0730, unit().getAc_timingtime());
        ScreenDriver.idle(600);
        ScreenDriver.click(more, R.id.sch_switch);
        assertTrue(ScreenDriver.until(() -> ("01|01|" + MON_0730).equals(cloudTask()), 5000));

        // Deleting all needs the dialog's confirmation and then returns to the control screen.
        ScreenDriver.click(more, R.id.btn_next);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DeviceControlActivity.class, ScreenDriver.next().getClass());
        // All deleted leaves flag and count both 00 and no entries.
        assertEquals("00|00", unit().getAc_timingtime());
        assertEquals("", cloudTask());
    }

    @Test
    public void atMostSeventeenSchedules() throws Exception {
        StringBuilder timing = new StringBuilder("01|17");
        for (int i = 0; i < 17; i++) {
            // Entry i is on day 01 at 8 + i / 6 hours and i % 6 * 10 minutes: i = 0 gives 0800, i
            // = 6 gives 0900, i = 16 gives 1040. So all 17 times differ.
            timing.append("|01").append(String.format("%02d", 8 + i / 6)).append(String.format("%02d", i % 6 * 10))
                    .append("0001240100");
        }
        setUnit("ac_timingtime", timing.toString());
        Activity list = mondayList();
        ScreenDriver.click(list, R.id.btn_add_more);
        // At 17 entries, adding is refused with a toast.
        assertEquals(list.getString(R.string.str_schedule_add_max), ScreenDriver.lastToast());
        assertNull(ScreenDriver.nextIntent(500));

        // One deleted, one may be added again.
        rowView(list, 0).findViewById(R.id.btn_delete).performClick();
        // The count field drops to 16, which is what lets the next add through.
        assertTrue(ScreenDriver.until(() -> unit().getAc_timingtime().startsWith("01|16|"), 3000));
        ScreenDriver.idle(600);
        ScreenDriver.click(list, R.id.btn_add_more);
        assertEquals(ScheduleSetActivity.class, ScreenDriver.next().getClass());
    }

    /** The control screen, opened from the device list the app lands on. */
    private Activity control() throws Exception {
        Activity devices = AppStart.launch();
        ((ListView) devices.findViewById(R.id.dev_listview)).performItemClick(null, 2, 0);
        return ScreenDriver.next(10000);
    }

    private Activity scheduleList() throws Exception {
        Activity control = control();
        ScreenDriver.click(control, R.id.schedule_layout);
        Activity list = ScreenDriver.next();
        assertEquals(SchedulerListActivity.class, list.getClass());
        return list;
    }

    private Activity mondayList() throws Exception {
        Activity list = scheduleList();
        ((GridView) list.findViewById(R.id.day_grid)).performItemClick(null, 1, 0);
        return list;
    }

    /** Opens a picker screen from the editor, picks the row with the text and hands it back. */
    private static void pick(Activity editor, int layout, int listId, String text) throws Exception {
        ScreenDriver.click(editor, layout);
        Activity picker = ScreenDriver.next();
        ListView listView = laidOut(picker, listId);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View item = listView.getChildAt(i);
            // Clicks every laid-out row whose text matches; if none matches, the picker does not
            // finish and returnTo fails.
            if (text.equals(((TextView) item.findViewById(R.id.textcontent_tv)).getText().toString())) {
                listView.performItemClick(item, i, i);
            }
        }
        returnTo(editor, picker);
    }

    /** The closed screen's result reaches the screen that started it for one. */
    private static void returnTo(Activity caller, Activity closed) {
        // The picked screen must already be finishing, or it was never closed by the choice.
        assertTrue(closed.isFinishing());
        ShadowActivity shadow = shadowOf(caller);
        // Robolectric does not deliver results by itself, so the closed screen's code and data are
        // handed to the caller against its recorded start-for-result.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, shadowOf(closed).getResultCode(),
                shadowOf(closed).getResultIntent());
        // Lets the caller's result handling run before the test reads the editor.
        ScreenDriver.idle();
    }

    private void setUnit(String name, String value) {
        // A nonzero status fails the test at the seed.
        assertEquals(0, ScreenDriver.unitControl(unit.getDid(), name, value).getStatus());
    }

    private DeviceStatusInfo unit() {
        // A null name and value only read the unit; the reply is wrapped to read its fields.
        return new DeviceStatusInfo(ScreenDriver.unitControl(unit.getDid(), null, null));
    }

    /** The schedule the cloud keeps for the unit's serial number ("" for none). */
    private static String cloudTask() {
        // Posts to the cloud's query URL with the serial set in setUp and reads taskinfo from the
        // JSON reply.
        String reply = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.QUERY_TIMETASK(), new BaseHeadParam(),
                "{\"devsn\":\"SN-0001\"}", String.class);
        return JSON.parseObject(reply, GetSchduleInfoResult.class).getTaskinfo();
    }

    private static ListView laidOut(Activity screen, int id) {
        ListView listView = (ListView) screen.findViewById(id);
        // ListView makes its child rows only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 first.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        return listView;
    }

    private static View rowView(Activity list, int position) {
        return laidOut(list, R.id.schedule_listview).getChildAt(position);
    }

    /** Time and setting as the row shows them. */
    private static String row(Activity list, int position) {
        View row = rowView(list, position);
        // temp_tv holds the setting, such as "24℃, Heat, Low", or "Power off" for an off entry.
        return ((TextView) row.findViewById(R.id.time_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.temp_tv)).getText();
    }

    /** A tap without a swipe, which the rows take as "edit". */
    private static void tap(View row) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the row sees no movement between them.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lets the queued click work run so the editor start is recorded before next() reads it.
        ScreenDriver.idle();
    }
}
