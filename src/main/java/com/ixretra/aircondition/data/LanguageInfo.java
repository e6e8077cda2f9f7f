package com.ixretra.aircondition.data;

import java.util.Locale;

/**
 * Pairs a display name with a Locale. The constructor sets both, setters may replace either later,
 * and nothing checks that the two agree or are non-null.
 */
public class LanguageInfo {
    private String langName;
    private Locale langLocal;

    public LanguageInfo(String langName, Locale langLocal) {
        this.langName = langName;
        this.langLocal = langLocal;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public Locale getLangLocal() {
        return langLocal;
    }

    public void setLangLocal(Locale langLocal) {
        this.langLocal = langLocal;
    }
}
