package com.ixretra.aircondition.http.data;

import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the app's cloud. The cloud's base address is a setting, not a host fixed here:
 * "cloud.url" in cloud.properties at the root of the class path, which a system property of the
 * same name overrides (runs and tests point it at their cloud's port).
 */
public class BLApiUrls {

    /**
     * One key serves both the system property and the properties file.
     */
    private static final String KEY_CLOUD_URL = "cloud.url";

    /**
     * Cached after the first read of the file and never reloaded.
     */
    private static String sDefaultBase;

    /** Store page of this app, opened by the update prompts. */
    public static final String GOOGLEPLAY_URL = "https://play.google.com/store/apps/details?id=com.ixretra.aircondition";

    /** Web pages shown in the app's web views. */
    public static final String GUIDE_URL = cloudUrl("/app/guide.html");
    public static final String FAQ_URL = cloudUrl("/app/faq.html");
    public static final String PRIVACY_URL_AU = cloudUrl("/app/privacy_au.html");
    public static final String PRIVACY_URL_NZ = cloudUrl("/app/privacy_nz.html");
    public static final String TERM_CONDITION_URL_AU = cloudUrl("/app/terms_au.html");
    public static final String TERM_CONDITION_URL_NZ = cloudUrl("/app/terms_nz.html");

    /**
     * The cloud's base address: the system property if set, else the class path setting. Read on
     * every call, so a changed setting applies to the next request.
     */
    private static String cloudBase() {
        String base = System.getProperty(KEY_CLOUD_URL);
        if (base == null || base.isEmpty()) {
            base = defaultBase();
        }
        // The trailing slash is trimmed so that the base and a path starting with "/" join with a
        // single slash.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * Synchronized so that concurrent first calls read the file only once.
     */
    private static synchronized String defaultBase() {
        if (sDefaultBase == null) {
            Properties properties = new Properties();
            try (InputStream in = BLApiUrls.class.getResourceAsStream("/cloud.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (Exception e) {
                // A read error is printed, not thrown, so building an address never fails.
                e.printStackTrace();
            }
            // The result is cached even when the key is absent, so the file is not read again.
            sDefaultBase = properties.getProperty(KEY_CLOUD_URL, "");
        }
        return sDefaultBase;
    }

    private static String cloudUrl(String path) {
        return cloudBase() + path;
    }

    /** The cloud's API, one method per request. */
    public static class Ixretra {

        /** Product of a QR code or model number. */
        public static String GET_DEV_PID_QRCODE() {
            return cloudUrl("/ixretra/product/qrcode");
        }

        /** Products of a category. */
        public static String GET_CATEGORY_LIST() {
            return cloudUrl("/ixretra/product/category");
        }

        /** Hardware record of a device: get, update, add. */
        public static String GET_DEV_HW_INFO() {
            return cloudUrl("/ixretra/device/hwinfo/get");
        }

        public static String UPDATE_DEV_HW_INFO() {
            return cloudUrl("/ixretra/device/hwinfo/update");
        }

        public static String ADD_DEV_HW_INFO() {
            return cloudUrl("/ixretra/device/hwinfo/add");
        }

        /** Schedule of a device, by serial number: query, update, add, delete. */
        public static String QUERY_TIMETASK() {
            return cloudUrl("/ixretra/timetask/query");
        }

        public static String UPDATE_TIMETASK() {
            return cloudUrl("/ixretra/timetask/update");
        }

        public static String ADD_TIMETASK() {
            return cloudUrl("/ixretra/timetask/add");
        }

        public static String DELETE_TIMETASK() {
            return cloudUrl("/ixretra/timetask/delete");
        }

        /** Family requests, sent through the device SDK's family channel. */
        public static String QRCODE_CREATE() {
            return cloudUrl("/ixretra/family/qrcode/create");
        }

        public static String QRCODE_SCAN() {
            return cloudUrl("/ixretra/family/qrcode/scan");
        }

        public static String DEVICE_DELETE() {
            return cloudUrl("/ixretra/family/device/delete");
        }

        public static String QUERY_SHAREFAMILY_MEMBER() {
            return cloudUrl("/ixretra/family/sharemember/query");
        }

        public static String DELETE_SHAREFAMILY_MEMBER() {
            return cloudUrl("/ixretra/family/sharemember/delete");
        }
    }
}
