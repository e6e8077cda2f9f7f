/*
 * Lists nine extra air-conditioner functions, ticks the rows whose flag in the shared
 * AirApplication device status is "1", and sends a single "set" command through the BroadLink SDK
 * when a row is tapped. A tap turns the row's label back into a protocol key with
 * getFunctionParams and runs DnaControlSetTask with "1" or "0", taken from the row's checked
 * state. The task shows a progress dialog and calls dnaControl for the device id read at creation.
 * On status 0 it replaces AirApplication.mDeviceStatusInfo with the reply, re-ticks the list from
 * it and leaves the screen. On any other outcome it re-ticks from the unchanged shared status and
 * stays.
 */
package com.ixretra.aircondition.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.TextAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdditionActivity extends TitleActivity {

    /**
     * A new adapter is built and set on the list in every initView call, so each refresh replaces
     * the previous one.
     */
    private TextAdapter    mTextAdapter;

    /**
     * String resource ids in display order. A row's position is its index here, and both the click
     * handler and initView rely on that match.
     */
    private List<Integer>  functionList;

    private ListView       functionListView;

    private Button         configureButton;

    /**
     * Copied from AirApplication.mDid once in onCreate. Every command from this screen goes to
     * this id, even if the shared value changes later.
     */
    private String         did;

    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_device_addition );
        setTitle( R.string.str_addition_function, getResources().getColor( R.color.ixretra_blue ) );
        setTitleBackgroundColor( 0xffffffff );
        setBackIVisible( R.drawable.arrow_left );
        did = AirApplication.mDid;

        // Views must be found before setListener and initView use them, and initData must fill
        // functionList before initView builds the adapter from it.
        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        functionListView = (ListView) findViewById( R.id.addition_function_list );
        configureButton = (Button) findViewById( R.id.btn_configure );

    }

    private void setListener() {

        functionListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The row view is cast to CheckedTextView, so the adapter must supply that view
                // type for every row.
                CheckedTextView box = (CheckedTextView) view;
                // The checked state read here decides the value: checked sends "1" and unchecked
                // sends "0". Example: tapping the mute row while it shows checked sends "qtmode"
                // with "1".
                if ( box.isChecked() ) {
                    // The label is fetched with getString and mapped back to its key. The task
                    // runs on AirApplication.FULL_TASK_EXECUTOR, which is passed to
                    // executeOnExecutor.
                    new DnaControlSetTask().executeOnExecutor( AirApplication.FULL_TASK_EXECUTOR,
                            getFunctionParams( getString( functionList.get( position ) ) ), "1" );
                } else {
                    new DnaControlSetTask().executeOnExecutor( AirApplication.FULL_TASK_EXECUTOR,
                            getFunctionParams( getString( functionList.get( position ) ) ), "0" );
                }
            }
        } );
    }

    private void initData() {
        functionList = new ArrayList<Integer>();
        functionList.add( R.string.str_addition_sleep );
        functionList.add( R.string.str_addition_mosquito_kill );
        functionList.add( R.string.str_addition_light );
        functionList.add( R.string.str_addition_mute );
        functionList.add( R.string.str_addition_uv );
        functionList.add( R.string.str_addition_dry );
        functionList.add( R.string.str_addition_cold );
        functionList.add( R.string.str_addition_dust );
        functionList.add( R.string.str_addition_clean );
    }

    private void initView() {
        // "MENU_ADDITION" and 0 are passed to TextAdapter as given.
        mTextAdapter = new TextAdapter( this, functionList, "MENU_ADDITION", 0 );
        functionListView.setAdapter( mTextAdapter );
        // Each of the nine blocks below reads one flag from the shared status. When the flag
        // equals "1", the block finds the matching row by resource id and checks it. equals is
        // called on the getter's value, so each getter must return a non-null string.
        if ( AirApplication.mDeviceStatusInfo.getAc_slp().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                // functionList.get(i) is an Integer and the resource id is an int, so the Integer
                // is unboxed and the ids are compared by value. Example: mute sits at index 3, so
                // a qtmode of "1" checks row 3.
                if ( functionList.get( i ) == R.string.str_addition_sleep ) {
                    functionListView.setItemChecked( i, true );
                    // Each id appears once in functionList, so the scan stops at the first hit.
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getInsectrepellent().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_mosquito_kill ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getScrdisp().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_light ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getQtmode().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_mute ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getDisimode().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_uv ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getMldprf().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_dry ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        // The flag read here for the str_addition_cold row is anionmode, the same key
        // getFunctionParams returns for that label, so display and command stay paired.
        if ( AirApplication.mDeviceStatusInfo.getAnionmode().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_cold ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getEspmode().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_dust ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
        if ( AirApplication.mDeviceStatusInfo.getAc_clean().equals( "1" ) ) {
            for ( int i = 0; i < functionList.size(); i ++ ) {
                if ( functionList.get( i ) == R.string.str_addition_clean ) {
                    functionListView.setItemChecked( i, true );
                    break;
                }
            }
        }
    }

    /**
     * Compares the text with each label string in turn and returns the key for the first equal
     * one; text that matches none yields an empty string. Example: the text of str_addition_dust
     * returns "espmode".
     */
    private String getFunctionParams( String function ) {
        if ( function.equals( getString( R.string.str_addition_sleep ) ) ) {
            return "ac_slp";
        } else if ( function.equals( getString( R.string.str_addition_mosquito_kill ) ) ) {
            return "insectrepellent";
        } else if ( function.equals( getString( R.string.str_addition_light ) ) ) {
            return "scrdisp";
        } else if ( function.equals( getString( R.string.str_addition_mute ) ) ) {
            return "qtmode";
        } else if ( function.equals( getString( R.string.str_addition_uv ) ) ) {
            return "disimode";
        } else if ( function.equals( getString( R.string.str_addition_dry ) ) ) {
            return "mldprf";
        } else if ( function.equals( getString( R.string.str_addition_cold ) ) ) {
            return "anionmode";
        } else if ( function.equals( getString( R.string.str_addition_dust ) ) ) {
            return "espmode";
        } else if ( function.equals( getString( R.string.str_addition_clean ) ) ) {
            return "ac_clean";
        }
        return "";

    }

    /**
     * A new task runs for each tap. It shows a progress dialog, sends the set command on a
     * background thread and handles the reply on the UI thread.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog( DeviceAdditionActivity.this );
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground( String... params ) {
            // params[0] is the parameter key and params[1] the value text. parseInt throws
            // NumberFormatException for non-integer text; this screen only passes "0" or "1".
            String param1 = params[0];
            int param2 = Integer.parseInt( params[1] );
            BLStdData.Value power = new BLStdData.Value();
            power.setVal( param2 );
            // The single value uses idx 1. One key and one value list are added in matching order,
            // so the key at position 0 goes with the value list at position 0.
            power.setIdx( 1 );

            List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
            vals.add( power );

            BLStdControlParam custom = new BLStdControlParam();
            custom.setAct( "set" );
            custom.getParams().add( param1 );
            custom.getVals().add( vals );
            // This is a blocking call made on the background thread with the id captured in
            // onCreate; its result may be null.
            BLStdControlResult result = BLLet.Controller.dnaControl( did, null, custom );
            return result;
        }

        @Override
        protected void onPostExecute( BLStdControlResult result ) {
            super.onPostExecute( result );
            // If the activity is finishing, the reply is ignored entirely and the shared status is
            // left untouched.
            if ( mBlProgressDialog != null && !DeviceAdditionActivity.this.isFinishing() ) {
                mBlProgressDialog.dismiss();
                if ( result != null && result.getStatus() == 0 ) {
                    // The whole reply becomes the shared status, which other screens read from
                    // AirApplication.
                    AirApplication.mDeviceStatusInfo = new DeviceStatusInfo( result );
                    // The list is re-ticked from the new status before back() runs.
                    initView();
                    back();
                } else {
                    // initView runs again with the shared status unchanged by this failed command.
                    initView();
                    // result may be null here, for example after a network failure.
                    if ( result != null ) {
                        // The toast joins the message and the numeric status with a colon.
                        BLCommonUtils.toastShow( DeviceAdditionActivity.this, result.getMsg() + ":" + result.getStatus() );
                    }
                    return;
                }
            }
        }
    }
}
