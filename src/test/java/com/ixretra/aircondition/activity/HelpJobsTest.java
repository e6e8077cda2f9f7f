/*
 * Checks the help paths by what each tap hands off. It covers the support centre's FAQ, mail,
 * guide and contact rows, the review row that only a signed-in user sees, and the terms page
 * reached from the register screen. Web pages are checked through the last URL their WebView was
 * told to load. Outgoing links are checked through the Intent that handOff catches after a tap.
 * Each test starts from a reset ScreenDriver and a running cloud, which is stopped afterwards.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.http.data.BLApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Help: the support centre, its web pages and contacts, and the terms from the register screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    /**
     * Held only so stopCloud can shut down the cloud that startCloud started.
     */
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static String loadedUrl(Activity screen, int webViewId) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so the page can be
        // checked without fetching it.
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Taps the view and returns the Intent it hands off (null if none). */
    private static Intent handOff(Activity screen, int id) throws Exception {
        ScreenDriver.idle(600);
        ScreenDriver.click(screen, id);
        return ScreenDriver.nextIntent(300);
    }

    @Test
    public void supportCentreHandsOffEachLink() throws Exception {
        Activity account = AppStart.launch();
        ScreenDriver.click(account, R.id.support_layout);
        Activity support = ScreenDriver.next();
        // Signed out there is no review row.
        assertEquals(View.GONE, support.findViewById(R.id.review_layout).getVisibility());

        ScreenDriver.click(support, R.id.faq_layout);
        FAQActivity faq = (FAQActivity) ScreenDriver.next();
        // Only the path is fixed, so the check holds whatever base URL the cloud serves.
        assertTrue(loadedUrl(faq, R.id.faq_webview).endsWith("/app/faq.html"));
        // phone is called on the FAQ screen directly, and it must start a dial Intent that carries
        // the number unchanged in a tel: URI.
        faq.phone("0800 000 000");
        Intent dial = ScreenDriver.nextIntent(300);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800 000 000", dial.getData().toString());

        Intent mail = handOff(support, R.id.email_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@support.example", mail.getDataString());

        // The guide row's Intent is started by hand so the screen it opens can be inspected.
        Activity guide = ScreenDriver.start(handOff(support, R.id.guide_layout));
        assertTrue(loadedUrl(guide, R.id.privacy_webview).endsWith("/app/guide.html"));

        Activity contact = ScreenDriver.start(handOff(support, R.id.call_layout));
        assertEquals(ContactActivity.class, contact.getClass());
        // Each entry is the action and URI that the view at the same index in links must hand off.
        String[] expected = {
                "android.intent.action.DIAL tel:0400 000 000", "android.intent.action.DIAL tel:0800 000 000",
                "android.intent.action.SENDTO mailto:care@vendor-au.example",
                "android.intent.action.SENDTO mailto:care@vendor-nz.example",
                "android.intent.action.VIEW https://www.vendor-au.example",
                "android.intent.action.VIEW https://www.vendor-nz.example"};
        int[] links = {R.id.phone_au, R.id.phone_nz, R.id.mail_au, R.id.mail_nz, R.id.web_au, R.id.web_nz};
        for (int i = 0; i < links.length; i++) {
            Intent link = handOff(contact, links[i]);
            // getData prints the full URI, so scheme and address are compared together.
            assertEquals(expected[i], link.getAction() + " " + link.getData());
        }
    }

    @Test
    public void reviewFromTheDrawerOpensTheStoreWhenSomethingCanShowIt() throws Exception {
        // Signed in, the support screen is reached from the drawer's about row, and it shows the
        // review row.
        ScreenDriver.signedIn("user@home.test", "secret123");
        Activity list = AppStart.launch();
        ScreenDriver.click(list, R.id.about_us_layout);
        Activity support = ScreenDriver.next();
        assertEquals(View.VISIBLE, support.findViewById(R.id.review_layout).getVisibility());

        // Nothing on the phone can open the store page: the tap does nothing.
        assertNull(handOff(support, R.id.review_layout));

        // Any activity info will do: what matters is that the package manager now resolves the
        // store Intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Registered for exactly the ACTION_VIEW Intent with GOOGLEPLAY_URL, the Intent that the
        // review row checks and sends.
        shadowOf(support.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(BLApiUrls.GOOGLEPLAY_URL)), browser);
        Intent review = handOff(support, R.id.review_layout);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(BLApiUrls.GOOGLEPLAY_URL, review.getDataString());
    }

    @Test
    public void termsFromTheRegisterScreen() throws Exception {
        Activity account = AppStart.launch();
        ScreenDriver.click(account, R.id.btn_register);
        Activity register = ScreenDriver.next();
        TextView terms = register.findViewById(R.id.acceptterms_tv);
        Spanned text = (Spanned) terms.getText();
        // Clicks the first clickable span in the terms text, the link to the terms page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        // Runs the queued start so next() can return the terms screen.
        ScreenDriver.idle();

        Activity term = ScreenDriver.next();
        assertEquals(AccountTermActivity.class, term.getClass());
        assertTrue(loadedUrl(term, R.id.privacy_webview).endsWith("/app/terms_au.html"));
        ScreenDriver.click(term, R.id.btn_disagree);
        // Disagreeing shows a dialog rather than leaving the screen.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The register flag stays 0 and no screen starts, so registration does not go ahead.
        assertEquals(0, AirApplication.registerFlag);
        assertNull(ScreenDriver.nextIntent(300));
    }
}
