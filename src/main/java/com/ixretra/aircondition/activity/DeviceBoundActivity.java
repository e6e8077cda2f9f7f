/*
 * Controls the power of one device handed over through intent extras. Each onResume starts
 * DnaControlGetTask, which queries the device through BroadLink's dnaControl and caches the reply
 * in devInfo. Tapping the switch image flips ac_pwr based on that cache and sends it with
 * DnaControlSetTask, which also records the request through BlAppDataUploadUtils. A successful set
 * raises an alert: button 0 stores the reply, the device id and the device in AirApplication's
 * shared fields and opens DeviceRenameActivity, and button 1 leaves the screen. A status of -3103
 * makes the set task add the device to the SDK controller again before it reports the error.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.http.HttpAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备界面
 */
public class DeviceBoundActivity extends TitleActivity {

    public static final int          SUCCESS          = 0;
    public static final int          FAIL             = 1;
    public static final int          NETWORK_ERROR    = 2;
    public static final int          CONTROL_ERROR    = 3;

    private static final String      TAG              = "DeviceBoundActivity";

    /**
     * Read from the "INTENT_DEVICE" extra. It must not be null, since both control tasks call
     * getDid on it on a background thread.
     */
    private BLDNADevice              mBldnaDevice;

    /**
     * Read from "INTENT_MODELNUMBER" and used only in the control record.
     */
    private String                   deviceModelNumber;

    private ImageView                switchButton;

    private int controlCount = 0;

    /**
     * The last successful status reply. It is null until the first get succeeds and keeps its old
     * value when a later get fails.
     */
    DeviceStatusInfo devInfo = null;

