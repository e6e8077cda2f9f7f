/*
 * Stand-in for the vendor device SDK (the device controller on the LAN and the one air-conditioner
 * unit it reaches). The SDK and the unit are served by no registry and no network, so this
 * in-memory version takes their place: one plain unit that joins the Wi-Fi it is configured with,
 * answers probes once it has joined, keeps its state and applies "set" commands. Its two
 * countdown timers ("timer") run on the wall clock and switch the unit when they run out.
 */
package cn.com.broadlink.sdk;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The controller side of the stand-in. State is guarded by one lock; scan listeners are called on
 * the probing thread outside it. Error codes are listed in BLLet's class comment.
 */
final class StandInUnit {

    static final int ERR_OFFLINE = -3;
    static final int ERR_KEY = -7;
    static final int ERR_NOT_ADDED = -3103;
    static final int ERR_NOT_IN_LAN = -4001;
    static final int ERR_CANCELLED = -4002;
    static final int ERR_PARAM = -4003;
    static final int ERR_TIMEOUT = -4004;
    static final int ERR_NO_SCRIPT = -4020;
    static final int ERR_SCRIPT_WRITE = -4021;

    static final String DID = "00000000000000000000021ac0004f9b";
    static final String MAC = "02:1a:c0:00:4f:9b";
    static final String PID = "0000000000000000000000009b4f0000";
    /** Device type, the pid's type bytes read little-endian (0x4f9b). */
    static final int TYPE = 20379;
    private static final String NAME = "Air conditioner";
    private static final int TERMINAL_ID = 1;
    private static final long PASSWORD = 0;

    /** Time the unit takes to hear a configuration and join, during which it can be cancelled. */
    private static final long JOIN_MS = 300;
    /** How long after joining a Wi-Fi the unit announces itself as newly configured. */
    private static final long NEW_CONFIG_MS = 10 * 60 * 1000;
    /** Delay of the first probe report after startProbe, so a listener set just after is used. */
    private static final long FIRST_PROBE_MS = 100;
    private static final int FIRST_FIRMWARE = 20015;
    private static final long MINUTE_MS = 60 * 1000;
    /**
     * The countdown timers, one a power: index 0 switches off, 1 switches on; each holds when it
     * runs out (wall clock, ms), 0 when unset.
     */
    private static final long[] timerDue = new long[2];

    /** The status keys the unit reports, with their values after a factory reset. */
    private static final String[][] INITIAL_STATE = {
            {"envtemp", "26"}, {"anionmode", "0"}, {"disimode", "0"}, {"qtmode", "0"},
            {"tempunit", "1"}, {"espmode", "0"}, {"scrdisp", "1"}, {"mldprf", "0"},
            {"ac_clean", "0"}, {"ac_slp", "0"}, {"ecomode", "0"}, {"ac_vdir", "0"},
            {"ac_hdir", "0"}, {"ac_mark", "0"}, {"temp", "24"}, {"ac_mode", "0"},
            {"ac_pwr", "0"}, {"ac_timingtime", "00|00"}, {"ac_timingenable", "0"},
            {"insectrepellent", "0"}, {"ac_evapordefroststate", "0"},
            {"ac_fourwayvalvestatus", "0"}, {"ac_heaterstatus", "0"},
            {"ac_indoorfanstatus", "0"}, {"ac_compressorstatus", "0"}, {"ac_errcode", "0"},
            {"drmode", "0"}, {"drtime", "0"}, {"timer", "0000|00|0000|00"},
            {"modelnumber", "KK0000"}, {"sn", ""}, {"filreset", "0"}, {"ac_type", "0"},
            {"ac_settempindehum", "0"}, {"ac_coldplasma", "0"}, {"ac_setsleepinfan", "0"},
            {"ac_setecoindehum", "0"}, {"ac_setmarkindehum", "0"}, {"smarteyes", "0"},
            {"upload_enable", "0"},
    };

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    // The unit
    private static final Map<String, String> state = new LinkedHashMap<String, String>();
    private static String ssid;
    private static String key;
    private static long joinedAt;
    private static int firmware = FIRST_FIRMWARE;
    /** Whether the unit has power; switched off it hears and answers nothing. */
    private static boolean powered = true;
    /** Networks the unit has joined, by name, with the security type last given. */
    private static final Map<String, Integer> knownNetworks = new LinkedHashMap<String, Integer>();

