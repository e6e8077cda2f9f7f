package com.ixretra.aircondition.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.broadlink.sdk.BLLet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.data.DeviceTempInfo;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the share code of the devices in INTENT_DEVICE_DIDS as a QR image. The cloud makes the
 * 16-character code for the family and devices; the image holds "type;code", the form the device
 * list's scanner takes as a share code, so scanning it in the app on another account shares
 * the devices with that account.
 */
public class DeviceShareCodeActivity extends TitleActivity {

    /** The type part of a share code, the one DeviceListActivity's scan handler checks. */
    private static final String SHARE_CODE_TYPE = "kelvinator";

    private ImageView qrcodeImageView;

    private ArrayList<String> dids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_code);
        setTitle(R.string.str_device_share, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        initData();
        initView();
    }

    private void findView() {
        qrcodeImageView = (ImageView) findViewById(R.id.qrcode_iv);
    }

    private void initData() {
        // A missing extra becomes an empty list: the request then sends no dids, and the family
        // falls back to the user's own.
        dids = getIntent().getStringArrayListExtra("INTENT_DEVICE_DIDS");
        if (dids == null) {
            dids = new ArrayList<String>();
        }
    }

    private void initView() {
        new CreateShareCodeTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
    }

    /** The family the devices are in: that of the first one in the device list, else the own one. */
    private String getFamilyId() {
        // Only the first did decides the family; the other dids are not checked.
        if (!dids.isEmpty()) {
            for (DeviceTempInfo deviceTempInfo : AirApplication.mDevList) {
                if (dids.get(0).equals(deviceTempInfo.getBldnaDevice().getDid())
                        && !TextUtils.isEmpty(deviceTempInfo.getFamilyId())) {
                    return deviceTempInfo.getFamilyId();
                }
            }
        }
        // Used when no device in the list matches, or the match has no family id.
        return BLFamilyManager.getInstance(this).getmFamilyId();
    }

    /** A square black-on-white QR image of content, size pixels wide. */
    private static Bitmap createQRCodeBitmap(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 so any non-ASCII content is encoded as such.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone instead of ZXing's default of four, so the code fills more of
        // the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major: pixel (x, y) sits at y * width + x. A 240 dp image at density 3 is 720 x 720,
        // 518400 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Asks the cloud for a share code of the devices; the reply carries error, status, msg and,
     * on success, the code in qrcode.
     */
    private class CreateShareCodeTask extends AsyncTask<Void, Void, JSONObject> {

        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceShareCodeActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            Map<String, String> headMap = new HashMap<String, String>();
            // The familyid header names the family the code shares from.
            headMap.put("familyid", getFamilyId());
            JSONObject body = new JSONObject();
            // fastjson writes the list as a JSON array of did strings.
            body.put("dids", dids);
            // Blocking network call, run on a pool thread.
            String result = BLLet.Family.familyHttpPost(BLApiUrls.Ixretra.QRCODE_CREATE(), headMap, body.toJSONString());
            try {
                // An empty or unparsable reply becomes null and is shown as a general failure.
                return TextUtils.isEmpty(result) ? null : JSON.parseObject(result);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (mBlProgressDialog == null) {
                return;
            }
            mBlProgressDialog.dismiss();

            // getString gives null when the reply has no qrcode.
            String shareCode = result == null ? null : result.getString("qrcode");
            // getIntValue reads a missing error as 0, so success also needs a non-empty code.
            if (result != null && result.getIntValue("error") == 0 && !TextUtils.isEmpty(shareCode)) {
                try {
                    // For a code C the image holds "kelvinator;C", drawn 240 dp wide.
                    qrcodeImageView.setImageBitmap(createQRCodeBitmap(SHARE_CODE_TYPE + ";" + shareCode,
                            BLCommonUtils.dip2px(DeviceShareCodeActivity.this, 240)));
                } catch (WriterException e) {
                    BLCommonUtils.toastShow(DeviceShareCodeActivity.this, R.string.str_common_fail);
                }
            } else if (result != null) {
                // The server's error number and message, as the cloud sent them.
                BLCommonUtils.toastShow(DeviceShareCodeActivity.this, result.getIntValue("error") + ": " + result.getString("msg"));
            } else {
                BLCommonUtils.toastShow(DeviceShareCodeActivity.this, R.string.str_common_fail);
            }
        }
    }
}