    private Handler                  handler          = new Handler() {
                                                          @Override
                                                          public void handleMessage( Message msg ) {
                                                              super.handleMessage( msg );
                                                              switch ( msg.what ) {
                                                                  case SUCCESS:
                                                                      BLCommonUtils.toastShow( DeviceBoundActivity.this, R.string.str_common_success );
                                                                      break;
                                                                  case NETWORK_ERROR:
                                                                      BLCommonUtils.toastShow( DeviceBoundActivity.this, R.string.str_err_network );
                                                                      break;
                                                                  case FAIL:
                                                                      BLCommonUtils.toastShow( DeviceBoundActivity.this, R.string.str_common_fail );
                                                                      break;
                                                                  case CONTROL_ERROR:
                                                                      String msgString = msg.getData().getString( "RESULT_MSG" );
                                                                      String statustr = msg.getData().getString( "RESULT_STATUS" );
                                                                      BLCommonUtils.toastShow( DeviceBoundActivity.this, msgString + ": " + statustr );
                                                                      break;
                                                              }
                                                          }
                                                      };

    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_device_bound );
        setTitle( R.string.str_air_conditioner, getResources().getColor( R.color.ixretra_blue ) );
        setTitleBackgroundColor( 0xffffffff );
        setBackIVisible( R.drawable.arrow_left );

        // getParcelableExtra returns null when the extra is absent.
        mBldnaDevice = getIntent().getParcelableExtra( "INTENT_DEVICE" );
        deviceModelNumber = getIntent().getStringExtra( "INTENT_MODELNUMBER" );

        findView();
        setListener();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen queries the device again and
        // refreshes devInfo.
        new DnaControlGetTask().executeOnExecutor( AirApplication.FULL_TASK_EXECUTOR, "ac_pwr" );
    }

    private void findView() {
        switchButton = (ImageView)findViewById(R.id.btn_switch);
    }

    private void setListener() {
        switchButton.setOnClickListener( new OnSingleClickListener() {
            @Override
            public void doOnClick( View v ) {

                // A missing cache counts as off. Example: with devInfo null or ac_pwr "0" the
                // power is 1; with ac_pwr "1", or any other text, it is 0. The value is sent as
                // text and parsed back to an int in the task.
                int power = ( devInfo == null || devInfo.getAc_pwr().equals("0") ) ? 1 : 0;
                new DnaControlSetTask().executeOnExecutor( AirApplication.FULL_TASK_EXECUTOR, "ac_pwr", power+"" );

            }
        } );
    }

    private void initData() {
    }

    private void initView() {
    }

    /**
     * Sends one "set" command for a single key and value, records it, and on success asks the user
     * how to continue.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog( DeviceBoundActivity.this );
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground( String... params ) {

            String param1 = params[0];
            // params[1] must be integer text; the switch passes "0" or "1".
            int param2 = Integer.parseInt( params[1] );
            BLStdData.Value power = new BLStdData.Value();
            power.setVal( param2 );
            // The value uses idx 1. The key list and the value list each get one entry, added in
            // matching order.
            power.setIdx( 1 );

            List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
            vals.add( power );

            BLStdControlParam custom = new BLStdControlParam();
            custom.setAct( "set" );
            custom.getParams().add( param1 );
            custom.getVals().add( vals );
            // A blocking SDK call on the background thread. The result may be null, and the steps
            // below check for that.
            BLStdControlResult result = BLLet.Controller.dnaControl( mBldnaDevice.getDid(), null, custom );

            // The control request and its outcome are logged through the upload utility when a
            // result is returned.
            String paramJson = JSON.toJSONString( custom );
            if ( result != null ) {
                // The record gets the did, pid, serialized request, status, message and model
                // number; the trailing empty string is passed as is.
                BlAppDataUploadUtils.recordDeviceControl( mBldnaDevice.getDid(), null, mBldnaDevice.getPid(), paramJson, result.getStatus(), result.getMsg(),
                    deviceModelNumber, "" );
            }
            return result;
        }

        @Override
        protected void onPostExecute( final BLStdControlResult result ) {
            super.onPostExecute( result );
            // When the activity is finishing, the reply is dropped with no toast, record change or
            // navigation.
            if ( mBlProgressDialog != null && !DeviceBoundActivity.this.isFinishing() ) {
                mBlProgressDialog.dismiss();
                if ( result != null && result.getStatus() == 0 ) {

                    // The callback runs later, after a button is chosen, and reads result, which
                    // is why the parameter is declared final.
                    BLAlert.OnAlertSelectId onAlertSelectId = new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick( int whichButton ) {
                            if ( whichButton == 0 ) {

                                // These shared fields are written before the next screen starts.
                                // Screens that read AirApplication, such as
                                // DeviceAdditionActivity, then address this device and start from
                                // this reply.
                                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo( result );
                                AirApplication.mDid = mBldnaDevice.getDid();
                                AirApplication.mBldnaDevice = mBldnaDevice;
                                Intent intent = new Intent();
                                intent.setClass( DeviceBoundActivity.this, DeviceRenameActivity.class );
                                // 1 << 30 is 0x40000000. setFlags replaces any flags already on
                                // the intent rather than adding to them.
                                intent.setFlags( 1 << 30 );
                                startActivity( intent );

                            } else if ( whichButton == 1 ) {
                                back();
                            }
                        }
                    };
                    // The alert has an empty title, the str_switch_dialog text and the yes and no
                    // labels. Nothing else happens until a button is chosen.
                    BLAlert.showCustomeAlert(DeviceBoundActivity.this, "",
                        getString(R.string.str_switch_dialog), getString(R.string.str_common_yes),
                        getString(R.string.str_common_no), onAlertSelectId);

                } else {
                    // A null reply gets the generic failure toast. No control record exists for
                    // it, since the record is written only for non-null results.
                    if ( result == null ) {
                        BLCommonUtils.toastShow( DeviceBoundActivity.this, R.string.str_common_fail );
                        return;
                    }
                    if ( result.getStatus() == -3103 ) {
                        // For -3103 the device is added back to the SDK controller, and the error
                        // toast still follows, so the user must tap the switch again to retry.
                        BLLet.Controller.addDevice( mBldnaDevice );
                    }
                    // codeMessage turns the numeric status into display text.
                    BLCommonUtils.toastShow( DeviceBoundActivity.this, BLNetworkErrorMsgUtils.codeMessage( DeviceBoundActivity.this, result.getStatus() ) );
                    return;
                }
            }
        }
    }

    /**
     * 查询设备状态
     */
    private class DnaControlGetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private String            devCtrl;

        private BLProgressDialog  mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog( DeviceBoundActivity.this );
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground( String... params ) {

            String param1 = params[0];
            // The request carries only the act "get"; no keys or values are added.
            BLStdControlParam custom = new BLStdControlParam();
            custom.setAct( "get" );
            BLStdControlResult result = BLLet.Controller.dnaControl( mBldnaDevice.getDid(), null, custom );
            return result;
        }

        @Override
        protected void onPostExecute( BLStdControlResult result ) {
            super.onPostExecute( result );
            if ( mBlProgressDialog != null && !DeviceBoundActivity.this.isFinishing() ) {
                mBlProgressDialog.dismiss();
                // Only a status of 0 updates devInfo, and error replies leave the previous cache
                // in place.
                if ( result != null && result.getStatus() == 0 ) {

                    devInfo = new DeviceStatusInfo( result );
                } else if ( result != null ) {
                    // A non-zero status is shown as text from codeMessage, and a null reply gets
                    // the generic failure text.
                    BLCommonUtils.toastShow( DeviceBoundActivity.this, BLNetworkErrorMsgUtils.codeMessage( DeviceBoundActivity.this, result.getStatus() ) );
                } else {
                    BLCommonUtils.toastShow( DeviceBoundActivity.this, R.string.str_common_fail );
                }
            }
        }
    }

    private class BoundTask extends AsyncTask<String, Void, String> {
        private String            devCtrl;

        private BLProgressDialog  mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog( DeviceBoundActivity.this );
            mBlProgressDialog.show();
        }

        @Override
        protected String doInBackground( String... params ) {

            HttpAccessor httpAccessor = new HttpAccessor( DeviceBoundActivity.this, 1 );
            JSONObject registerInfo = new JSONObject();
            registerInfo.put( "devsn", "12345" );
            registerInfo.put( "devmac", "12:dd:12:23:34:34" );
            registerInfo.put( "modelnumber", "asasd" );
            registerInfo.put( "pid", "dfa" );
            registerInfo.put( "did", "fasdfa" );
            registerInfo.put( "devsn", "1234567" );

            String result = httpAccessor.execute( BLApiUrls.Ixretra.QUERY_TIMETASK(), registerInfo.toJSONString(),
                String.class );
            return result;


        }

        @Override
        protected void onPostExecute( String result ) {
            super.onPostExecute( result );
            if ( mBlProgressDialog != null && !DeviceBoundActivity.this.isFinishing() ) {
                mBlProgressDialog.dismiss();
                if ( result != null ) {
                    BLCommonUtils.toastShow( DeviceBoundActivity.this, result );
                } else {
                    Toast.makeText( DeviceBoundActivity.this, "null", Toast.LENGTH_LONG ).show();
                }
            }
        }
    }
}
