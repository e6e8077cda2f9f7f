/*
 * Exercises the home screens against the cloud, both on screen and through direct BLLet calls. It
 * covers the default home of a first sign-in, the settings list's refresh and delete, the name
 * check when adding a home, the settings screen's encrypt panel and the titles of the other home
 * screens. Tests that need a user either register one through BLLet.Account and sign in on screen,
 * or call ScreenDriver.signedIn. Most reach the settings through homeSettings. The names helper
 * reads the list's adapter items between headers and footers, so checks compare plain name lists.
 * ScreenDriver is reset both before and after each test, around the cloud's start and stop.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.common.app.BLFamilyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.account.BLRegistParam;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyIdInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyInfo;

/** Homes: the default home of a first sign-in, the home settings list, adding a home and the home screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Used both to register and to sign in, so the two must match.
     */
    private static final String OWNER = "owner@home.test";
    private static final String PASSWORD = "secret123";

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
    }

    @After
    public void stopCloud() throws Exception {
        cloud.stop();
        ScreenDriver.reset();
    }

    @Test
    public void firstSignInCreatesTheDefaultHome() throws Exception {
        // Registers through the SDK: a code is sent, then read back with lastVerificationCode and
        // passed to regist.
        BLLet.Account.sendRegVCode(OWNER, "61");
        BLRegistParam param = new BLRegistParam();
        param.setPhoneOrEmail(OWNER);
        param.setPassword(PASSWORD);
        param.setCode(BLLet.Account.lastVerificationCode(OWNER));
        BLLet.Account.regist(param, null);

        Activity account = AppStart.launch();
        // The account is new and has no home yet; the sign-in screen is what must create one.
        ScreenDriver.click(account, R.id.btn_signin);
        Activity login = ScreenDriver.next();
        ScreenDriver.type(login, R.id.account_view, OWNER);
        ScreenDriver.type(login, R.id.password_view, PASSWORD);
        ScreenDriver.click(login, R.id.btn_login);
        Activity list = ScreenDriver.next(10000);

        assertEquals(DeviceListActivity.class, list.getClass());
        // Exactly one home exists, named with the default string, and the family manager's current
        // id points at it.
        List<BLFamilyIdInfo> homes = BLLet.Family.queryLoginUserFamilyIdList().getIdInfoList();
        assertEquals(1, homes.size());
        assertEquals(list.getString(R.string.str_family_default), homes.get(0).getFamilyName());
        assertEquals(homes.get(0).getFamilyId(), BLFamilyManager.getInstance(list).getmFamilyId());
        // The device list's refresh looks the default home up by name and makes no second one.
        ScreenDriver.idle(2500);
        assertEquals(1, BLLet.Family.queryLoginUserFamilyIdList().getIdInfoList().size());
    }

    @Test
    public void homeSettingsListRefreshAndDeleteHomes() throws Exception {
        // This user already has the default home, the only row the list starts with.
        ScreenDriver.signedIn(OWNER, PASSWORD);
        Activity settings = homeSettings();
        ListView homes = settings.findViewById(R.id.family_listView);
        assertEquals(list(settings.getString(R.string.str_family_default)), names(homes));

        BLFamilyInfo other = new BLFamilyInfo();
        other.setFamilyName("Beach house");
        // Made directly through the SDK, so the screen cannot know of it until refreshed.
        String otherId = BLLet.Family.createNewFamily(other, null).getFamilyInfo().getFamilyId();
        ScreenDriver.click(settings, R.id.btn_refresh_home);
        // The refresh answers later, so the check waits until the list shows two names.
        assertTrue(ScreenDriver.until(() -> names(homes).size() == 2, 5000));
        assertTrue(names(homes).contains("Beach house"));

        int row = names(homes).indexOf("Beach house");
        // performItemClick counts header views in its positions while names() skips them, so the
        // header count is added back.
        homes.performItemClick(null, row + homes.getHeaderViewsCount(), 0);
        // The positive button confirms the delete the row click asked about.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ScreenDriver.until(() -> names(homes).size() == 1, 5000));
        assertEquals(list(settings.getString(R.string.str_family_default)), names(homes));
        // The cloud no longer lists the deleted home's id.
        for (BLFamilyIdInfo home : BLLet.Family.queryLoginUserFamilyIdList().getIdInfoList()) {
            assertFalse(home.getFamilyId().equals(otherId));
        }
        // Back on the screen, the deleted home stays away.
        ScreenDriver.covered(settings);
        ScreenDriver.uncovered(settings);
        assertEquals(list(settings.getString(R.string.str_family_default)), names(homes));

        // Once the session has expired, a refresh says so.
        BLLoginResult expired = new BLLoginResult();
        // Keeps the signed-in user id but swaps in another session string, so the next cloud call
        // is refused.
        expired.setUserid(AirApplication.mBlUserInfoUnits.getUserid());
        expired.setLoginsession("expired-session");
        BLLet.Account.localLogin(expired);
        ScreenDriver.idle(600);
        ScreenDriver.click(settings, R.id.btn_refresh_home);
        // The refusal reaches the user as a toast of the cloud's code and message.
        assertTrue(ScreenDriver.until(() -> "-1000:Not signed in or session expired"
                .equals(ScreenDriver.lastToast()), 5000));
    }

    @Test
    public void addHomeChecksTheNameAndOffersTheScan() throws Exception {
        ScreenDriver.signedIn(OWNER, PASSWORD);
        Activity settings = homeSettings();
        // The title bar's right button opens the add home screen.
        settings.findViewById(R.id.title_bar_right).performClick();
        Activity addHome = ScreenDriver.next();
        ScreenDriver.click(addHome, R.id.add_home_layout);
        Activity name = ScreenDriver.next();

        // A name of blanks counts as none: the screen stays and says so.
        ScreenDriver.type(name, R.id.familyName_view, "   ");
        ScreenDriver.click(name, R.id.btn_next);
        assertEquals(name.getString(R.string.str_empty_family), ScreenDriver.lastToast());
        // No screen starts and the name screen stays open.
        assertNull(ScreenDriver.nextIntent(500));
        assertFalse(name.isFinishing());

        ScreenDriver.idle(600);
        ScreenDriver.type(name, R.id.familyName_view, "Beach house");
        ScreenDriver.click(name, R.id.btn_next);
        // A real name makes the home, starts the device list and closes the name screen.
        Intent devices = ScreenDriver.nextIntent(5000);
        assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
        assertTrue(name.isFinishing());
        // The home is made: the home settings list shows it.
        ScreenDriver.click(ScreenDriver.start(devices), R.id.home_setting_tv);
        assertTrue(names(ScreenDriver.next().findViewById(R.id.family_listView)).contains("Beach house"));

        // The add home screen is still open; its own right button opens the scan screen for
        // joining a home.
        addHome.findViewById(R.id.title_bar_right).performClick();
        Activity scan = ScreenDriver.next();
        assertEquals(FamilyScanActivity.class, scan.getClass());
        assertEquals(scan.getString(R.string.str_join_family), ScreenDriver.text(scan, R.id.title_bar_title));
    }

    @Test
    public void aesPanelEncryptsAndDecryptsTheTime() throws Exception {
        ScreenDriver.signedIn(OWNER, PASSWORD);
        Activity settings = homeSettings();
        ScreenDriver.type(settings, R.id.phone_time_tv, "2024-05-01 10:00");
        // Encrypt writes the cipher into server_time_tv; it must be non-empty and must not show
        // the plain time.
        ScreenDriver.click(settings, R.id.btn_encrypt);
        String secret = ScreenDriver.text(settings, R.id.server_time_tv);
        assertFalse(secret.isEmpty() || secret.contains("10:00"));
        // The plain text is cleared first, so the text after decrypt can only come from the
        // cipher.
        ScreenDriver.type(settings, R.id.phone_time_tv, "");
        ScreenDriver.click(settings, R.id.btn_decrypt);
        assertEquals("2024-05-01 10:00", ScreenDriver.text(settings, R.id.phone_time_tv));

        // Text that is no cipher decrypts to nothing.
        ScreenDriver.type(settings, R.id.server_time_tv, "not a cipher");
        ScreenDriver.idle(600);
        ScreenDriver.click(settings, R.id.btn_decrypt);
        assertEquals("", ScreenDriver.text(settings, R.id.phone_time_tv));
    }

    @Test
    public void homeScreensShowTheirTitles() throws Exception {
        ScreenDriver.signedIn(OWNER, PASSWORD);
        Activity settings = homeSettings();
        ScreenDriver.click(settings, R.id.btn_switch_home);
        Activity switchHome = ScreenDriver.next();
        assertEquals(SwitchHomeActivity.class, switchHome.getClass());
        assertEquals(settings.getString(R.string.str_switch_home), ScreenDriver.text(switchHome, R.id.title_bar_title));

        // Nothing in the app starts these yet; each opens on its own with its title and layout.
        Activity info = ScreenDriver.start(new Intent(settings, HomeInfoActivity.class));
        assertEquals(settings.getString(R.string.str_my_home), ScreenDriver.text(info, R.id.title_bar_title));
        Activity create = ScreenDriver.start(new Intent(settings, CreateHomeActivity.class));
        assertEquals(settings.getString(R.string.str_create_new_home), ScreenDriver.text(create, R.id.title_bar_title));
        Activity family = ScreenDriver.start(new Intent(settings, FamilyInfoActivity.class));
        // This screen has no title to check; it only must not finish on start.
        assertFalse(family.isFinishing());
    }

    /** From the start to the home settings in the device list's drawer; the list goes to the background. */
    private static Activity homeSettings() throws Exception {
        Activity list = AppStart.launch();
        assertEquals(DeviceListActivity.class, list.getClass());
        ScreenDriver.click(list, R.id.home_setting_tv);
        Activity settings = ScreenDriver.next();
        // The device list is marked as covered, as it is behind the settings screen.
        ScreenDriver.covered(list);
        assertEquals(HomeSettingActivity.class, settings.getClass());
        return settings;
    }



    /** The home names the list shows, in order. */
    private static List<String> names(ListView homes) {
        List<String> names = new ArrayList<String>();
        // Adapter positions include header and footer views, so the loop runs only over the rows
        // between them.
        for (int i = homes.getHeaderViewsCount(); i < homes.getAdapter().getCount() - homes.getFooterViewsCount(); i++) {
            // Each row item is a BLFamilyAllInfo; only its name is kept.
            names.add(((BLFamilyAllInfo) homes.getItemAtPosition(i)).getFamilyInfo().getFamilyName());
        }
        return names;
    }

    /**
     * Builds a one-name list to compare with names() output.
     */
    private static List<String> list(String name) {
        List<String> names = new ArrayList<String>();
        names.add(name);
        return names;
    }
}
