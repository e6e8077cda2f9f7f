/*
 * Shows the user's families from BLFamilyManager and lets them refresh, add, switch or delete
 * families. The same screen has a test panel that converts times and measures AES encryption and
 * decryption. Each onResume reloads the cached family list and makes a new AES key. RefreshTask
 * and DelFamilyTask call the family service off the main thread on
 * AirApplication.FULL_TASK_EXECUTOR, show a progress dialog while they run, and then update
 * blFamilyAllInfos. The adapter displays that same list, so the list is always changed in place
 * and then followed by notifyDataSetChanged.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;
import cn.com.broadlink.sdk.result.family.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyIdListGetResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.FamilyAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.AesUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeSettingActivity extends TitleActivity {
    private static final String TAG = "HomeSettingActivity";

    private PullToRefreshSwipeMenuListView familyListView;
    private FamilyAdapter mFamilyAdapter;
    private Handler mHandler;

    private EditText phoneTimeText;
    private EditText serverTimeText;

    private Button tranformTimeButton;
    private Button refreshButton;
    private Button switchHomeButton;
    private Button encryptButton;
    private Button decryptButton;

    private TextView logTextView;

    /**
     * Replaced on every onResume, so text encrypted before leaving and returning to the screen is
     * later decrypted with a different key.
     */
    private String secretKey;
    /**
     * Only ever appended to and never cleared, so logTextView shows every key, encryption and
     * decryption of the activity's lifetime.
     */
    private StringBuffer testLog = new StringBuffer("测试结果: \n");

    /**
     * FamilyAdapter holds this exact list object, so the code clears, fills or removes from it
     * rather than assigning a new list.
     */
    private List<BLFamilyAllInfo> blFamilyAllInfos = new ArrayList<BLFamilyAllInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting);
        // Created on the main thread; the pull-to-refresh callbacks post their delayed completions
        // through it.
        mHandler = new Handler();
        setTitle(R.string.str_home_settings, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        // initView creates mFamilyAdapter, which initData calls from onResume, so it must run here
        // first.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes the list show whatever BLFamilyManager holds when the
        // user returns from the screens started here.
        initData();
    }

    private void findView() {

        phoneTimeText = (EditText) findViewById(R.id.phone_time_tv);
        serverTimeText = (EditText) findViewById(R.id.server_time_tv);

        logTextView = (TextView) findViewById(R.id.log_tv);

        tranformTimeButton = (Button) findViewById(R.id.btn_tranfer_time);
        refreshButton = (Button) findViewById(R.id.btn_refresh_home);
        switchHomeButton = (Button) findViewById(R.id.btn_switch_home);
        encryptButton = (Button) findViewById(R.id.btn_encrypt);
        decryptButton = (Button) findViewById(R.id.btn_decrypt);

        familyListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.family_listView);
    }

    private void setListener() {
        refreshButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A new task is built on each click because an AsyncTask instance can run only
                // once.
                new RefreshTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
            }
        });

        switchHomeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeSettingActivity.this, SwitchHomeActivity.class);
                startActivity(intent);
            }
        });

        setRightButtonOnClickListener(0, 0, R.drawable.add_device_icon, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeSettingActivity.this, AddHomeActivity.class);
                startActivity(intent);
            }
        });

        tranformTimeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String dateTime = phoneTimeText.getText().toString().trim();
                String serverTime = serverTimeText.getText().toString().trim();

                // The phone-time field wins: if both fields hold text, only phone-to-server
                // conversion runs. Server-to-phone runs only when the phone field is empty, and
                // two empty fields do nothing.
                if (!TextUtils.isEmpty(dateTime)) {
                    String time = ACCommonUtils.getServerTime(dateTime);
                    serverTimeText.setText(time);
                } else if (!TextUtils.isEmpty(serverTime)) {
                    String dateTime1 = ACCommonUtils.getLocalTime(serverTime);
                    phoneTimeText.setText(dateTime1);
                }
            }
        });

        encryptButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {

                String dateTime = phoneTimeText.getText().toString().trim();
                // The input and its length are logged before timing starts, so the measured
                // interval covers only the encrypt call.
                testLog.append("AES加密前数据:      " + dateTime + "\n");
                testLog.append("AES加密前数据长度:  " + dateTime.length() + "\n");
                logTextView.setText(testLog);
                // The elapsed time is in whole milliseconds from System.currentTimeMillis, so a
                // fast call can log 0.
                long currentTimeMillis = System.currentTimeMillis();
                String encryptedTime = AesUtils.encrypt(secretKey, dateTime);
                long afterTimeMillis = System.currentTimeMillis();
                testLog.append("AES加密耗时:         " + (afterTimeMillis - currentTimeMillis) + "\n");
                testLog.append("AES加密后数据:      " + encryptedTime + "\n");
                // The ciphertext goes into the server-time field, where the decrypt button reads
                // it; encrypting and then decrypting round-trips the text under the same
                // secretKey.
                serverTimeText.setText(encryptedTime);
                testLog.append("AES加密后数据长度:  " + encryptedTime.length() + "\n\n");
                logTextView.setText(testLog);

            }
        });

        decryptButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Reads whatever the server-time field holds, usually the ciphertext that the
                // encrypt button wrote there.
                String serverTime = serverTimeText.getText().toString().trim();
                long currentTimeMillis = System.currentTimeMillis();
                String dateTime1 = AesUtils.decrypt(secretKey, serverTime);
                long afterTimeMillis = System.currentTimeMillis();
                testLog.append("AES解密耗时:         " + (afterTimeMillis - currentTimeMillis) + "\n");
                testLog.append("AES解密后数据:       " + dateTime1 + "\n");
                phoneTimeText.setText(dateTime1);
                // decrypt gives null for text it cannot decrypt: its length is logged as 0.
                testLog.append("AES解密后数据长度:   " + (dateTime1 == null ? 0 : dateTime1.length()) + "\n\n");
                logTextView.setText(testLog);
            }
        });

        familyListView.setXListViewListener(new IXListViewListener() {

            public void onRefresh() {
                // Pull-to-refresh reloads no data: after 2000 ms it only calls onLoad to end the
                // refresh animation.
                mHandler.postDelayed(new Runnable() {

                    public void run() {
                        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                        onLoad();
                    }
                }, 2000);
            }

            // Pull-up loading is turned off in initView; this handler would likewise only close
            // out the footer after 2 seconds.
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {

                    public void run() {
                        onLoad();
                    }
                }, 2000);
            }
        });

        familyListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                BLFamilyAllInfo blFamilyAllInfo = blFamilyAllInfos.get(position);
                // Index 0 is the "Open" item and 1 is the delete item, the order in which
                // initView's creator adds them; both only show a toast.
                switch (index) {
                    case 0:
                        BLCommonUtils.toastShow(HomeSettingActivity.this, "Open");
                        break;
                    case 1:
                        BLCommonUtils.toastShow(HomeSettingActivity.this, "Delete");
                        break;
                }
            }
        });

        familyListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        familyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                BLCommonUtils.toastShow(HomeSettingActivity.this, "Long click: " + position);
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });

        familyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // the list view's header occupies position 0
                final int index = position-1;
                // For example, tapping the first family reports position 1, which gives index 0 in
                // blFamilyAllInfos.
                final BLFamilyAllInfo blFamilyAllInfo = blFamilyAllInfos.get(index);

                BLAlert.OnAlertSelectId onAlertSelectId = new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            // Choice 0 is the yes button; the no button and any other choice close
                            // the alert without deleting.
                            case 0: // YES
                                // The tapped family is captured so the delete uses its ID and
                                // version, and the index is passed along so onPostExecute removes
                                // the same row.
                                new DelFamilyTask(blFamilyAllInfo).executeOnExecutor(
                                        AirApplication.FULL_TASK_EXECUTOR, index);
                                break;
                            default:
                                break;
                        }
                    }
                };
                BLAlert.showCustomeAlert(HomeSettingActivity.this, "", "Delete the Family?"
                        , getString(R.string.str_common_yes), getString(R.string.str_common_no), onAlertSelectId);
            }
        });
    }

    private void initView() {
        mFamilyAdapter = new FamilyAdapter(this, blFamilyAllInfos);
        familyListView.setAdapter(mFamilyAdapter);

        familyListView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; pull-up loading stays off.
        familyListView.setPullLoadEnable(false);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(BLCommonUtils.dip2px(HomeSettingActivity.this, 90));
                // set item title
                openItem.setTitle("Open");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(BLCommonUtils.dip2px(HomeSettingActivity.this, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.btn_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        familyListView.setMenuCreator(creator);
    }

    private void initData() {
        // Copies the manager's cached entries into the screen list, so a removal must be made in
        // both lists, as DelFamilyTask does.
        blFamilyAllInfos.clear();
        blFamilyAllInfos.addAll(BLFamilyManager.getInstance(this).getmFamilyAllInfoList());
        mFamilyAdapter.notifyDataSetChanged();

        // A fresh key on every resume; the log records the key and its length.
        secretKey = AesUtils.generateKey();  //生成动态密钥
        testLog.append("AES动态secretKey ---->" + secretKey + "\n长度： " + secretKey.length() + "\n\n");
        logTextView.setText(testLog);
    }

    private void onLoad() {
        // Clears the refresh-time label and stops both the header refresh and footer load
        // indicators.
        familyListView.setRefreshTime("");
        familyListView.stopRefresh();
        familyListView.stopLoadMore();
    }

    /**
     * Looks up the family IDs; if there are none, it creates "Default family" first, then fetches
     * info for every family and replaces the displayed list.
     */
    private class RefreshTask extends AsyncTask<String, Void, BLAllFamilyInfoResult> {
        private BLProgressDialog mBlProgressDialog;
        /** The failed step's status and message, which onPostExecute shows. */
        private String failure;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(HomeSettingActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLAllFamilyInfoResult doInBackground(String... params) {
            BLFamilyIdListGetResult result = BLFamilyManager.getInstance(HomeSettingActivity.this)
                    .requestFamilyId();
            // Status 0 means success; any other status makes the whole task return null, which
            // onPostExecute reports with that status and message.
            if (result.getStatus() == 0) {
                // An empty ID list means the account has no family yet. The task creates one and
                // only then fetches family info, so the list never refreshes to empty from this
                // path.
                if (result.getIdInfoList().size() == 0) {
                    BLFamilyInfoResult familyResult =
                            BLFamilyManager.getInstance(HomeSettingActivity.this)
                                    .createDefaultFamily("Default family", null);
                    if (familyResult.getStatus() == 0) {
                        return BLFamilyManager.getInstance(HomeSettingActivity.this)
                                .requestFamilyInfo();
                    } else {
                        failure = familyResult.getStatus() + familyResult.getMsg();
                    }
                } else {
                    return BLFamilyManager.getInstance(HomeSettingActivity.this)
                            .requestFamilyInfo();
                }
            } else {
                failure = result.getStatus() + ":" + result.getMsg();
            }
            // Reached only when a step failed, with failure already set to that step's status and
            // message.
            return null;
        }

        @Override
        protected void onPostExecute(BLAllFamilyInfoResult result) {
            super.onPostExecute(result);
            // A missing dialog or a screen the user has left stops the update.
            if (mBlProgressDialog == null || HomeSettingActivity.this.isFinishing()) {
                return;
            }
            mBlProgressDialog.dismiss();
            if (result != null) {
                blFamilyAllInfos.clear();
                // The fetched families replace the old contents of the same list object, which the
                // adapter holds.
                blFamilyAllInfos.addAll(result.getAllInfos());
                mFamilyAdapter.notifyDataSetChanged();
            } else {
                BLCommonUtils.toastShow(HomeSettingActivity.this,
                        failure != null ? failure : getString(R.string.str_common_error));
            }
        }
    }

    /**
     * Deletes one family on the service. Its single Integer parameter is the row index in
     * blFamilyAllInfos that is removed if the delete succeeds.
     */
    private class DelFamilyTask extends AsyncTask<Integer, Void, BLBaseResult> {
        BLProgressDialog blProgressDialog;
        private int position;
        private BLFamilyAllInfo mFamilyAllInfo;

        public DelFamilyTask(BLFamilyAllInfo blFamilyAllInfo) {
            this.mFamilyAllInfo = blFamilyAllInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog
                    .createDialog(HomeSettingActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(Integer... params) {
            position = params[0];
            // The family's ID and current version are both sent with the delete request.
            BLBaseResult result = BLLet.Family.delFamily(
                    mFamilyAllInfo.getFamilyInfo().getFamilyId(),
                    mFamilyAllInfo.getFamilyInfo().getFamilyVersion());
            return result;
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            if (blProgressDialog == null || HomeSettingActivity.this.isFinishing()) {
                return;
            }
            blProgressDialog.dismiss();
            // Status 0 removes the family from both lists. A null result or any other status shows
            // the network-error toast and leaves the lists unchanged.
            if (result != null && result.getStatus() == 0) {
                // position is an int, so this removes by index, while the next line removes the
                // same object from the manager's cache by equality.
                blFamilyAllInfos.remove(position);
                BLFamilyManager.getInstance(HomeSettingActivity.this).getmFamilyAllInfoList().remove(mFamilyAllInfo);
                mFamilyAdapter.notifyDataSetChanged();
                BLCommonUtils.toastShow(HomeSettingActivity.this, "success");
            } else {
                BLCommonUtils.toastShow(HomeSettingActivity.this, R.string.str_err_network);
            }
        }
    }
}
