/*
 * Lists family members copied from AirApplication.mMemberInfos into a local list and lets the user
 * swipe a row to reveal a delete item. After the alert is confirmed, an AsyncTask posts the
 * member's user id and the current family id to the delete-member URL. On status 0 it removes that
 * row from the local list and refreshes the adapter; otherwise it toasts the error. Pull refresh
 * and load-more are turned off, so in this screen the list changes only through that delete. The
 * global mMemberInfos is not changed by the removal.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.FamilyMemberAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.data.BaseResult;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceShareMemberActivity extends TitleActivity {

    /**
     * Local copy that the adapter shows and that the delete task indexes by row position, both to
     * read the user id and to remove the row.
     */
    private List<BLFamilyMemberInfo> memberInfos = new ArrayList<BLFamilyMemberInfo>();

    private PullToRefreshSwipeMenuListView memberListView;

    private FamilyMemberAdapter familyMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_member);
        setTitle(R.string.str_share_number, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        // initData fills memberInfos before initView hands the list to the adapter, so the first
        // layout already shows the members.
        initData();
        initView();
    }

    private void findView() {
        memberListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.family_member_listView);
    }

    private void setListener() {
        memberListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        memberListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, final SwipeMenu menu, int index) {
                final BLFamilyMemberInfo info = memberInfos.get(position);

                final String familyId = BLFamilyManager.getInstance(DeviceShareMemberActivity.this).getmFamilyId();

                // The menu creator adds a single item to each row, so index 0 is the delete item
                // and no other index is handled.
                switch (index) {
                    case 0:
                        // delete
                        BLAlert.OnAlertSelectId alertSelectId = new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                // Only button index 0 starts the delete; any other index closes
                                // the alert without action.
                                switch (whichButton) {
                                    case 0:
                                        // The row position is captured at click time and reused by
                                        // the task both for the request and for removing the row.
                                        new deleteFamilyMemberTask(position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        BLAlert.showCustomeAlert(DeviceShareMemberActivity.this, "", getString(R.string.str_share_delete_member_msg), getString(R.string.str_common_confirm), getString(R.string.str_common_cancel), alertSelectId);
                        break;
                }
            }
        });


    }

    private void initView() {
        memberListView.addFooterView(new View(this));
        familyMemberAdapter = new FamilyMemberAdapter(this, memberInfos);
        memberListView.setAdapter(familyMemberAdapter);

        // Both pull gestures are disabled, so the list is never reloaded from the server here.
        memberListView.setPullRefreshEnable(false);
        memberListView.setPullLoadEnable(false);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC1,
                        0xC1, 0xC1)));
                openItem.setWidth(BLCommonUtils.dip2px(DeviceShareMemberActivity.this, 60));
                openItem.setTitle("Edit");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(BLCommonUtils.dip2px(DeviceShareMemberActivity.this, 60));
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // Only deleteItem is added to the menu, which is why the click handler treats
                // index 0 as delete.
                menu.addMenuItem(deleteItem);
            }
        };

        memberListView.setMenuCreator(creator);

    }

    private void initData() {
        memberInfos.clear();
        // addAll copies references into a separate ArrayList, so later removals from memberInfos
        // leave AirApplication.mMemberInfos as it was.
        memberInfos.addAll(AirApplication.mMemberInfos);

    }

    private class deleteFamilyMemberTask extends AsyncTask<String, Void, String> {

        private BLProgressDialog mBlProgressDialog;

        private int position;

        public deleteFamilyMemberTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the network call starts and is
            // dismissed in onPostExecute.
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceShareMemberActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected String doInBackground(String[] params) {
            String url = BLApiUrls.Ixretra.DELETE_SHAREFAMILY_MEMBER();

            Map<String, String> formParam = new HashMap<String, String>();
            // The family id goes as a form parameter, while the user id goes in the JSON body.
            formParam.put("familyid", BLFamilyManager.getInstance(DeviceShareMemberActivity.this).getmFamilyId());
            String[] aUserId = new String[]{memberInfos.get(position).getUserId()};

            JSONObject jsonObject = new JSONObject();
            // The body is {"userids": [id]}, a one-element array holding the selected member's
            // user id.
            jsonObject.put("userids", aUserId);

            // The raw response text is returned and parsed on the UI thread in onPostExecute.
            return BLLet.Family.familyHttpPost(url, formParam, jsonObject.toJSONString());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity is finishing, the method returns before touching the dialog, the
            // list or any toast.
            if (mBlProgressDialog == null || DeviceShareMemberActivity.this.isFinishing()) {
                return;
            }

            mBlProgressDialog.dismiss();
            // A null or empty response makes fastjson return null, which leads to the generic
            // failure toast.
            BaseResult deleteFamilyMemberResult = JSON.parseObject(result, BaseResult.class);

            if (deleteFamilyMemberResult != null && deleteFamilyMemberResult.getStatus() == 0) {
                // Status 0 counts as success; the row at the captured position is removed and the
                // adapter redraws.
                memberInfos.remove(position);
                familyMemberAdapter.notifyDataSetChanged();
            } else {
                if (deleteFamilyMemberResult != null) {
                    // The toast shows the status and message joined by a colon, for example status
                    // 1 with message m gives "1: m".
                    BLCommonUtils.toastShow(DeviceShareMemberActivity.this, deleteFamilyMemberResult.getStatus() + ": " + deleteFamilyMemberResult.getMsg());
                } else {
                    BLCommonUtils.toastShow(DeviceShareMemberActivity.this, R.string.str_common_fail);
                }
            }
        }
    }
}
