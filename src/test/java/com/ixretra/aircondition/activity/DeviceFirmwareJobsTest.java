package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.common.app.BLSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/**
 * Unit maintenance: the control screen's firmware prompt and the firmware screen, against the
 * firmware list of the cloud stand-in (build 17 of type 20) and the stand-in unit (build 20015).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFirmwareJobsTest {

    private CloudStandIn cloud;
    private BLDNADevice unit;

    @Before
    public void boundUnit() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
        ScreenDriver.signedIn("user@home.test", "secret123");
        unit = ScreenDriver.boundUnit();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** From the start to the unit's control screen, once its firmware check is done. */
    private Activity controlScreen() throws Exception {
        Activity list = AppStart.launch();
        ((ListView) list.findViewById(R.id.dev_listview)).performItemClick(null, 2, 2);
        Activity control = ScreenDriver.next(10000);
        assertEquals(DeviceControlActivity.class, control.getClass());
        // Waits until the firmware check's dialog has closed or has been replaced by the prompt.
        // Tests that expect a prompt rely on returning only once it is showing.
        ScreenDriver.until(() -> !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        return control;
    }

    /** The control screen's menu entry "Firmware update". */
    private static Activity firmwareFromMenu(Activity control) throws Exception {
        ScreenDriver.idle(600);
        ScreenDriver.click(control, R.id.title_bar_right);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        menu.performItemClick(null, 2, 2);
        Activity firmware = ScreenDriver.next();
        // Waits for the firmware screen's loading dialog to close.
        ScreenDriver.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        return firmware;
    }

    @Test
    public void promptLeadsToTheUpdateOfTheUnit() throws Exception {
        Activity control = controlScreen();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity firmware = ScreenDriver.next();
        assertEquals("20015", ScreenDriver.text(firmware, R.id.current_version_tv));
        assertEquals("20017", ScreenDriver.text(firmware, R.id.server_version_tv));
        // The control screen stays beneath the firmware screen.
        ScreenDriver.covered(control);
        // The unit takes the image and drops off: after a minute of polls the screen reports failure.
        ScreenDriver.click(firmware, R.id.btn_update);
        // Gives the unit a second to take the image before it drops off.
        ScreenDriver.idle(1000);
        BLLet.setUnitPower(false);
        // 80 s covers the minute of polls plus slack for the screen to give up and toast.
        assertTrue(ScreenDriver.until(() -> ShadowToast.showedToast(control.getString(R.string.str_common_fail)),
                80000));
        // Tried again, the screen polls a whole minute anew: a unit back after the first poll is waited for.
        BLLet.setUnitPower(true);
        // Clears the failure toast of the first attempt so it cannot satisfy the checks of the
        // retry.
        ShadowToast.reset();
        ScreenDriver.click(firmware, R.id.btn_update);
        ScreenDriver.idle(1000);
        BLLet.setUnitPower(false);
        // With 1 s after the click and 10.5 s off, the unit comes back at 11.5 s. That is after
        // the poll at 10 s, so the retry only succeeds if the screen polls the whole minute again.
        ScreenDriver.idle(10500);
        BLLet.setUnitPower(true);
        // The unit installs the image; the screen asks it for its build from 10 s on.
        assertTrue(ScreenDriver.until(() -> control.getString(R.string.str_common_success)
                .equals(ScreenDriver.lastToast()), 20000));
        // The unit itself reports the new build, not only the screen.
        assertEquals("20017", BLLet.Controller.queryFirmwareVersion(unit.getDid()).getVersion());
        assertEquals("20017", ScreenDriver.text(firmware, R.id.current_version_tv));
        assertEquals(control.getString(R.string.str_update_firmware_latest),
                ScreenDriver.text(firmware, R.id.updateContent_tv));
        // After success no progress dialog is left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firmwareAlreadyCurrentAndUnreachableServer() throws Exception {
        // Puts the unit on build 20017 before the control screen's check, so the check finds
        // nothing newer.
        BLLet.Controller.updateFirmware(unit.getDid(), "https://fwversions.example/firmware/20017.bin");
        Activity control = controlScreen();
        // No prompt for a current unit.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Activity firmware = firmwareFromMenu(control);
        assertEquals("20017", ScreenDriver.text(firmware, R.id.current_version_tv));
        assertEquals("20017", ScreenDriver.text(firmware, R.id.server_version_tv));
        assertEquals(control.getString(R.string.str_update_firmware_latest),
                ScreenDriver.text(firmware, R.id.updateContent_tv));
        Dialog last = ShadowDialog.getLatestDialog();
        ScreenDriver.click(firmware, R.id.btn_update);
        // On a current unit the update button opens no dialog, so the latest dialog is still the
        // earlier one.
        assertTrue(last == ShadowDialog.getLatestDialog());

        // Without the firmware server the screen says the server's version is unknown.
        cloud.stop();
        // The screen is opened anew so it asks the stopped server again.
        firmware = firmwareFromMenu(control);
        assertEquals("20017", ScreenDriver.text(firmware, R.id.current_version_tv));
        assertEquals("", ScreenDriver.text(firmware, R.id.server_version_tv));
        assertEquals(control.getString(R.string.str_firmware_server_version_fail), ScreenDriver.lastToast());
    }

    /** A unit on a firmware type the server lists no build for (type 21): both checks end and say so. */
    @Test
    public void firmwareTypeTheServerDoesNotList() throws Exception {
        BLLet.Controller.updateFirmware(unit.getDid(), "https://fwversions.example/firmware/21003.bin");
        Activity control = controlScreen();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(control.getString(R.string.str_firmware_server_version_fail), ScreenDriver.lastToast());

        // Drops the control screen's toast so the check below concerns the firmware screen.
        ShadowToast.reset();
        Activity firmware = firmwareFromMenu(control);
        assertEquals("21003", ScreenDriver.text(firmware, R.id.current_version_tv));
        assertEquals("", ScreenDriver.text(firmware, R.id.server_version_tv));
        assertEquals(control.getString(R.string.str_firmware_server_version_fail), ScreenDriver.lastToast());
    }

    @Test
    public void resetGoesOnToNetworkSetup() throws Exception {
        // No screen of the app starts DeviceResetActivity: it is opened as the system would.
        Activity reset = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), DeviceResetActivity.class)
                .putExtra("INTENT_MODELNUMBER", "EXP26V578HW"));
        ScreenDriver.click(reset, R.id.btn_confirm);
        Intent next = ScreenDriver.nextIntent(300);
        assertEquals(ConfigureNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXP26V578HW", next.getStringExtra("INTENT_MODELNUMBER"));
        // Only the model number is passed, so the serial goes on empty.
        assertEquals("", next.getStringExtra("INTENT_SN"));
        // Confirming also stores the model and serial in BLSettings.
        assertEquals("EXP26V578HW", BLSettings.deviceModelNumber);
        assertEquals("", BLSettings.deviceSN);
    }
}
