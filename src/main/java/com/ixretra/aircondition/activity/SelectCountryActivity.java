/*
 * Lets the user pick a country from a grouped, searchable list, either to open the privacy screen
 * or to return the choice to the caller. The layout is inflated only after SearchEngine.prepare
 * calls back, with a progress dialog shown in the meantime. The list, search box and clear button
 * exist only after that, so setListener must run inside the callback. The INTENT_NAME extra
 * decides both the title and what a selection does.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.CountryListView;
import com.ixretra.aircondition.view.CountryUtils;
import com.ixretra.aircondition.view.GroupListView;
import com.ixretra.aircondition.view.OnSingleClickListener;
import com.ixretra.aircondition.view.SearchEngine;

/**
 * 选择国家
 */
public class SelectCountryActivity extends TitleActivity {

    private CountryListView countryListView;
    private EditText editText;
    private ImageView mClearButton;
    private BLProgressDialog mBlProgressDialog;

    /**
     * 界面传递进来的内容
     */
    private String intentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentName = getIntent().getStringExtra("INTENT_NAME");

        // Only the exact value INTENT_APPSETTING switches to the privacy title. Null, empty or any
        // other value uses the country title.
        if (!TextUtils.isEmpty(intentName) && intentName.equals("INTENT_APPSETTING")) {
            setTitle(R.string.str_privacy_title, getResources().getColor(R.color.ixretra_blue));
        } else {
            setTitle(R.string.str_country_choose, getResources().getColor(R.color.ixretra_blue));
        }
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        mBlProgressDialog = BLProgressDialog.createDialog(this);
        mBlProgressDialog.show();

        // async
        SearchEngine.prepare(this, new Runnable() {

            @Override
            public void run() {

                // The work is posted with runOnUiThread because it touches views and dismisses the
                // dialog, which must happen on the UI thread.
                runOnUiThread(new Runnable() {

                    public void run() {
                        mBlProgressDialog.dismiss();
                        setContentView(R.layout.activity_select_country);
                        // These lookups can only succeed after the setContentView just above,
                        // which is why they are done here and findView stays empty.
                        countryListView = (CountryListView)findViewById(R.id.clCountry);
                        editText = (EditText)findViewById(R.id.et_put_identify);
                        mClearButton = (ImageView)findViewById(R.id.iv_clear);

                        countryListView.init(SelectCountryActivity.this,
                                CountryUtils.getGroupedCountryList(SelectCountryActivity.this));

                        setListener();
                    }
                });
            }
        });
    }

    private void findView() {
    }

    private void setListener() {

        countryListView.setOnItemClickListener(new GroupListView.OnItemClickListener() {

            @Override
            public void onItemClick(GroupListView parent, View view, int group, int position) {
                // Negative positions are ignored, so only item positions of zero or more within a
                // group select a country.
                if (position >= 0) {

                    // Index 0 is passed on as the name, 1 as the id and 4 as the abbreviation. No
                    // other index of the array is read here.
                    String[] country = countryListView.getCountry(group, position);

                    // From app settings, the choice opens PrivacyActivity and this screen stays on
                    // the stack. Otherwise the choice goes back to the caller as RESULT_OK and
                    // this screen finishes.
                    if (!TextUtils.isEmpty(intentName) && intentName.equals("INTENT_APPSETTING")) {

                        Intent intent = new Intent();
                        intent.setClass(SelectCountryActivity.this, PrivacyActivity.class);
                        intent.putExtra("INTENT_NAME", "INTENT_APPSETTING");
                        intent.putExtra("INTENT_COUNTRY_ABBR", country[4]);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_NAME", country[0]);
                        intent.putExtra("INTENT_ID", country[1]);
                        intent.putExtra("INTENT_COUNTRY_ABBR", country[4]);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change refilters the list with the lowercased text, so an emptied box
                // passes an empty query.
                countryListView.onSearch(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (s.length() != 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                } else {
                    mClearButton.setVisibility(View.GONE);
                }
            }
        });

        mClearButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Setting null empties the box, which fires the watcher above: the list is
                // searched with an empty string and the clear button is hidden.
                editText.setText(null);
            }
        });

    }

    private void initView() {
    }

}
