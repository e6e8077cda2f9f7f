/*
 * Shows a fixed list of service phone numbers and opens the dialer with the tapped number filled
 * in. onCreate wires the list and its click handler, then initView builds the adapter over
 * teleInfos before initData adds the two hard-coded entries.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.TelephoneAdapter;
import com.ixretra.aircondition.data.TelephoneInfo;
import com.ixretra.aircondition.view.OnItemSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceTelephoneActivity extends TitleActivity {

    private ListView teleListView;
    private TelephoneAdapter mTelephoneAdapter;
    /**
     * The adapter and the click handler share this list, and click positions index straight into
     * it.
     */
    private List<TelephoneInfo> teleInfos = new ArrayList<TelephoneInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_telephone);
        setTitle(R.string.str_service_phone, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
        initData();
    }

    private void findView() {
        teleListView = (ListView) findViewById(R.id.phone_number_listView);
    }

    private void setListener() {

        teleListView.setOnItemClickListener(new OnItemSingleClickListener() {

            @Override
            public void doOnClick(AdapterView<?> parent, View view, int position, long id) {

                String phoneNumber = teleInfos.get(position).getPhoneNumber();

                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    private void initData() {

        teleInfos.add(new TelephoneInfo("AUSTRALIA",
                "100000"));
        teleInfos.add(new TelephoneInfo("NEW ZEALAND",
                "0800 000 000"));

    }

    private void initView() {

        mTelephoneAdapter = new TelephoneAdapter(this, teleInfos);
        // The empty footer is added before setAdapter, the order ListView requires on older
        // platform versions.
        teleListView.addFooterView(new View(this));
        teleListView.setAdapter(mTelephoneAdapter);

    }

}
