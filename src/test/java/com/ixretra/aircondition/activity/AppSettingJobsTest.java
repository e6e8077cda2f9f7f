package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** App settings from the device list's drawer: time system, language, privacy by region, update check. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingJobsTest {

    private static final String PRODUCT_VERSION = "/soft/product/version.html";

    private CloudStandIn cloud;
    /**
     * The device list screen; chooseLanguage replaces it, because after a language change the list
     * finishes and a new one starts.
     */
    private Activity list;

    @Before
    public void signedIn() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
        ScreenDriver.signedIn("user@home.test", "secret123");
        list = AppStart.launch();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Taps the drawer's settings entry on the current list and returns the screen it starts; it
     * reads the field list, so after a language change it uses the rebuilt list.
     */
    private Activity openSettings() throws Exception {
        ScreenDriver.idle(600);
        ScreenDriver.click(list, R.id.app_setting_layout);
        return ScreenDriver.next();
    }

    @Test
    public void timeSystemIsKeptAndShown() throws Exception {
        Activity settings = openSettings();
        // Before any choice the screen shows the 24-hour format and the installed version 1.0.
        assertEquals(settings.getString(R.string.str_time_24), ScreenDriver.text(settings, R.id.time_setting_tv));
        assertEquals("1.0", ScreenDriver.text(settings, R.id.version_tv));

        ScreenDriver.click(settings, R.id.time_setting_layout);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // Row 0 of the dialog's list is the 12-hour choice, stored as "12" in the shared setting
        // units.
        items.performItemClick(null, 0, 0);
        ScreenDriver.idle();
        assertEquals("12", AirApplication.mBlSettingUnits.getTimeSystem());
        // A freshly opened settings screen reads the stored choice back, so the value outlives the
        // screen that set it.
        assertEquals(settings.getString(R.string.str_time_12), ScreenDriver.text(openSettings(), R.id.time_setting_tv));
    }

    @Test
    public void chosenLanguageShowsOnTheSettingsTheDrawerAndTheList() throws Exception {
        // Rows 6, 9 and 0 select French, Dutch and English; after each, the locale, the stored
        // setting and the texts of both the settings screen and the rebuilt list, drawer included,
        // are checked.
        Activity settings = chooseLanguage(6);
        // The first locale of the resources' configuration changes, not only the stored language
        // name.
        assertEquals("fr", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("LANGUAGE_French", AirApplication.mBlSettingUnits.getLanguage());
        assertShows(settings, "Paramètres de l'application", "Langue", "Français", "Format de l'heure");
        assertShows(list, "Paramètres de l'application", "Se déconnecter",
                "Aucun climatiseur pour le moment. Scannez le code QR de votre climatiseur pour l'ajouter.");

        settings = chooseLanguage(9);
        assertShows(settings, "App-instellingen", "Taal", "Nederlands", "Tijdnotatie");
        assertShows(list, "App-instellingen", "Uitloggen",
                "Nog geen airco's. Scan de QR-code op uw airco om deze toe te voegen.");

        settings = chooseLanguage(0);
        assertEquals("LANGUAGE_ENGLISH", AirApplication.mBlSettingUnits.getLanguage());
        assertShows(settings, "App Settings", "Language", "English", "Time Format");
        assertShows(list, "App Settings", "Log Out",
                "No air conditioners yet. Scan the QR code on your air conditioner to add it.");
    }

    /**
     * Picks the language of that row from the settings; the language screen reopens itself with it checked; back in
     * the settings, then in the device list, which rebuilds itself, the settings open again from its drawer.
     */
    private Activity chooseLanguage(int row) throws Exception {
        Activity settings = openSettings();
        ScreenDriver.click(settings, R.id.language_setting_layout);
        ScreenDriver.covered(settings);
        Activity language = ScreenDriver.next();
        ((ListView) language.findViewById(R.id.language_listView)).performItemClick(null, row, row);
        ScreenDriver.idle();
        // Picking a row finishes this language screen and starts a new one that already has the
        // picked row checked.
        assertTrue(language.isFinishing());
        Activity reopened = ScreenDriver.next();
        assertEquals(LanguageActivity.class, reopened.getClass());
        assertEquals(row, ((ListView) reopened.findViewById(R.id.language_listView)).getCheckedItemPosition());

        ScreenDriver.uncovered(settings);
        // The list takes the canceled result of the settings it started by finishing itself; the
        // next started screen is its replacement, held in list from here on.
        shadowOf(list).receiveResult(new Intent(list, AppSettingActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(list.isFinishing());
        list = ScreenDriver.next();
        assertEquals(DeviceListActivity.class, list.getClass());
        // Settings opened from the new list, so the returned screen is built in the new language.
        return openSettings();
    }

    /** Each text is shown by some view of the screen (the list's drawer included). */
    private static void assertShows(Activity screen, String... texts) {
        List<String> shown = new ArrayList<>();
        // Starting at the decor view gathers the drawer's texts too, since the drawer is part of
        // the window.
        collectTexts(screen.getWindow().getDecorView(), shown);
        for (String text : texts) {
            // The failure message lists every text found, showing what the screen holds instead.
            assertTrue(text + " not among " + shown, shown.contains(text));
        }
    }

    private static void collectTexts(View view, List<String> shown) {
        if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so for a view that is not a group only
        // its own text is added and the loop does not run.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    @Test
    public void privacyPolicyOfTheRegionFoundBySearch() throws Exception {
        Activity settings = openSettings();
        ScreenDriver.click(settings, R.id.privacy_layout);
        Activity country = ScreenDriver.next();
        // The country list is not there when the screen starts; the test waits up to 5 s for its
        // container.
        ScreenDriver.until(() -> country.findViewById(R.id.clCountry) != null, 5000);
        // Typing "Zeal" filters the list to two rows and shows the clear button.
        ScreenDriver.type(country, R.id.et_put_identify, "Zeal");
        assertEquals(View.VISIBLE, country.findViewById(R.id.iv_clear).getVisibility());
        ListView rows = (ListView) ((ViewGroup) country.findViewById(R.id.clCountry)).getChildAt(0);
        assertEquals(2, rows.getCount());
        // The second match opens the privacy screen, whose web view loads the page of that region.
        rows.performItemClick(null, 1, 1);

        Activity privacy = ScreenDriver.next();
        assertEquals(PrivacyActivity.class, privacy.getClass());
        String url = shadowOf((WebView) privacy.findViewById(R.id.privacy_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app/privacy_nz.html"));
        // Read only: no agree or disagree from the settings.
        assertEquals(View.GONE, privacy.findViewById(R.id.btn_agree).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.btn_disagree).getVisibility());

        // The clear button empties the search, hides itself and brings back the full list of more
        // than 100 rows.
        ScreenDriver.click(country, R.id.iv_clear);
        assertEquals(View.GONE, country.findViewById(R.id.iv_clear).getVisibility());
        assertTrue(rows.getCount() > 100);
    }

    private Activity openVersionInfo() throws Exception {
        Activity settings = openSettings();
        ScreenDriver.click(settings, R.id.version_setting_layout);
        Activity version = ScreenDriver.next();
        // Waits until the version check's progress dialog exists and has closed, so the version
        // texts are final.
        ScreenDriver.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(),
                5000);
        return version;
    }

    @Test
    public void newerVersionOffersTheStore() throws Exception {
        Activity version = openVersionInfo();
        assertEquals("1.0", ScreenDriver.text(version, R.id.current_version_tv));
        assertEquals("1.1", ScreenDriver.text(version, R.id.server_version_tv));

        ScreenDriver.click(version, R.id.btn_upgrade);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Confirming the prompt starts a VIEW intent, checked here only by its action and host.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = ScreenDriver.nextIntent(1000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void noUpdateAndUnreachableServer() throws Exception {
        // The server's build is the installed one: nothing to offer.
        cloud.publishVersion(PRODUCT_VERSION, 1, "1.0", "");
        Activity version = openVersionInfo();
        assertEquals("1.0", ScreenDriver.text(version, R.id.server_version_tv));
        // The last dialog before the tap; finding the same object after it shows the tap opened
        // neither a prompt nor a new check.
        Dialog progress = ShadowDialog.getLatestDialog();
        ScreenDriver.click(version, R.id.btn_upgrade);
        assertEquals(version.getString(R.string.str_upgrade_latest), ScreenDriver.lastToast());
        assertTrue(progress == ShadowDialog.getLatestDialog());

        // No server: the check says so and a tap checks again.
        cloud.stop();
        version = openVersionInfo();
        // The failed check leaves a network error toast and an empty server version.
        assertEquals(version.getString(R.string.str_err_network), ScreenDriver.lastToast());
        assertEquals("", ScreenDriver.text(version, R.id.server_version_tv));
        cloud = AppStart.startCloud();
        ScreenDriver.click(version, R.id.btn_upgrade);
        final Activity checking = version;
        assertTrue(ScreenDriver.until(() -> ScreenDriver.text(checking, R.id.server_version_tv).equals("1.1"), 5000));
        // After the successful check no progress dialog stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutHandsOffTheWebsiteAndTheHotline() throws Exception {
        // No screen of the app starts AboutActivity: it is opened as the system would.
        Activity about = ScreenDriver.start(new Intent(list, AboutActivity.class));
        // The website text hands off a VIEW intent with the fixed site address.
        ScreenDriver.click(about, R.id.website_tv);
        Intent web = ScreenDriver.nextIntent(300);
        assertEquals("android.intent.action.VIEW http://www.vendor-au.example", web.getAction() + " " + web.getData());

        ScreenDriver.click(about, R.id.phone_layout);
        Activity hotlines = ScreenDriver.next();
        ((ListView) hotlines.findViewById(R.id.phone_number_listView)).performItemClick(null, 1, 1);
        // Row 1 of the hotline list hands off a DIAL intent for that row's number.
        Intent dial = ScreenDriver.nextIntent(300);
        assertEquals("android.intent.action.DIAL tel:0800 000 000", dial.getAction() + " " + dial.getData());
    }
}
