package com.ixretra.aircondition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.account.BLRegistParam;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

/**
 * Drives the app's screens in Robolectric as a person would: starts each screen the app starts, taps and types,
 * and lets the main looper and the app's background threads run in between.
 */
public final class ScreenDriver {

    /** Every screen started here, so reset() can close what an earlier test left open. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private ScreenDriver() {
    }

    /** Creates, starts and resumes the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name its component; an implicit intent has none and fails here.
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Recorded before the label check, so a screen that fails the check is still closed by
        // reset().
        started.add(controller);
        // Runs what onCreate and onResume posted, so the label check sees controls that posted
        // work filled in.
        idle();
        assertLabelled(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** Android pauses a screen another one covers (a device list's refresh timer stops then). */
    public static void covered(Activity screen) {
        // Only onPause is called: the screen stays started until uncovered() resumes it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
    }

    /** Android resumes a covered screen when the one above it closes. */
    public static void uncovered(Activity screen) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        idle();
    }

    /** Runs what the main looper has, and advances its clock by ms (background threads run meanwhile). */
    public static void idle(long ms) throws InterruptedException {
        // Real time ends the loop, not the looper clock. Each pass moves the looper clock 20 ms
        // and sleeps at least 10 ms, so idle(600) makes at most 60 passes and moves the looper
        // clock up to 1200 ms. The do-while makes one pass even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    public static void idle() {
        // Runs only what is due now. The clock does not move, so delayed posts wait for idle(ms).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the condition holds, running the main looper; false when timeoutMs passes first. */
    public static boolean until(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition that already holds returns at once, without running the looper.
        while (!condition.call()) {
            // The deadline is checked only after a false condition, so the last check can fall
            // just past timeoutMs.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(30);
        }
        return true;
    }

    /** The next screen the app starts within timeoutMs (null if none), not yet created. */
    public static Intent nextIntent(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call takes one started
        // screen, in order. With timeoutMs 0 the condition is still checked once, so an intent
        // already queued is returned.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Starts the next screen the app starts within timeoutMs; fails the test when none is started. */
    public static Activity next(long timeoutMs) throws Exception {
        Intent intent = nextIntent(timeoutMs);
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return start(intent);
    }

    public static Activity next() throws Exception {
        return next(5000);
    }

    /** Taps the view; a second tap on the same view needs idle(500) first (single-click listeners). */
    public static void click(Activity screen, int id) {
        // Labels are checked again before each tap, so a screen that changed since start() is
        // still checked.
        assertLabelled(screen.getWindow().getDecorView());
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Every shown control says what it does: each button, check box and tappable text shows a word (or a hint, or an
     * icon before it), each tappable row holds a text or a picture (or shows one), each tappable picture shows an image.
     */
    public static void assertLabelled(View view) {
        // isShown() is false when any ancestor is hidden, so a hidden group's whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Children are checked first, so the innermost unlabelled control is the one reported.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertLabelled(((ViewGroup) view).getChildAt(i));
            }
        }
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceName(view.getId());
        // The window's own frames and the parts of framework widgets (a number picker's arrows) are not the app's.
        if (name.startsWith("android:id/")) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && (view instanceof Button || view.isClickable())) {
            TextView text = (TextView) view;
            // Index 0 of getCompoundDrawables() is the left drawable, the icon before the text.
            if (text.getText().toString().trim().isEmpty() && (text.getHint() == null || text.getHint().length() == 0)
                    && text.getCompoundDrawables()[0] == null) {
                throw new AssertionError("no word on " + name);
            }
        } else if (view instanceof ImageView && view.isClickable() && ((ImageView) view).getDrawable() == null) {
            throw new AssertionError("no picture on " + name);
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView) && view.isClickable()
                && !holdsText(view) && (view.getBackground() == null || view.getBackground() instanceof ColorDrawable)) {
            throw new AssertionError("no label on " + name);
        }
    }

    private static boolean holdsText(View view) {
        // Any shown text or image view counts, even an empty one.
        if (view instanceof TextView || view instanceof ImageView) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsText(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A fresh start for each test: screens left open are closed, the stand-ins forget everything, and the app's
     * static caches (which outlive one Robolectric application) are emptied.
     */
    public static void reset() throws Exception {
        for (ActivityController<? extends Activity> controller : started) {
            // Each step has its own try and runs in Android's order. A step that throws for a
            // screen already past it does not skip the rest.
            for (Runnable step : new Runnable[] {controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException alreadyDone) {
                    // a screen that was already paused, stopped or destroyed
                }
            }
        }
        // Cleared so a later reset() does not close these screens again.
        started.clear();
        BLSettings.SHOW_UPDATE = false;
        BLLet.resetStandIn();
        for (Class<?> type : new Class<?>[] {AirApplication.class, BLFamilyManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // && binds tighter than ||, so only the last pair joins: a static final field is
                // skipped unless it holds a Collection. The five named fields keep their values
                // across tests.
                if (!java.lang.reflect.Modifier.isStatic(modifiers)
                        || field.getName().equals("FULL_TASK_EXECUTOR") || field.getName().equals("mBlUserInfoUnits")
                        || field.getName().equals("mBlSettingUnits") || field.getName().equals("mBlwifiUnits")
                        || field.getName().equals("deviceId") || java.lang.reflect.Modifier.isFinal(modifiers)
                        && !Collection.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // A collection is emptied in place, final or not. Final ones cannot be reassigned,
                // and whatever holds the collection sees it empty.
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getType().isPrimitive()) {
                    field.setInt(null, 0);
                } else {
                    // Every other static reference becomes null.
                    field.set(null, null);
                }
            }
        }
    }

    /** Registers the account with the sign-in stand-in and stores its session as a sign-in would. */
    public static BLLoginResult signedIn(String account, String password) {
        // A code must be sent before lastVerificationCode can return one for this account.
        BLLet.Account.sendRegVCode(account, "61");
        BLRegistParam param = new BLRegistParam();
        param.setPhoneOrEmail(account);
        param.setPassword(password);
        param.setCode(BLLet.Account.lastVerificationCode(account));
        BLLoginResult login = BLLet.Account.regist(param, null);
        // The session is stored the way the app's own sign-in stores it, without going through the
        // screens.
        AirApplication.mBlUserInfoUnits.login(login.getUserid(), account, login.getLoginsession(),
                login.getNickname(), login.getIconpath());
        return login;
    }

    /** The stand-in unit joins the home Wi-Fi, is found on the LAN and is added to the signed-in user's home. */
    public static BLDNADevice boundUnit() throws Exception {
        BLDeviceConfigParam config = new BLDeviceConfigParam();
        config.setSsid("HomeWiFi");
        config.setPassword("wifi-pass");
        BLLet.Controller.deviceConfig(config, 60);
        final BLDNADevice[] found = new BLDNADevice[1];
        // Set before startProbe so the first report is not missed; shouldAdd accepts every device.
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public void onDeviceUpdate(BLDNADevice device, boolean isNew) {
                // The last device reported wins.
                found[0] = device;
            }

            @Override
            public boolean shouldAdd(BLDNADevice device) {
                return true;
            }
        });
        BLLet.Controller.startProbe(100);
        until(() -> found[0] != null, 5000);
        // The probe stops whether or not a device turned up within 5000 ms.
        BLLet.Controller.stopProbe();
        BLFamilyManager.getInstance(RuntimeEnvironment.getApplication()).addDeviceToFamily(found[0]);
        return found[0];
    }

    /** "get" (param null) or "set" one value on the stand-in unit through the SDK, as another phone would. */
    public static BLStdControlResult unitControl(String did, String param, String value) {
        BLStdControlParam control = new BLStdControlParam();
        // With param null, value is ignored.
        control.setAct(param == null ? "get" : "set");
        if (param != null) {
            BLStdData.Value<String> one = new BLStdData.Value<String>();
            one.setIdx(1);
            one.setVal(value);
            // Params and vals are parallel lists: the value list at index i belongs to the param
            // at index i.
            List<BLStdData.Value> values = new ArrayList<BLStdData.Value>();
            values.add(one);
            control.getParams().add(param);
            control.getVals().add(values);
        }
        return BLLet.Controller.dnaControl(did, null, control);
    }
}
