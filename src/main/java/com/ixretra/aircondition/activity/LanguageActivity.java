/*
 * Lists the languages the app offers, ticks the one stored in the app settings, and applies a
 * tapped choice. A tap passes the choice's name key to ACCommonUtils.setLocale, sets
 * AirApplication.changeLocale, and then restarts this activity so its views are rebuilt in the new
 * language.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.LanguageAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.data.LanguageInfo;
import com.ixretra.aircondition.view.OnItemSingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends TitleActivity {

    private ListView langListView;
    private LanguageAdapter mLanguageAdapter;

    private List<LanguageInfo> langList = new ArrayList<LanguageInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setTitle(R.string.str_language_change, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        // initData must fill langList before initView, because initView both builds the adapter
        // over it and searches it for the current language.
        initData();
        initView();
    }

    private void findView() {
        langListView = (ListView) findViewById(R.id.language_listView);
    }

    private void setListener() {
        langListView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void doOnClick(AdapterView<?> parent, View view, int pos, long id) {
                // The flag is raised before the new locale is applied.
                AirApplication.changeLocale = true;
                LanguageInfo langInfo = langList.get(pos);
                // The name key, such as "LANGUAGE_German", is what gets passed here, not the
                // Locale object.
                ACCommonUtils.setLocale(LanguageActivity.this, langInfo.getLangName());
                restartActivity();
            }
        });

    }

    private void initData() {
        // The order of these entries sets the list positions that the click handler and the
        // checked-item loop index into.
        langList.add(new LanguageInfo("LANGUAGE_ENGLISH", Locale.ENGLISH));
        langList.add(new LanguageInfo("LANGUAGE_Arabic", new Locale("ar", "")));
        langList.add(new LanguageInfo("LANGUAGE_Czech", new Locale("cs", "")));
        langList.add(new LanguageInfo("LANGUAGE_Danish", new Locale("da", "")));
        langList.add(new LanguageInfo("LANGUAGE_German", Locale.GERMAN));
        langList.add(new LanguageInfo("LANGUAGE_Finnish", new Locale("fi")));
        langList.add(new LanguageInfo("LANGUAGE_French", Locale.FRANCE));
        langList.add(new LanguageInfo("LANGUAGE_Hungarian", new Locale("hu")));
        langList.add(new LanguageInfo("LANGUAGE_Italian", Locale.ITALIAN));
        langList.add(new LanguageInfo("LANGUAGE_Dutch", new Locale("nl")));
        langList.add(new LanguageInfo("LANGUAGE_Norwegian", new Locale("no")));
        langList.add(new LanguageInfo("LANGUAGE_Poliosh", new Locale("pl")));
        langList.add(new LanguageInfo("LANGUAGE_Romanian", new Locale("ro")));
        langList.add(new LanguageInfo("LANGUAGE_Slovak", new Locale("sk")));
        langList.add(new LanguageInfo("LANGUAGE_Swedish", new Locale("sv")));
        langList.add(new LanguageInfo("Turkish", new Locale("tr")));
    }

    private void initView() {
        // The footer is added before setAdapter, which older Android releases require for header
        // and footer views.
        langListView.addFooterView(new View(this));
        mLanguageAdapter = new LanguageAdapter(this, langList);
        langListView.setAdapter(mLanguageAdapter);
        // The first entry whose name key matches the stored language is checked; if none match,
        // nothing is checked.
        for (int i = 0; i < langList.size(); i++) {
            if (langList.get(i).getLangName().equals(AirApplication.mBlSettingUnits.getLanguage())) {
                langListView.setItemChecked(i, true);
                break;
            }
        }
    }

    private void restartActivity() {
        // Finishing and starting a fresh instance rebuilds the layout under the new locale, and
        // the zero transition hides the restart.
        finish();
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
