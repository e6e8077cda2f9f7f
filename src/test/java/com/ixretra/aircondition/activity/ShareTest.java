/*
 * Drives the sharing screens under Robolectric, each test against its own CloudStandIn server from
 * AppStart.startCloud. The first test walks the owner from device list to sharing menu to unit
 * choice to the share-code screen and keeps the QR bitmap. It then signs the owner out, signs a
 * second account in, and feeds that bitmap to CaptureActivity as a camera frame until the unit
 * shows up in the second account's list. The second test makes the share through the family HTTP
 * calls directly, then lists the member and deletes it through the swipe menu. The third checks
 * the empty member list and the error dialog for scanned codes that are not share codes.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.scans.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuLayout;

/** Sharing units: the share code, scanning it on a second account, and the members shared with. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The two accounts in these tests; both use PASSWORD.
     */
    private static final String OWNER = "owner@home.test";
    private static final String GUEST = "guest@home.test";
    private static final String PASSWORD = "secret123";

    /**
     * Created in startCloud and stopped in stopCloud, so each test talks to a server of its own.
     */
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        // ScreenDriver is reset before the cloud starts and again after it stops, so each test
        // begins and ends with the driver in its reset state.
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
    }

    @After
    public void stopCloud() throws Exception {
        cloud.stop();
        ScreenDriver.reset();
    }

    @Test
    public void shareCodeScannedOnASecondAccountSharesTheUnit() throws Exception {
        ScreenDriver.signedIn(OWNER, PASSWORD);
        // One unit is bound to the owner; its did is what the guest's list must hold at the end.
        BLDNADevice unit = ScreenDriver.boundUnit();
        Activity list = AppStart.launch();
        // Each ScreenDriver.next() below picks up the screen that the click before it opened.
        ScreenDriver.click(list, R.id.device_shareing_layout);
        Activity sharing = ScreenDriver.next();
        ScreenDriver.click(sharing, R.id.share_device_layout);
        Activity choose = ScreenDriver.next();
        ListView units = choose.findViewById(R.id.device_share_listView);
        // The choice list holds only the unit bound above.
        assertEquals(1, units.getAdapter().getCount());
        // Row 0 is selected, with a null view and id 0, before btn_share is pressed.
        units.performItemClick(null, 0, 0);
        ScreenDriver.click(choose, R.id.btn_share);
        Activity code = ScreenDriver.next();
        ImageView image = code.findViewById(R.id.qrcode_iv);
        // The QR image is filled in asynchronously, so the test polls up to 5000 ms for a drawable
        // before reading it.
        assertTrue(ScreenDriver.until(() -> image.getDrawable() != null, 5000));
        // This bitmap is the only thing carried from the owner's session into the guest's.
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();

        // The owner signs out in the basic settings; the second account signs in.
        ScreenDriver.click(list, R.id.basic_setting_layout);
        // Basic settings are opened from the first device list, not from the share-code screen.
        Activity basic = ScreenDriver.next();
        ScreenDriver.click(basic, R.id.btn_logout);
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenDriver.covered(list);
        // The logout must start AccountActivity; the test waits up to 2000 ms for that intent.
        assertEquals(AccountActivity.class.getName(), ScreenDriver.nextIntent(2000).getComponent().getClassName());
        // Drains the leftover intents with a zero wait so that the nextIntent call after the scan
        // click returns the scanner's intent, not a second account-screen intent.
        while (ScreenDriver.nextIntent(0) != null) {
            // the logout starts the account screen twice
        }
        ScreenDriver.signedIn(GUEST, PASSWORD);
        // A fresh launch as the guest must reach the device list with no units, since nothing has
        // been shared yet.
        Activity guestList = AppStart.launch();
        assertEquals(DeviceListActivity.class, guestList.getClass());
        assertEquals(0, AirApplication.mDevList.size());

        // The guest's scanner sees the owner's screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scan click only yields an intent; ScreenDriver.start runs it so the test holds the
        // CaptureActivity itself.
        ScreenDriver.click(guestList, R.id.scan_iv);
        Intent scan = ScreenDriver.nextIntent(2000);
        CaptureActivity scanner = (CaptureActivity) ScreenDriver.start(scan);
        // previewFrame turns the bitmap into an NV21 buffer of the preview size; once it decodes a
        // code the scanner must be finishing.
        scanner.onPreviewFrame(previewFrame(qr), null);
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent go back to guestList as the result of the scan
        // intent, the path a returning activity would take.
        shadowOf(guestList).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Joining the share goes through the cloud, so the test polls up to 8000 ms for exactly
        // one unit.
        assertTrue(ScreenDriver.until(() -> AirApplication.mDevList.size() == 1, 8000));
        assertEquals(unit.getDid(), AirApplication.mDevList.get(0).getBldnaDevice().getDid());
        // The unit is the owner's, matched by did, and carries share flag 1.
        assertEquals(1, AirApplication.mDevList.get(0).getShareFlag());
    }

    @Test
    public void shareMembersAreListedAndOneIsDeleted() throws Exception {
        // The guest signs in first only to learn its user id; the owner signs in last and stays
        // the current account.
        String guestId = ScreenDriver.signedIn(GUEST, PASSWORD).getUserid();
        ScreenDriver.signedIn(OWNER, PASSWORD);
        // The share is set up over HTTP, leaving the UI only for listing and deleting.
        sharedWithGuest(ScreenDriver.boundUnit());

        Activity list = AppStart.launch();
        ScreenDriver.click(list, R.id.device_shareing_layout);
        Activity sharing = ScreenDriver.next();
        ScreenDriver.covered(list);
        ScreenDriver.click(sharing, R.id.share_member_layout);
        Activity members = ScreenDriver.next();
        ListView rows = members.findViewById(R.id.family_member_listView);
        // Exactly one member, the guest.
        assertEquals(1, memberCount(rows));
        // ListView positions count header rows first, so the first data row sits at
        // getHeaderViewsCount().
        BLFamilyMemberInfo member = (BLFamilyMemberInfo) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals(guestId, member.getUserId());
        assertEquals(GUEST, member.getNickName());

        // Swipe the row open and tap its delete button, then confirm.
        SwipeMenuLayout row = (SwipeMenuLayout) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row.openMenu();
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous; the test polls up to 5000 ms for an empty member list.
        assertTrue(ScreenDriver.until(() -> memberCount(rows) == 0, 5000));
        String familyId = BLFamilyManager.getInstance(members).getmFamilyId();
        // The member count is also asked of BLLet.Family directly, so the check covers the cloud
        // and not only the list view.
        assertEquals(1, BLLet.Family.getFamilyMemberInfos(familyId).getMemberInfos().size());
    }

    @Test
    public void sharingRefusesWhatItChecks() throws Exception {
        ScreenDriver.signedIn(OWNER, PASSWORD);
        // The owner has no bound unit and no share, so there are no members.
        Activity list = AppStart.launch();

        // No members to share with: the member list opens empty.
        ScreenDriver.click(list, R.id.device_shareing_layout);
        Activity sharing = ScreenDriver.next();
        ScreenDriver.click(sharing, R.id.share_member_layout);
        Activity members = ScreenDriver.next();
        // The member screen still opens, with no rows.
        assertEquals(DeviceShareMemberActivity.class, members.getClass());
        assertEquals(0, memberCount((ListView) members.findViewById(R.id.family_member_listView)));

        // Codes that are not share codes: another form, and the share form with a code the cloud never made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each text must end in the str_err_qrcode dialog.
        for (String text : Arrays.asList("http://example.test/a", "kelvinator;ABCDEFGHJKLMNPQR")) {
            // Without this reset the first pass's dialog would already satisfy the wait in the
            // second pass.
            ShadowAlertDialog.reset();
            ScreenDriver.idle(600);
            ScreenDriver.click(list, R.id.scan_iv);
            Intent scan = ScreenDriver.nextIntent(2000);
            // The scan result is built by hand with the INTENT_URL and INTENT_QRCODE extras, with
            // no camera involved.
            Intent scanned = new Intent().putExtra("INTENT_URL", text).putExtra("INTENT_QRCODE", "INTENT_QR_AIR");
            // The result is delivered as RESULT_CANCELED, and the dialog check below shows the
            // list still acts on the extras.
            shadowOf(list).receiveResult(scan, Activity.RESULT_CANCELED, scanned);
            assertTrue(ScreenDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
            assertEquals(list.getString(R.string.str_err_qrcode),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Neither text added a unit.
        assertEquals(0, AirApplication.mDevList.size());
    }

    /** The owner makes a share code of the unit and the guest takes it, through the family service. */
    private static void sharedWithGuest(BLDNADevice unit) {
        // Uses the owner's current family, since the owner is signed in when this is called.
        String familyId = BLFamilyManager.getInstance(RuntimeEnvironment.getApplication()).getmFamilyId();
        // QRCODE_CREATE gets the family id as a header and the did list as body; the share code is
        // the qrcode field of the reply.
        String code = JSON.parseObject(BLLet.Family.familyHttpPost(BLApiUrls.Ixretra.QRCODE_CREATE(),
                Collections.singletonMap("familyid", familyId),
                "{\"dids\":[\"" + unit.getDid() + "\"]}")).getString("qrcode");
        // Logging in as the guest makes the following QRCODE_SCAN post, with an empty header map,
        // under the guest's account.
        BLLet.Account.login(GUEST, PASSWORD);
        BLLet.Family.familyHttpPost(BLApiUrls.Ixretra.QRCODE_SCAN(), Collections.<String, String>emptyMap(),
                "{\"qrcode\":\"" + code + "\"}");
    }

    /** An NV21 frame of the camera's preview size showing the image in its middle on white. */
    private static byte[] previewFrame(Bitmap image) {
        // The preview size comes from the camera the scanner would use; the camera is released
        // once the size has been read.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // NV21 is width × height luma bytes plus half as many chroma bytes; for 640 × 480 that is
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A luma value of 0xff is white, so everything outside the image is white.
        Arrays.fill(frame, (byte) 0xff);
        // Offsets centre the image; for a 200-pixel-wide image in a 640-wide frame, left = 220.
        int left = (size.width - image.getWidth()) / 2;
        int top = (size.height - image.getHeight()) / 2;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The low byte of an ARGB pixel, its blue channel, is written as luma; a
                // black-and-white pixel gives 0 or 255.
                frame[(top + y) * size.width + left + x] = (byte) (image.getPixel(x, y) & 0xff);
            }
        }
        return frame;
    }

    private static int memberCount(ListView rows) {
        // Counts data rows only, by taking the header and footer rows off the adapter's count.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
