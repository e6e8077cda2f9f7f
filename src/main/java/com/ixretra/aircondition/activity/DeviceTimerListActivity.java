/*
 * Lists the current device's timers and lets the user add one, up to a limit of two.
 * ACCommonUtils.getAcTimer builds the timers from the status in AirApplication.mDeviceStatusInfo,
 * and TimerAdapter shows them. The adapter is given this screen's handler, and a TIMER_ADD or
 * TIMER_DELETE message makes initView rebuild the list from that status. When the list turns out
 * empty, the screen swaps itself for DeviceTimerEmptyActivity. Both the title's left button and
 * Back return to DeviceControlActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.TimerAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.data.TimerInfo;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/*******************设备定时列表页*********************/
public class DeviceTimerListActivity extends TitleActivity {

    private static final String			TAG							= "DeviceTimerListActivity";
    /**
     * Message codes for the handler below; both values lead to the same full refresh.
     */
    public static final int				TIMER_ADD					= 0;
    public static final int				TIMER_DELETE				= 1;

    private TimerAdapter                mTimerAdapter;
    private ListView                    timerListView;
    private Button                        addMoreButton;
    /**
     * Each initView call replaces this list wholesale, so the starting empty list only lasts until
     * the first load.
     */
    private List<TimerInfo>                mTimerInfos            = new ArrayList<TimerInfo>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_device_timer_list);

        setTitle(R.string.str_device_timer, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        timerListView = (ListView) findViewById(R.id.timer_listview);
        addMoreButton = (Button) findViewById(R.id.btn_add_more);
    }

    private void setListener() {
        //取消
        setLeftButtonOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceTimerListActivity.this, DeviceControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
            }
        });

        //添加定时
        addMoreButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The choice follows the number of rows now shown. With 2 rows, the limit toast
                // appears and nothing opens. With 1 row, the editor opens tagged INTENT_TIMER_ADD.
                // Any other count, such as 0, opens it tagged INTENT_TIMER_NEW.
                if(timerListView.getCount() == 2){
                    BLCommonUtils.toastShow(DeviceTimerListActivity.this, R.string.str_timer_max);
                }else if(timerListView.getCount() == 1){
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_TIMER_TAG", "INTENT_TIMER_ADD");
                    intent.setClass(DeviceTimerListActivity.this, DeviceTimerActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_TIMER_TAG", "INTENT_TIMER_NEW");
                    intent.setClass(DeviceTimerListActivity.this, DeviceTimerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        mTimerInfos = ACCommonUtils.getAcTimer(AirApplication.mDeviceStatusInfo, DeviceTimerListActivity.this);
        mTimerAdapter = new TimerAdapter(this, mTimerInfos, AirApplication.mDid, handler);
        timerListView.setAdapter(mTimerAdapter);

        // The button's look mirrors the limit: with 2 timers it turns gray, and with 0 or 1 it
        // stays green. Clicks still reach the listener either way, and with 2 timers that shows
        // the toast.
        if(timerListView.getCount() > 1){
            addMoreButton.setBackgroundResource(R.drawable.shape_rectangle_gray_rounded);
        }else{
            addMoreButton.setBackgroundResource(R.drawable.shape_rectangle_green);
        }

        // This runs on the first load and after every handler refresh, so deleting the last timer
        // also moves the user to the empty-state screen.
        if(timerListView.getCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(DeviceTimerListActivity.this, DeviceTimerEmptyActivity.class);
            startActivity(intent);
            back();
        }
    }

    /*************************
     * 定时列表信息处理
     *************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created as a field while the activity is built on the main thread, so
            // it runs on the main looper and may touch the views from here.
            switch (msg.what) {
                case TIMER_ADD:
                    initView();
                    break;
                case TIMER_DELETE:
                    initView();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(DeviceTimerListActivity.this, DeviceControlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        back();
    }
}
