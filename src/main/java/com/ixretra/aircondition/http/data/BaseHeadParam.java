package com.ixretra.aircondition.http.data;

import java.util.Locale;

/**
 * Headers sent with every cloud request. HttpBase.addHeaderData turns each non-null field into a
 * header of the same name.
 */
public class BaseHeadParam {

    /** Client platform, always "android". */
    private String system = "android";

    /** Language of the replies, e.g. "en-us", taken from the default locale. */
    private String language;

    public BaseHeadParam() {
        Locale locale = Locale.getDefault();
        // A locale of en_US gives "en-us"; a locale with no country, such as "fr", gives just
        // "fr".
        language = locale.getCountry().isEmpty() ? locale.getLanguage().toLowerCase(Locale.ENGLISH)
                : (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.ENGLISH);
    }
}
