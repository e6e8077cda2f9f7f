/*
 * Shows the signed-in user's nickname and avatar and offers four actions: change the avatar, edit
 * the name, reset the password, and log out. An avatar change is a chain of activity results. A
 * camera shot or gallery pick is sent to CropActivity at 160×160. The cropped image is resized,
 * shown as a circle, saved to the cache as temp.png and uploaded by UpdateUserIconTask. On
 * success, the new icon URL is stored and the nickname view is refreshed. Logging out clears the
 * shared account, device and family state and leaves only AccountActivity on screen.
 */
package com.ixretra.aircondition.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.account.BLModifyUserIconResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLBitmapUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.BLFileUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLStorageUtils;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLListAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.io.File;

public class BasicSettingActivity extends TitleActivity {
    private LinearLayout      usericonLayout;
    private LinearLayout      userNameLayout;
    private LinearLayout      resetPwdLayout;

    private ImageView         usericonImageView;
    private TextView          userNameTextView;
   
    private Button            logOutButton;

    /**
     * Request codes for startActivityForResult. NONE is compared with resultCode rather than
     * requestCode, and 0 is the platform's RESULT_CANCELED value. PHOTOZOOM tags the gallery pick,
     * not the crop.
     */
    private static final int NONE = 0;
    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2;
    private static final int PHOTO_CODE = 3;// 调用剪切

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_setting);
        setTitle(R.string.str_basic_settings, getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a nickname changed in EditNameActivity shows up
        // without restarting the activity.
        initView();
    }


    private void findView() {
        usericonLayout = (LinearLayout) findViewById(R.id.account_icon_layout);
        userNameLayout = (LinearLayout) findViewById(R.id.account_name_layout);
        resetPwdLayout = (LinearLayout) findViewById(R.id.reset_pwd_layout);
        usericonImageView = (ImageView) findViewById(R.id.account_icon_iv);
        userNameTextView = (TextView) findViewById(R.id.account_name_tv);
        logOutButton = (Button) findViewById(R.id.btn_logout);

    }

    private void setListener() {
        usericonLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                selectIcon();
            }
        });

        userNameLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toActivity(EditNameActivity.class);
            }
        });

        resetPwdLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
            	Intent intent = new Intent();
            	intent.setClass(BasicSettingActivity.this, ResetPwdActivity.class);
            	startActivity(intent);
            }
        });
        
        logOutButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int which) {
						// Logout runs only when the alert reports choice 0; any other choice just
						// closes the dialog.
						if(which == 0){
							AirApplication.mBlUserInfoUnits.loginOut();
							
							// Finishes every tracked activity except this one. This screen then
							// starts AccountActivity and closes itself with back(), so the account
							// screen is left alone on the stack.
							for (Activity act : mApplication.mActivityList) {
								if(!(act instanceof BasicSettingActivity)) {
									act.finish();
								}
							}
							
							// Clears the shared device list and family cache so that a later login
							// does not see the previous user's devices.
							AirApplication.mDevList.clear();
							
							BLFamilyManager.getInstance(BasicSettingActivity.this).clear();
							toActivity(AccountActivity.class);
							back();
						}
					}
				};
				
				BLAlert.showCustomeAlert(BasicSettingActivity.this, "", BasicSettingActivity.this.getString(R.string.str_common_confirm_to_quit),
						BasicSettingActivity.this.getString(R.string.str_common_yes),
						BasicSettingActivity.this.getString(R.string.str_common_no), listener);
			}
		});
    }

    private void initView() {
        // Requires a non-null nickname, since trim() is called on it directly.
        userNameTextView.setText(AirApplication.mBlUserInfoUnits.getNickname().trim());
    }

    private void selectIcon() {
        BLListAlert.showAlert(this, null, new String[] { getString(R.string.str_photograph),
                getString(R.string.str_select_from_album) }, new BLListAlert.OnItemClickLister() {

            @Override
            public void onClick(int index) {
                // The indexes follow the order of the option array: 0 is the camera and 1 is the
                // gallery.
                switch (index) {
                    case 0:
                        initCamera();
                        break;

                    case 1:
                        startToImage();
                }
            }
        });
    }

    private void initCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The camera writes straight to CACHE_PATH/temp.png. onActivityResult and the upload
        // rebuild this same path by hand, so all three must stay in sync.
        File out = new File(BLStorageUtils.CACHE_PATH, "temp.png");
        Uri imageUri = Uri.fromFile(out);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, PHOTOHRAPH);
    }

    private void startToImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * Exactly one source is given: a content uri for a gallery pick, or a file path for a camera
     * shot, with the other set to null. CropActivity is asked for a 160×160 output.
     */
    public void startPhotoZoom(Uri uri, String filepath) {
        Intent intent = new Intent();
        // 设置输出的宽高比例
        intent.putExtra("INTENT_CROP_X", 160);
        intent.putExtra("INTENT_CROP_Y", 160);
        intent.putExtra("INTENT_IMAGE_URI", uri);
        intent.putExtra("INTENT_IMAGE_PATH", filepath);
        intent.setClass(this, CropActivity.class);
        startActivityForResult(intent, PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result (code 0) returns at once for every request, including the super call.
        if (resultCode == NONE)
            return;
        // The camera result is handled before the null-data check because a capture with
        // EXTRA_OUTPUT can return no data intent. The photo is read from temp.png instead.
        if (requestCode == PHOTOHRAPH) {
            startPhotoZoom(null, BLStorageUtils.CACHE_PATH + File.separator + "temp.png");
        }

        if (data == null) {
            return;
        }
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData(), null);
        }
        if (requestCode == PHOTO_CODE) {
            if (resultCode == RESULT_OK) {
                // CropActivity returns the cropped file's path in the "data" extra. The bitmap is
                // forced to 160×160 before display and upload.
                Bitmap bitmap = BLBitmapUtils.getBitmapFromFile(new File(data
                        .getStringExtra("data")));
                bitmap = BLBitmapUtils.changBitmapSize(bitmap, 160, 160);
                // The circular version is only for display. The square resized bitmap is the one
                // written to disk and uploaded.
                usericonImageView.setImageDrawable(new BitmapDrawable(BLBitmapUtils.toImageCircle(bitmap)));

                String imagePath = BLStorageUtils.CACHE_PATH + File.separator + "temp.png";
                // Overwrites temp.png, the camera's original output, with the resized crop that
                // the background task then uploads.
                BLFileUtils.saveBitmapToFile(bitmap, BLStorageUtils.CACHE_PATH, "temp.png");

                new UpdateUserIconTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, imagePath);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(BasicSettingActivity.this, cls);
        startActivity(intent);
    }
    
    /**
     * Shows a progress dialog on the UI thread, uploads the file at params[0] through the SDK off
     * the main thread, then dismisses the dialog and applies or reports the result.
     */
    class UpdateUserIconTask extends AsyncTask<String, Void, BLModifyUserIconResult> {
        BLProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = BLProgressDialog.createDialog(BasicSettingActivity.this, "");
            dialog.show();
        }

        @Override
        protected BLModifyUserIconResult doInBackground(String... params) {
            BLModifyUserIconResult result = BLLet.Account.modifyUserIcon(new File(params[0]));

            return result;
        }

        @Override
        protected void onPostExecute(BLModifyUserIconResult result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // An error of 0 means success. A null result is reported as a network failure, and any
            // other code is turned into a message by BLHttpErrCode.
            if (result != null && result.getError() == 0) {
            	// Keeps the current nickname and replaces only the icon in the stored user info.
            	AirApplication.mBlUserInfoUnits.updateUserInfo(AirApplication.mBlUserInfoUnits.getNickname(), result.getIcon());
                initView();
            } else {
                if (result != null) {
                    BLCommonUtils.toastShow(BasicSettingActivity.this, BLHttpErrCode.getErrorMsg(BasicSettingActivity.this, result.getError()));
                } else {
                    BLCommonUtils.toastShow(BasicSettingActivity.this, R.string.str_err_network);
                }
            }
        }
    }

    
}
