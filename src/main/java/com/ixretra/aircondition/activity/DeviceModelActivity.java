/*
 * Shows a pull-to-refresh list of device models fetched from one product category, and on a tap
 * looks up the chosen model's product details before starting ConfigureStartActivity. Every
 * onResume and every swipe starts a ProductListTask, which rebuilds deviceModelInfos in place with
 * one row per QR code of each product. The main-thread Handler only toggles the refresh spinner or
 * refreshes the adapter. Tapping a row runs GetProductTask with that row's model number, and a
 * RESULT_OK from the configuration screen closes this screen too.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DeviceModelAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.DeviceModelInfo;
import com.ixretra.aircondition.data.ProducetListResult;
import com.ixretra.aircondition.data.ProductDetailResult;
import com.ixretra.aircondition.data.ProductListInfo;
import com.ixretra.aircondition.http.BLHttpPostAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceModelActivity extends TitleActivity {
    private static final String TAG = "DeviceModelActivity";
    private static final int REFRESH_TIME = 4000;
    public static final int UPDATE = 1;
    public static final int REFRESH_COMPLETE = 2;
    public static final int START_REFRESH = 3;

    /**
     * Status value that both tasks treat as a successful server reply; any other status, or a null
     * result, counts as a failure.
     */
    private static final int success = 0;

    private ListView deviceModelListView;
    private DeviceModelAdapter mModelAdapter;
    private List<DeviceModelInfo> deviceModelInfos = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper;
     * the tasks post REFRESH_COMPLETE here to stop the spinner, START_REFRESH starts it and UPDATE
     * redraws the list.
     */
    private Handler modelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
                    mModelAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_COMPLETE:
                    refreshLayout.setRefreshing(false);
                    break;
                case START_REFRESH:
                    refreshLayout.setRefreshing(true);
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_model);

        setTitle(R.string.str_title_model, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the spinner before the load starts, so it stays visible until ProductListTask posts
        // REFRESH_COMPLETE.
        modelHandler.sendEmptyMessage(START_REFRESH);
        new ProductListTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
    }
    private void findView() {
        deviceModelListView = (ListView) findViewById(R.id.device_model_listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new ProductListTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
            }
        });
        deviceModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes deviceModelInfos directly, because the adapter built in
                // initView draws rows from this list.
                String modelNumber = deviceModelInfos.get(position).getModelNumber();
                new GetProductTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, modelNumber);
            }
        });
    }

    private void initView() {
        // Hands the adapter the list that ProductListTask later clears and refills in place, so
        // the field must keep this same list object for notifyDataSetChanged to show new rows.
        mModelAdapter = new DeviceModelAdapter(DeviceModelActivity.this, deviceModelInfos);
        deviceModelListView.setAdapter(mModelAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When configuration ends with RESULT_OK this screen closes as well; any other result code
        // leaves the user on the model list.
        if (resultCode == RESULT_OK) {
            back();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {

    }

    private class GetProductTask extends AsyncTask<String, Void, ProductDetailResult> {
        private String modelNumber;
        private BLProgressDialog mBlProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceModelActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected ProductDetailResult doInBackground(String... params) {
            // Kept in a field because onPostExecute needs the model number after the background
            // work returns.
            modelNumber = params[0];
            Map<String, String> params1 = new HashMap<>();
            params1.put("language", ACCommonUtils.getCountryCode(AirApplication.mBlSettingUnits.getLanguage()));
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("qrcode", modelNumber);
            String jsonStr = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(), params1, jsonObj.toJSONString(), String.class);
            ProductDetailResult result = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                result = JSON.parseObject(jsonStr, ProductDetailResult.class);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ProductDetailResult result) {
            super.onPostExecute(result);
            // Once the activity is finishing, nothing happens: the dialog is not dismissed and no
            // navigation or toast is attempted.
            if (null != mBlProgressDialog && !DeviceModelActivity.this.isFinishing()) {
                mBlProgressDialog.dismiss();
                if (null != result && result.getStatus() == success) {
                    Intent intent = new Intent();
                    // The model is stored globally in BLSettings and also passed as an extra, with
                    // an empty serial number in both places, along with the reset picture and text
                    // from the product info.
                    BLSettings.deviceModelNumber = modelNumber;
                    BLSettings.deviceSN = "";
                    intent.putExtra("INTENT_MODELNUMBER", modelNumber);
                    intent.putExtra("INTENT_SN", "");
                    intent.putExtra("INTENT_RESETPIC", result.getProductinfo().getResetpic());
                    intent.putExtra("INTENT_RESETTEXT", result.getProductinfo().getResettext());
                    intent.setClass(DeviceModelActivity.this, ConfigureStartActivity.class);
                    BLLog.i(TAG, "select model: " + modelNumber);
                    // Request code 0; onActivityResult checks only the result code.
                    startActivityForResult(intent, 0);
                } else {
                    BLCommonUtils.toastShow(DeviceModelActivity.this, R.string.str_err_network);
                }
            }
        }
    }

    private class ProductListTask extends AsyncTask<String, Void, ProducetListResult> {
        private String devCtrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ProducetListResult doInBackground(String... params) {
            Map<String, String> params1 = new HashMap<>();
            params1.put("userid", AirApplication.mBlUserInfoUnits.getUserid());
            params1.put("loginsession", AirApplication.mBlUserInfoUnits.getLoginsession());
            params1.put("system", "android");
            params1.put("licenseid", "YOUR_LICENSE_ID");
            params1.put("language", "zh-cn");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("categoryid", "d7c8e29fea35ee8e6997ae4db77ac22e");
            BaseHeadParam localPham = new BaseHeadParam();
            // Posts a BaseHeadParam header and a JSON body holding only the category id, and
            // parses the response string straight into ProducetListResult.
            ProducetListResult result = JSON.parseObject(BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_CATEGORY_LIST(), localPham, jsonObj.toJSONString(), String.class), ProducetListResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(ProducetListResult result) {
            super.onPostExecute(result);
            // Each of the three outcomes posts REFRESH_COMPLETE, so the spinner stops whether the
            // load succeeds, returns no product list or fails.
            if (null != result && result.getStatus() == success) {
                if (result.getProductlist() != null) {
                    // Cleared before refilling so repeated refreshes do not stack duplicate rows;
                    // on the failure branches the old rows stay on screen.
                    deviceModelInfos.clear();
                    List<ProductListInfo> productList = new ArrayList<>();
                    List<String> qrcodes = new ArrayList<>();
                    productList.addAll(result.getProductlist());
                    // Flattens products into rows: products with QR codes [A, B] and [C] give
                    // three rows A, B, C, each using its own product's shortcut icon and the QR
                    // code for both of its first two values.
                    for (int i = 0; i < productList.size(); i ++) {
                        // One qrcodes list is reused for every product, so it is emptied first to
                        // keep the previous product's codes out.
                        qrcodes.clear();
                        qrcodes.addAll(productList.get(i).getQrcodes());
                        for (int j = 0; j < qrcodes.size(); j ++) {
                            DeviceModelInfo deviceModelInfo = new DeviceModelInfo(qrcodes.get(j), qrcodes.get(j), productList.get(i).getShortcuticon());
                            deviceModelInfos.add(deviceModelInfo);
                        }
                    }
                    mModelAdapter.notifyDataSetChanged();
                    modelHandler.sendEmptyMessage(REFRESH_COMPLETE);
                } else {
                    modelHandler.sendEmptyMessage(REFRESH_COMPLETE);
                    BLCommonUtils.toastShow(DeviceModelActivity.this, R.string.str_common_fail);
                }
            } else {
                modelHandler.sendEmptyMessage(REFRESH_COMPLETE);
                BLCommonUtils.toastShow(DeviceModelActivity.this, R.string.str_err_network);
            }
        }
    }
}
