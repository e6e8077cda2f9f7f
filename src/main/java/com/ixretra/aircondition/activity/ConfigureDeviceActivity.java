/*
 * Lists discoverable LAN devices of one product id that can still be bound, and hands the chosen
 * one to DeviceBoundActivity. The list starts from the devices passed in "DEVICE_CONFIG_LIST". SDK
 * scan callbacks then add to scanDevList under its lock from a non-UI thread. cfgHandler, on the
 * main thread, copies that list into mDeviceList, which backs the adapter. Probing runs while the
 * screen is resumed and stops in onPause. A pull-to-refresh clears the scan list, probes for
 * REFRESH_TIME milliseconds and then publishes whatever was found.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.result.family.BLFamilyConfigedDevicesResult;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DeviceAdapter;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigureDeviceActivity extends TitleActivity {

    public static final int     UPDATE_DEVICE   = 1;
    /**
     * REFRESH_COMPLETE publishes the scan list and hides the spinner. START_REFRESH only shows the
     * spinner.
     */
    public static final int     REFRESH_COMPLETE = 2;
    public static final int     START_REFRESH = 3;
    
    private static final String TAG = "ConfigureDeviceActivity";
    
    private ListView            devCfgListView;

    /**
     * Touched only on the main thread, inside cfgHandler and the list click.
     */
    private List<BLDNADevice> mDeviceList = new ArrayList<BLDNADevice>();
    private DeviceAdapter mDeviceAdapter;
    
    /**
     * Written from SDK scan callbacks and read on the main thread, so every access other than the
     * initial load in initData holds its lock.
     */
    final List<BLDNADevice> scanDevList = new ArrayList<BLDNADevice>();

    private String deviceModelNumber;
    private SwipeRefreshLayout refreshLayout;
    
    private static final int SCAN_TIME = 10000;
    /**
     * Delay in milliseconds before a pull-to-refresh stops probing and publishes its results.
     */
    private static final int REFRESH_TIME = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_device);
        setTitle(R.string.str_device_searched_device, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
        
        
        findView();
        setListener();
        initView();

        // Must run after initView, because it calls notifyDataSetChanged on the adapter created
        // there.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the refresh spinner only when nothing is listed yet. The spinner is hidden by the
        // next REFRESH_COMPLETE.
        if (mDeviceList.size() == 0) {
            // 启动自动刷新
            cfgHandler.sendEmptyMessage(START_REFRESH);
        }
        // Registers the scan listener again on each resume, replacing any listener set by a
        // pull-to-refresh.
        devProbleListener();
    };

    @Override
    protected void onPause() {
        super.onPause();
        BLLet.Controller.stopProbe();
    }
    
    private void findView() {
        devCfgListView = (ListView) findViewById(R.id.devCfg_listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void setListener() {
    	setLeftButtonOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				back();
			}
		});
        
        devCfgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            	// Clears the controller's device set so that the chosen device is the only one it
            	// holds when DeviceBoundActivity opens.
            	BLLet.Controller.removeAllDevice();
            	BLLet.Controller.addDevice(mDeviceList.get(position));

            	Intent intent = new Intent();
            	intent.putExtra("INTENT_DEVICE", (Parcelable) mDeviceList.get(position));
    			intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
    			intent.setClass(ConfigureDeviceActivity.this, DeviceBoundActivity.class);
    			startActivity(intent);
            }

        });
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clears the previous results under the same lock the scan callbacks use.
				synchronized (scanDevList) {
					scanDevList.clear();
				}
				BLLet.Controller.stopProbe();
				BLLet.Controller.startProbe(3000);
				
				// Unlike devProbleListener, this listener sends no messages. Results appear only
				// when the timer below fires, so devices are published in one batch.
				BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

					@Override
					public boolean shouldAdd(BLDNADevice dev) {
						return true;
					}

					@Override
					public void onDeviceUpdate(BLDNADevice dev, boolean isNewDev) {

						Log.i(TAG, "onDeviceUpdate: " + dev.getName()
								+ " |isNewconfig:" + dev.isNewconfig()
								+ " |isNewDev: " + isNewDev);

						if (!dev.getPid().equals("0000000000000000000000009b4f0000")) {
							return;
						}
						
						List<String> devs = new ArrayList<String>();
						devs.add(dev.getDid());
						// Asks the SDK which of the given dids are already configured in a family.
						// With a single did in the request, a match in the returned list means
						// this device is already bound.
						BLFamilyConfigedDevicesResult result = BLLet.Family.chargeDevicesHavaFamilyConfiged(devs);
						List<String> devList = new ArrayList<String>();
						devList.addAll(result.getDidList());
						
						boolean isGateway = false;
						for (int i = 0; i < devList.size(); i++) {
							if (devList.get(i).equals(devs.get(0))) {
								isGateway = true;
								break;
							}
						}

						// Skips devices already in a family unless they report a new
						// configuration.
						if (isGateway && !(dev.isNewconfig())) {
							return;
						}
						
						synchronized (scanDevList) {
						boolean exist = false;
						for (int i = 0; i < scanDevList.size(); i++) {
						    // An existing did is replaced at the same index, so its position does
						    // not change. For example, with [A, B] an update for B swaps index 1
						    // and leaves the order as [A, B].
						    if(scanDevList.get(i).getDid().equals(dev.getDid())){
						    	scanDevList.remove(i);
						    	scanDevList.add(i, dev);
						    	exist = true;
						    	break;
						    }
						}
						if(exist == false){
							scanDevList.add(dev);
						}		
						}
					}
				});

				// 设置定时器延时发送回去消息
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						BLLet.Controller.stopProbe();
						cfgHandler.sendEmptyMessage(REFRESH_COMPLETE);
					}
				}, REFRESH_TIME);

			}
		});
    }

    private void initData() {
        List<BLDNADevice> list = new ArrayList<BLDNADevice>();
        // The list is null when the extra is absent. Both lists then stay empty, and onResume
        // shows the spinner.
        list = getIntent().getParcelableArrayListExtra("DEVICE_CONFIG_LIST");
        if (list != null) {
            mDeviceList.clear();
            mDeviceList.addAll(list);
            scanDevList.clear();
            scanDevList.addAll(list);
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mDeviceAdapter = new DeviceAdapter(ConfigureDeviceActivity.this, mDeviceList);
        devCfgListView.setAdapter(mDeviceAdapter);
    }

    /**
     * Starts probing and installs a listener with the same filtering as the pull-to-refresh one.
     * It posts REFRESH_COMPLETE only when a new did is added. Updates to known devices change
     * scanDevList but are not shown until the next publish.
     */
    private void devProbleListener() {

        BLLet.Controller.startProbe(3000);
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public boolean shouldAdd(BLDNADevice dev) {
                return true;
            }

            @Override
            public void onDeviceUpdate(final BLDNADevice dev, boolean isNewDev) {

                Log.i(TAG, "onDeviceUpdate: " + dev.getName()
                        + " |isNewconfig:" + dev.isNewconfig()
                        + " |isNewDev: " + isNewDev);

                if (!dev.getPid().equals("0000000000000000000000009b4f0000")) {
                    return;
                }

                List<String> devs = new ArrayList<String>();
                devs.add(dev.getDid());
                BLFamilyConfigedDevicesResult result = BLLet.Family
                        .chargeDevicesHavaFamilyConfiged(devs);
                List<String> devList = new ArrayList<String>();
                devList.addAll(result.getDidList());

                // 判断设备是否已加入家庭
                boolean isGateway = false;
                for (int i = 0; i < devList.size(); i++) {
                    if (devList.get(i).equals(devs.get(0))) {
                    	isGateway = true;
                        break;
                    }
                }

                // 已加入家庭并且不是新配置,不添加
                if (isGateway && !(dev.isNewconfig())) {
                    return;
                }

                synchronized (scanDevList) {
                boolean exist = false;
                for (int i = 0; i < scanDevList.size(); i++) {
                    // 存在,刷新数据
                    if(scanDevList.get(i).getDid().equals(dev.getDid())){
                        scanDevList.remove(i);
                        scanDevList.add(i, dev);
                        exist = true;
                        break;
                    }
                }
                if(exist == false){
                    scanDevList.add(dev);
                    // 添加新设备要更新
                    cfgHandler.sendEmptyMessage(REFRESH_COMPLETE);
                } else {
                    // 设备已经存在, 不需要更新列表
                }
                }
            }
        });

    }

    /**
     * Created in a field initializer on the main thread, so messages sent from the Timer and from
     * scan callbacks are handled on the UI thread.
     */
    private Handler cfgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case UPDATE_DEVICE:
                // Rebuilds the adapter's list from a snapshot taken under the scan-list lock, then
                // notifies the adapter.
                mDeviceList.clear();
                synchronized (scanDevList) {
                    mDeviceList.addAll(scanDevList);
                }
                mDeviceAdapter.notifyDataSetChanged();
                
                break;
            case REFRESH_COMPLETE:
            	mDeviceList.clear();
                synchronized (scanDevList) {
                    mDeviceList.addAll(scanDevList);
                }
                mDeviceAdapter.notifyDataSetChanged();
            	refreshLayout.setRefreshing(false);
                break;
            case START_REFRESH:
            	refreshLayout.setRefreshing(true);
                break;

            default:
                break;
            }
        }
    };
    
}
