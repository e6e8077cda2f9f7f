/*
 * Builds the picker's country table from the packed ISO-and-dialling-code list, naming each
 * country through the platform's Locale data in the phone's current language, and caches it until
 * that language changes. getCountries parses each entry, names it, gives it a group initial and
 * sorts the rows; getGroupedCountryList then buckets the sorted rows by initial, so each bucket
 * keeps name order. Both methods share the static cache, which getCountries guards by being
 * synchronized.
 */
package com.ixretra.aircondition.view;

import android.content.Context;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * The countries of the country picker. Each country is a String[]: 0 its name in the phone's
 * language, 1 its dialling code without "+", 2 its group initial, 3 its English name, 4 its ISO
 * 3166 code (e.g. "AU").
 */
public class CountryUtils {

    /** ISO code and dialling code of each country, "AU61" style. */
    private static final String COUNTRIES = "AD376,AE971,AF93,AG1268,AI1264,AL355,AM374,AO244,AR54,AS1684,AT43,AU61,AW297,"
            + "AZ994,BA387,BB1246,BD880,BE32,BF226,BG359,BH973,BI257,BJ229,BM1441,BN673,BO591,BR55,BS1242,BT975,"
            + "BW267,BY375,BZ501,CA1,CD243,CF236,CG242,CH41,CI225,CK682,CL56,CM237,CN86,CO57,CR506,CU53,CV238,"
            + "CY357,CZ420,DE49,DJ253,DK45,DM1767,DO1809,DZ213,EC593,EE372,EG20,ER291,ES34,ET251,FI358,FJ679,"
            + "FM691,FO298,FR33,GA241,GB44,GD1473,GE995,GF594,GH233,GI350,GL299,GM220,GN224,GP590,GQ240,GR30,"
            + "GT502,GU1671,GW245,GY592,HK852,HN504,HR385,HT509,HU36,ID62,IE353,IL972,IN91,IQ964,IR98,IS354,"
            + "IT39,JM1876,JO962,JP81,KE254,KG996,KH855,KI686,KM269,KN1869,KP850,KR82,KW965,KY1345,KZ7,LA856,"
            + "LB961,LC1758,LI423,LK94,LR231,LS266,LT370,LU352,LV371,LY218,MA212,MC377,MD373,ME382,MG261,MH692,"
            + "MK389,ML223,MM95,MN976,MO853,MQ596,MR222,MS1664,MT356,MU230,MV960,MW265,MX52,MY60,MZ258,NA264,"
            + "NC687,NE227,NG234,NI505,NL31,NO47,NP977,NR674,NU683,NZ64,OM968,PA507,PE51,PF689,PG675,PH63,PK92,"
            + "PL48,PR1787,PS970,PT351,PW680,PY595,QA974,RE262,RO40,RS381,RU7,RW250,SA966,SB677,SC248,SD249,"
            + "SE46,SG65,SI386,SK421,SL232,SM378,SN221,SO252,SR597,SS211,ST239,SV503,SY963,SZ268,TC1649,TD235,"
            + "TG228,TH66,TJ992,TL670,TM993,TN216,TO676,TR90,TT1868,TV688,TW886,TZ255,UA380,UG256,US1,UY598,"
            + "UZ998,VA379,VC1784,VE58,VG1284,VI1340,VN84,VU678,WS685,YE967,ZA27,ZM260,ZW263";

    /**
     * Language the cached table was built for; it is compared with the current default, so a
     * language change rebuilds the table.
     */
    private static Locale sLocale;
    private static ArrayList<String[]> sCountries;

    /** The countries grouped by initial; a name not starting with A-Z falls under '#'. */
    public static HashMap<Character, ArrayList<String[]>> getGroupedCountryList(Context context) {
        // Rows are visited in sorted order, so each group's list comes out sorted by name too; the
        // HashMap itself gives no order to its keys.
        HashMap<Character, ArrayList<String[]>> grouped = new HashMap<Character, ArrayList<String[]>>();
        for (String[] country : getCountries()) {
            Character key = country[2].charAt(0);
            ArrayList<String[]> group = grouped.get(key);
            if (group == null) {
                group = new ArrayList<String[]>();
                grouped.put(key, group);
            }
            group.add(country);
        }
        return grouped;
    }

    /** The table in the phone's current language, sorted by name; built once per language. */
    private static synchronized ArrayList<String[]> getCountries() {
        Locale locale = Locale.getDefault();
        // While the language is unchanged, every call returns the same list instance, so all
        // callers share the same rows.
        if (sCountries != null && locale.equals(sLocale)) {
            return sCountries;
        }
        ArrayList<String[]> countries = new ArrayList<String[]>();
        // Each entry is a two-letter ISO code followed by the dialling digits, so "AU61" gives iso
        // "AU" and code "61".
        for (String entry : COUNTRIES.split(",")) {
            String iso = entry.substring(0, 2);
            Locale country = new Locale("", iso);
            String name = country.getDisplayCountry(locale);
            // "Österreich" goes under 'O'.
            char initial = name.isEmpty() ? '#'
                    : Character.toUpperCase(Normalizer.normalize(name.substring(0, 1), Normalizer.Form.NFD).charAt(0));
            // NFD splits an accented letter into its base letter and a combining mark, so
            // charAt(0) keeps the base; whatever is still outside A-Z, such as a letter of a
            // non-Latin script, is grouped under '#'.
            if (initial < 'A' || initial > 'Z') {
                initial = '#';
            }
            countries.add(new String[]{name, entry.substring(2), String.valueOf(initial),
                    country.getDisplayCountry(Locale.ENGLISH), iso});
        }
        // Case-insensitive sort on the local name at index 0, which fixes both the table's order
        // and the order within each group.
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[0].compareToIgnoreCase(b[0]);
            }
        });
        // The cache fields are set only after the new list is complete, and the method is
        // synchronized, so no caller sees a half-built table.
        sLocale = locale;
        sCountries = countries;
        return countries;
    }
}