    // The SDK's controller
    private static final Map<String, BLDNADevice> added = new HashMap<String, BLDNADevice>();
    private static volatile BLDeviceScanListener listener;
    private static ScheduledExecutorService prober;
    private static ScheduledFuture<?> probe;
    private static CountDownLatch configCancel;

    static {
        resetState();
    }

    private StandInUnit() {
    }

    static void reset() {
        stopProbe();
        synchronized (LOCK) {
            resetState();
            ssid = null;
            key = null;
            joinedAt = 0;
            firmware = FIRST_FIRMWARE;
            powered = true;
            knownNetworks.clear();
            added.clear();
            listener = null;
            if (configCancel != null) {
                configCancel.countDown();
                configCancel = null;
            }
        }
    }

    private static void resetState() {
        timerDue[0] = 0;
        timerDue[1] = 0;
        state.clear();
        for (String[] entry : INITIAL_STATE) {
            state.put(entry[0], entry[1]);
        }
    }

    // ---------------------------------------------------------------- probing

    static void startProbe(int intervalMs) {
        synchronized (LOCK) {
            cancelProbe();
            if (prober == null) {
                prober = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "sdk-probe");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
            probe = prober.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            }, FIRST_PROBE_MS, Math.max(intervalMs, 100), TimeUnit.MILLISECONDS);
        }
    }

    static void stopProbe() {
        synchronized (LOCK) {
            cancelProbe();
        }
    }

    private static void cancelProbe() {
        if (probe != null) {
            probe.cancel(false);
            probe = null;
        }
    }

    static void setOnDeviceScanListener(BLDeviceScanListener scanListener) {
        listener = scanListener;
    }

    /** One probe: a unit on a Wi-Fi answers; the listener decides whether the SDK adds it. */
    private static void report() {
        BLDNADevice found;
        boolean isNew;
        synchronized (LOCK) {
            if (probe == null || ssid == null || !powered) {
                return;
            }
            found = announce();
            isNew = !added.containsKey(DID);
        }
        BLDeviceScanListener current = listener;
        if (current == null) {
            return;
        }
        try {
            if (current.shouldAdd(found)) {
                addDevice(found);
            }
            current.onDeviceUpdate(found, isNew);
        } catch (RuntimeException e) {
            // A failing listener must not stop later probes.
            Log.w("StandInUnit", "scan listener failed", e);
        }
    }

    /** What the unit says about itself on the LAN. */
    private static BLDNADevice announce() {
        BLDNADevice device = new BLDNADevice();
        device.setDid(DID);
        device.setMac(MAC);
        device.setPid(PID);
        device.setName(NAME);
        device.setType(TYPE);
        device.setId(TERMINAL_ID);
        device.setKey(key);
        device.setPassword(PASSWORD);
        device.setLock(false);
        device.setState(1);
        device.setNewconfig(System.currentTimeMillis() - joinedAt < NEW_CONFIG_MS);
        return device;
    }

    // ---------------------------------------------------------------- the SDK's device list

    static void addDevice(BLDNADevice device) {
        if (device == null || device.getDid() == null) {
            return;
        }
        BLDNADevice copy = new BLDNADevice();
        copy.setDid(device.getDid());
        copy.setMac(device.getMac());
        copy.setPid(device.getPid());
        copy.setName(device.getName());
        copy.setKey(device.getKey());
        copy.setType(device.getType());
        copy.setId(device.getId());
        copy.setPassword(device.getPassword());
        copy.setLock(device.isLock());
        synchronized (LOCK) {
            added.put(copy.getDid(), copy);
        }
    }

    static void removeDevice(String did) {
        synchronized (LOCK) {
            added.remove(did);
        }
    }

    static void removeAllDevice() {
        synchronized (LOCK) {
            added.clear();
        }
    }

    /** 0 when the SDK does not hold the did, 1 when the unit answers on the LAN, else 3. */
    static int queryDeviceState(String did) {
        synchronized (LOCK) {
            if (did == null || !added.containsKey(did)) {
                return 0;
            }
            return DID.equals(did) && ssid != null && powered ? 1 : 3;
        }
    }

    /** 2 when the unit is online through its Wi-Fi, 3 when it is not, 0 for any other did. */
    static int queryDeviceRemoteState(String did) {
        synchronized (LOCK) {
            if (!DID.equals(did)) {
                return 0;
            }
            return ssid != null && powered ? 2 : 3;
        }
    }

    // ---------------------------------------------------------------- control

    static BLStdControlResult dnaControl(String did, BLStdControlParam param) {
        synchronized (LOCK) {
            BLStdControlResult result = new BLStdControlResult();
            int reach = reach(did);
            if (reach != 0) {
                return fail(result, reach);
            }
            if (param == null || !("get".equals(param.getAct()) || "set".equals(param.getAct()))) {
                return fail(result, ERR_PARAM, "act must be get or set");
            }
            runTimers();
            if ("set".equals(param.getAct())) {
                String error = apply(param);
                if (error != null) {
                    return fail(result, ERR_PARAM, error);
                }
            }
            BLStdData data = new BLStdData();
            for (Map.Entry<String, String> entry : state.entrySet()) {
                BLStdData.Value<String> value = new BLStdData.Value<String>();
                value.setIdx(1);
                value.setVal(entry.getValue());
                List<BLStdData.Value> values = new ArrayList<BLStdData.Value>();
                values.add(value);
                data.getParams().add(entry.getKey());
                data.getVals().add(values);
            }
            result.setData(data);
            return ok(result);
        }
    }

    /**
     * Checks a whole "set" first and then applies it; returns what is wrong, or null when applied.
     */
    private static String apply(BLStdControlParam param) {
        List<String> names = param.getParams();
        List<List<BLStdData.Value>> vals = param.getVals();
        if (names == null || vals == null || names.isEmpty() || names.size() != vals.size()) {
            return "params and vals must pair up";
        }
        Map<String, String> change = new LinkedHashMap<String, String>();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (!state.containsKey(name)) {
                return "unknown parameter " + name;
            }
            List<BLStdData.Value> values = vals.get(i);
            if (values == null || values.isEmpty() || values.get(0) == null
                    || values.get(0).getVal() == null) {
                return "no value for " + name;
            }
            String value = String.valueOf(values.get(0).getVal());
            if (name.equals("timer") && !value.matches("\\d{4}\\|0[01](\\|\\d{4}\\|0[01])?")) {
                return "timer must be HHMM|PP or HHMM|PP|HHMM|PP";
            }
            change.put(name, value);
        }
        for (Map.Entry<String, String> entry : change.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (name.equals("tempunit") && !value.equals(state.get("tempunit"))) {
                // The unit reports its temperatures in the unit asked for.
                boolean toFahrenheit = value.equals("2");
                state.put("temp", convert(state.get("temp"), toFahrenheit));
                state.put("envtemp", convert(state.get("envtemp"), toFahrenheit));
            }
            if (name.equals("timer")) {
                setTimers(value);
                continue;
            }
            if (name.equals("ac_timingenable") && value.equals("0")) {
                // Turning timing off deletes the stored schedule entries.
                state.put("ac_timingtime", "00|00");
            }
            state.put(name, value);
        }
        return null;
    }

    /**
     * Each "HHMM|PP" pair sets the timer that switches power to PP to run out after HH hours MM
     * minutes; 0000 clears it. The other timer keeps running.
     */
    private static void setTimers(String value) {
        String[] fields = value.split("\\|");
        long now = System.currentTimeMillis();
        for (int i = 0; i < fields.length; i += 2) {
            int minutes = Integer.parseInt(fields[i].substring(0, 2)) * 60
                    + Integer.parseInt(fields[i].substring(2, 4));
            timerDue[Integer.parseInt(fields[i + 1])] = minutes == 0 ? 0 : now + minutes * MINUTE_MS;
        }
        showTimers(now);
    }

    /** Timers that have run out switch the unit; "timer" then shows what is left, off first. */
    private static void runTimers() {
        long now = System.currentTimeMillis();
        for (int power = 0; power < timerDue.length; power++) {
            if (timerDue[power] != 0 && timerDue[power] <= now) {
                timerDue[power] = 0;
                state.put("ac_pwr", String.valueOf(power));
            }
        }
        showTimers(now);
    }

    /** Minutes left are rounded up, so a timer set for 01:30 reads 0130 until a minute passes. */
    private static void showTimers(long now) {
        StringBuilder value = new StringBuilder();
        for (int power = 0; power < timerDue.length; power++) {
            long minutes = timerDue[power] == 0 ? 0 : (timerDue[power] - now + MINUTE_MS - 1) / MINUTE_MS;
            value.append(power == 0 ? "" : "|")
                    .append(String.format(Locale.ENGLISH, "%02d%02d|%02d", minutes / 60, minutes % 60, power));
        }
        state.put("timer", value.toString());
    }

    private static String convert(String degrees, boolean toFahrenheit) {
        try {
            double value = Double.parseDouble(degrees);
            double converted = toFahrenheit ? value * 9 / 5 + 32 : (value - 32) * 5 / 9;
            return String.valueOf(Math.round(converted));
        } catch (NumberFormatException e) {
            return degrees;
        }
    }

    /** The unit changes a value of its own state, as its sensors and fault checks do. */
    static void ownState(String name, String value) {
        synchronized (LOCK) {
            state.put(name, value);
        }
    }

    /** The unit drops off its Wi-Fi and answers nothing until it is configured again. */
    static BLFirmwareVersionResult queryFirmwareVersion(String did) {
        synchronized (LOCK) {
            BLFirmwareVersionResult result = new BLFirmwareVersionResult();
            int reach = reach(did);
            if (reach != 0) {
                return fail(result, reach);
            }
            result.setVersion(String.valueOf(firmware));
            return ok(result);
        }
    }

    /**
     * The unit installs the image at url and comes back with its build, which the image's name
     * gives (".../20017.bin" is build 20017).
     */
    static BLBaseResult updateFirmware(String did, String url) {
        synchronized (LOCK) {
            BLBaseResult result = new BLBaseResult();
            int build = imageBuild(url);
            if (build < 0) {
                return fail(result, ERR_PARAM, "url names no firmware image");
            }
            int reach = reach(did);
            if (reach == ERR_OFFLINE) {
                return fail(result, ERR_NOT_IN_LAN, "Device is not in the LAN");
            }
            if (reach != 0) {
                return fail(result, reach);
            }
            firmware = build;
            return ok(result);
        }
    }

    /** The build an image's name gives, or -1. */
    private static int imageBuild(String url) {
        if (TextUtils.isEmpty(url) || !url.endsWith(".bin")) {
            return -1;
        }
        String name = url.substring(url.lastIndexOf('/') + 1, url.length() - ".bin".length());
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 0 when the SDK holds the did with the unit's current key and the unit is online. */
    private static int reach(String did) {
        BLDNADevice device = did == null ? null : added.get(did);
        if (device == null) {
            return ERR_NOT_ADDED;
        }
        if (!DID.equals(did) || ssid == null || !powered) {
            return ERR_OFFLINE;
        }
        if (!TextUtils.equals(device.getKey(), key)) {
            return ERR_KEY;
        }
        return 0;
    }

    // ---------------------------------------------------------------- scripts

    static String queryScriptPath(String pid) {
        return new File(new File(BLLet.filesDir(), "script"), pid + ".script").getAbsolutePath();
    }

    /** Writes the control script of the unit's product: its pid, type and status keys. */
    static BLDownloadScriptResult downloadScript(String pid) {
        BLDownloadScriptResult result = new BLDownloadScriptResult();
        if (!PID.equals(pid)) {
            return fail(result, ERR_NO_SCRIPT, "No script for this product");
        }
        StringBuilder script = new StringBuilder();
        script.append("{\"pid\":\"").append(PID).append("\",\"type\":").append(TYPE)
                .append(",\"params\":[");
        for (int i = 0; i < INITIAL_STATE.length; i++) {
            script.append(i == 0 ? "" : ",").append('"').append(INITIAL_STATE[i][0]).append('"');
        }
        script.append("]}\n");
        File file = new File(queryScriptPath(pid));
        File dir = file.getParentFile();
        OutputStream out = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return fail(result, ERR_SCRIPT_WRITE, "Script could not be saved");
            }
            out = new FileOutputStream(file);
            out.write(script.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            return fail(result, ERR_SCRIPT_WRITE, "Script could not be saved");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the bytes are written or the write failed above
                }
            }
        }
        result.setSavePath(file.getAbsolutePath());
        return ok(result);
    }

    // ---------------------------------------------------------------- Wi-Fi configuration

    /**
     * Sends the credentials to a unit in configuration mode; the unit joins after JOIN_MS unless
     * deviceConfigCancel comes first. A unit that is off hears nothing: the call waits timeout
     * seconds and fails.
     */
    static BLDeviceConfigResult deviceConfig(BLDeviceConfigParam param, int timeout) {
        BLDeviceConfigResult result = new BLDeviceConfigResult();
        if (param == null || TextUtils.isEmpty(param.getSsid())) {
            return fail(result, ERR_PARAM, "ssid is empty");
        }
        CountDownLatch cancel = new CountDownLatch(1);
        long waitMs;
        synchronized (LOCK) {
            if (configCancel != null) {
                configCancel.countDown();
            }
            configCancel = cancel;
            waitMs = powered ? JOIN_MS : timeout * 1000L;
        }
        boolean cancelled;
        try {
            cancelled = cancel.await(waitMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            cancelled = true;
        }
        synchronized (LOCK) {
            if (configCancel == cancel) {
                configCancel = null;
            }
            if (cancelled) {
                return fail(result, ERR_CANCELLED, "Configuration cancelled");
            }
            if (!powered) {
                return fail(result, ERR_TIMEOUT, "Configuration timed out, no device answered");
            }
            join(param.getSsid(), 0);
            result.setDid(DID);
            result.setMac(MAC);
        }
        probeNow();
        return ok(result);
    }

    /** Switches the unit on or off. */
    static void setPowered(boolean on) {
        synchronized (LOCK) {
            powered = on;
        }
    }

    static void deviceConfigCancel() {
        synchronized (LOCK) {
            if (configCancel != null) {
                configCancel.countDown();
            }
        }
    }

    /** The networks the unit has joined, as it lists them in access-point mode. */
    static BLGetAPListResult deviceAPList() {
        synchronized (LOCK) {
            BLGetAPListResult result = new BLGetAPListResult();
            if (!powered) {
                return fail(result, ERR_OFFLINE);
            }
            for (Map.Entry<String, Integer> network : knownNetworks.entrySet()) {
                BLAPInfo info = new BLAPInfo();
                info.setSsid(network.getKey());
                info.setRssi("-50");
                info.setType(String.valueOf(network.getValue()));
                result.getList().add(info);
            }
            return ok(result);
        }
    }

    /** Credentials given to the unit over its own access point; it joins at once. */
    static BLAPConfigResult deviceAPConfig(String apSsid, String password, int type) {
        BLAPConfigResult result = new BLAPConfigResult();
        synchronized (LOCK) {
            if (TextUtils.isEmpty(apSsid)) {
                return fail(result, ERR_PARAM, "ssid is empty");
            }
            if (!powered) {
                return fail(result, ERR_OFFLINE);
            }
            join(apSsid, type);
        }
        probeNow();
        return ok(result);
    }

    /** Joining a Wi-Fi pairs the unit anew: it takes a new control key. */
    private static void join(String newSsid, int type) {
        ssid = newSsid;
        knownNetworks.put(newSsid, type);
        StringBuilder builder = new StringBuilder();
        while (builder.length() < 32) {
            builder.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        key = builder.toString();
        joinedAt = System.currentTimeMillis();
    }

    /** A unit that has just joined announces itself at once to a running probe. */
    private static void probeNow() {
        synchronized (LOCK) {
            if (probe != null && prober != null) {
                prober.execute(new Runnable() {
                    @Override
                    public void run() {
                        report();
                    }
                });
            }
        }
    }

    // ---------------------------------------------------------------- results

    private static <T extends BLBaseResult> T ok(T result) {
        result.setStatus(0);
        result.setMsg("ok");
        return result;
    }

    private static <T extends BLBaseResult> T fail(T result, int code, String msg) {
        result.setStatus(code);
        result.setMsg(msg);
        return result;
    }

    private static <T extends BLBaseResult> T fail(T result, int reachCode) {
        switch (reachCode) {
            case ERR_NOT_ADDED:
                return fail(result, reachCode, "Device is not added to the SDK");
            case ERR_KEY:
                return fail(result, reachCode, "Authentication failed, the device was reset");
            default:
                return fail(result, reachCode, "Device is offline");
        }
    }
}
