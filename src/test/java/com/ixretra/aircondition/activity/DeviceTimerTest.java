/*
 * Walks the device timer screens from the app's start. Each test seeds the unit's timer string
 * through ScreenDriver.unitControl, opens the control screen from the device list, and moves
 * through the empty, list and editor screens. It then reads the unit's string back and compares it
 * with what the rows and the control screen show. setUp resets ScreenDriver, starts the cloud,
 * signs in and binds the unit before any screen opens, and tearDown stops the cloud. The row
 * helpers lay the list out by hand so its row views exist to read and touch.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.data.DeviceStatusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/**
 * Timers from the app's start: the control screen, the empty and list screens, the editor and
 * the list's delete; the unit keeps one countdown a power ("HHMM|00|HHMM|01").
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimerTest {

    /**
     * Kept only so tearDown can stop the cloud that setUp started.
     */
    private CloudStandIn cloud;
    /**
     * Its did keys every unitControl read and write in the helpers below.
     */
    private BLDNADevice unit;

    @Before
    public void setUp() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
        ScreenDriver.signedIn("user@home.test", "secret123");
        unit = ScreenDriver.boundUnit();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void newTimerRunsOnTheUnitAndTheControlScreenShowsIt() throws Exception {
        Activity control = control();
        // The timer row's first child is its label, so this checks the row's caption, not its
        // value.
        assertEquals("Timer", ((TextView) ((ViewGroup) control.findViewById(R.id.timer_layout)).getChildAt(0)).getText().toString());
        ScreenDriver.click(control, R.id.timer_layout);
        Activity empty = ScreenDriver.next();
        assertEquals(DeviceTimerEmptyActivity.class, empty.getClass());
        ScreenDriver.click(empty, R.id.btn_add_more);
        Activity editor = ScreenDriver.next();
        // One hour is preset; the unit is off, so the timer switches it on.
        ((NumberPicker) editor.findViewById(R.id.minute_picker)).setValue(30);
        ScreenDriver.click(editor, R.id.btn_save);

        Activity list = ScreenDriver.next();
        assertEquals(DeviceTimerListActivity.class, list.getClass());
        // The off slot stays 0000, and the on slot gets 0130: the preset hour 1 plus the 30
        // minutes just picked.
        assertEquals("0000|00|0130|01", unitTimers());
        assertEquals("01 30 On", row(list, 0));
        list.onBackPressed();
        // Back from the list, the control screen words the same 01:30 on-timer as a countdown.
        assertEquals("01 h 30 min from now: On", ScreenDriver.text(ScreenDriver.next(), R.id.timer_tv));
    }

    @Test
    public void secondTimerTakesThePowerTheFirstLeavesFree() throws Exception {
        // Only the on pair is seeded, so the new timer can only take the off power.
        setUnit("timer", "0045|01");
        Activity list = timerList();
        ScreenDriver.click(list, R.id.btn_add_more);
        Activity editor = ScreenDriver.next();
        NumberPicker power = (NumberPicker) editor.findViewById(R.id.switch_picker);
        // The power picker is locked at 0, which the rows show as Off, because On is already used.
        assertFalse(power.isEnabled());
        assertEquals(0, power.getValue());
        ((NumberPicker) editor.findViewById(R.id.hour_picker)).setValue(2);
        ScreenDriver.click(editor, R.id.btn_save);

        list = ScreenDriver.next();
        // The off pair comes first in the unit's string whatever the times; only the rows are
        // sorted by time.
        assertEquals("0200|00|0045|01", unitTimers());
        // Earliest first.
        assertEquals("00 45 On", row(list, 0));
        assertEquals("02 00 Off", row(list, 1));
    }

    @Test
    public void editReplacesTheTimerInPlace() throws Exception {
        setUnit("timer", "0045|01");
        Activity list = timerList();
        // Row 0 is the only timer (00:45 On), and the tap opens the editor loaded with it.
        tap(rowView(list, 0));
        Activity editor = ScreenDriver.next();
        assertEquals(45, ((NumberPicker) editor.findViewById(R.id.minute_picker)).getValue());
        // The only timer may move to the other power: its old one is cleared.
        ((NumberPicker) editor.findViewById(R.id.switch_picker)).setValue(0);
        ((NumberPicker) editor.findViewById(R.id.hour_picker)).setValue(3);
        ScreenDriver.click(editor, R.id.btn_save);

        list = ScreenDriver.next();
        // Hour 3 with the kept minute 45 fills the off slot, and the old on slot is zeroed, not
        // kept.
        assertEquals("0345|00|0000|01", unitTimers());
        // A zeroed slot is not listed, so one row remains.
        assertEquals(1, ((ListView) list.findViewById(R.id.timer_listview)).getCount());
        assertEquals("03 45 Off", row(list, 0));
    }

    @Test
    public void deletingTheLastTimerLeavesNoneOnTheUnit() throws Exception {
        setUnit("timer", "0200|00|0045|01");
        Activity list = timerList();
        // Row 0 is the earlier timer (00:45 On); deleting it zeroes only the on slot.
        rowView(list, 0).findViewById(R.id.btn_delete).performClick();
        // The write reaches the unit after the tap, so the check polls for the new string instead
        // of reading once.
        assertTrue(ScreenDriver.until(() -> "0200|00|0000|01".equals(unitTimers()), 3000));
        ScreenDriver.idle(600);
        assertEquals("02 00 Off", row(list, 0));

        // With the last timer gone, the app leaves the list for the empty screen.
        rowView(list, 0).findViewById(R.id.btn_delete).performClick();
        Activity empty = ScreenDriver.next();
        assertEquals(DeviceTimerEmptyActivity.class, empty.getClass());
        // Both slots read 0000 once nothing is set.
        assertEquals("0000|00|0000|01", unitTimers());
        empty.onBackPressed();
        assertEquals("Off", ScreenDriver.text(ScreenDriver.next(), R.id.timer_tv));
    }

    @Test
    public void atMostTwoTimersAndNoneOfZeroTime() throws Exception {
        // Both slots are already set, so adding is refused.
        setUnit("timer", "0200|00|0045|01");
        Activity list = timerList();
        ScreenDriver.click(list, R.id.btn_add_more);
        assertEquals(list.getString(R.string.str_timer_max), ScreenDriver.lastToast());
        // The refusal starts no screen: no Intent follows the tap.
        assertNull(ScreenDriver.nextIntent(500));

        tap(rowView(list, 0));
        Activity editor = ScreenDriver.next();
        ((NumberPicker) editor.findViewById(R.id.minute_picker)).setValue(0);
        ScreenDriver.click(editor, R.id.btn_save);
        assertEquals(editor.getString(R.string.str_timer_zero), ScreenDriver.lastToast());
        ScreenDriver.idle(300);
        // A refused save writes nothing: the seeded string is unchanged.
        assertEquals("0200|00|0045|01", unitTimers());
    }

    /** The control screen, opened from the device list the app lands on. */
    private Activity control() throws Exception {
        Activity devices = AppStart.launch();
        ((ListView) devices.findViewById(R.id.dev_listview)).performItemClick(null, 2, 0);
        return ScreenDriver.next(10000);
    }

    private Activity timerList() throws Exception {
        Activity control = control();
        ScreenDriver.click(control, R.id.timer_layout);
        Activity list = ScreenDriver.next();
        assertEquals(DeviceTimerListActivity.class, list.getClass());
        return list;
    }

    private void setUnit(String name, String value) {
        // A nonzero status fails the test here, at the seed, instead of at a later assertion.
        assertEquals(0, ScreenDriver.unitControl(unit.getDid(), name, value).getStatus());
    }

    private String unitTimers() {
        // Passes no name or value and reads only the timer field of the reply.
        return new DeviceStatusInfo(ScreenDriver.unitControl(unit.getDid(), null, null)).getTimer();
    }

    private static View rowView(Activity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.timer_listview);
        // ListView makes its child rows only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 before any row is read.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        // getChildAt indexes visible children, which match list positions only because the list
        // has not scrolled.
        return listView.getChildAt(position);
    }

    /** Hours, minutes and power as the row shows them. */
    private static String row(Activity list, int position) {
        View row = rowView(list, position);
        // Joins the three row texts with single spaces, for example "01 30 On".
        return ((android.widget.TextView) row.findViewById(R.id.hour_tv)).getText() + " "
                + ((android.widget.TextView) row.findViewById(R.id.minute_tv)).getText() + " "
                + ((android.widget.TextView) row.findViewById(R.id.switch_tv)).getText();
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
