/*
 * Lets the user crop an image given by file path or by URI, and rotate it in 90-degree steps, with
 * the frame held at the aspect ratio passed in the intent. On confirm, the cropped bitmap is
 * written as a PNG into the cache directory and its path is returned to the caller under the extra
 * "data". Cancel, or any failure while saving, finishes without a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLBitmapUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.BLFileUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BLStorageUtils;
import com.ixretra.aircondition.view.OnSingleClickListener;
import com.ixretra.aircondition.view.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivity extends BaseActivity {
    private static final int ROTATE_NINETY_DEGREES = 90;

    private CropImageView mCropImageView;

    // Instance variables
    private int mAspectRatioX;
    private int mAspectRatioY;

    private ImageButton mCancelButton;
    private ImageButton mRotateButton;
    private ImageButton mConfimButton;

    private Uri mImageUri;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_layout);

        mImageUri = getIntent().getParcelableExtra("INTENT_IMAGE_URI");
        mImagePath = getIntent().getStringExtra("INTENT_IMAGE_PATH");
        // A missing ratio extra leaves 0, which is handed to setAspectRatio as it is.
        mAspectRatioX = getIntent().getIntExtra("INTENT_CROP_X", 0);
        mAspectRatioY = getIntent().getIntExtra("INTENT_CROP_Y", 0);

        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        // A file path takes priority; the URI is only used when no path was passed, and only if
        // BLCommonUtils resolves it to a non-empty file path; otherwise the view gets no image.
        if (mImagePath != null) {
            // Multiplying before dividing keeps the bound from truncating: with P_WIDTH 1080 the
            // limit is 1080 * 2 / 3 = 720, whereas 2 / 3 on its own would be 0 in integer
            // arithmetic.
            mCropImageView.setImageBitmap(BLBitmapUtils.getBitmapFromFile(new File(mImagePath), BLSettings.P_WIDTH * 2 / 3, BLSettings.P_HEIGHT * 2 / 3));
        } else {
            if(mImageUri != null) {
                if (TextUtils.isEmpty(BLCommonUtils.getPhotoPath(this, mImageUri)) == false) {
                    mCropImageView.setImageBitmap(BLBitmapUtils.getBitmapFromFile(new File(BLCommonUtils.getPhotoPath(this, mImageUri)), BLSettings.P_WIDTH * 2 / 3, BLSettings.P_HEIGHT * 2 / 3));
                }
            }
        }


        findView();
        setListener();
    }

    private void findView() {
        mCancelButton = (ImageButton) findViewById(R.id.btn_cancel);
        mRotateButton = (ImageButton) findViewById(R.id.btn_rotate);
        mConfimButton = (ImageButton) findViewById(R.id.btn_save);
    }

    private void setListener() {
        mCancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        mRotateButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mCropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }
        });

        mConfimButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                try {
                    // The file name is the current time in milliseconds plus .png, inside
                    // BLStorageUtils.CACHE_PATH.
                    String aImagePath = BLStorageUtils.CACHE_PATH + File.separator + System.currentTimeMillis() + ".png";

                    ByteArrayOutputStream aBOS = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 is ignored and the full crop is
                    // kept.
                    mCropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 0, aBOS);

                    File aImageFile = new File(aImagePath);
                    BLFileUtils.saveBytesToFile(aBOS.toByteArray(), aImageFile);

                    Intent aIntent = new Intent();
                    aIntent.putExtra("data", aImagePath);
                    // Only reached when compressing and saving succeeded; an exception skips
                    // setResult and falls through to finish.
                    setResult(RESULT_OK, aIntent);

                } catch (Exception e) {
                }

                finish();
            }
        });
    }
}
