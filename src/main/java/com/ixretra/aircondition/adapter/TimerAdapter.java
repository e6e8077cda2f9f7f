/*
 * Backs a list of timers for one device, where each row is a horizontal scroll view showing hour,
 * minute and an on/off label. A row can be swiped left to reveal a delete button, and a tap opens
 * the timer edit screen. Swipe and tap handling share the public mScrollView field, which holds
 * the row currently slid open, so the next touch down first closes it. Pressing delete runs an
 * async control task that writes a timer parameter to the device identified by did. Only when the
 * device reports status 0 is the entry removed from the adapter and message 1 sent to the supplied
 * handler.
 */
package com.ixretra.aircondition.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.activity.DeviceTimerActivity;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.TimerInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时列表适配器
 */
public class TimerAdapter extends ArrayAdapter<TimerInfo> {

    /**
     * Set to true by the touch handler when a down event only closes an open row; it is public so
     * code outside this class can read it.
     */
    public boolean mLockOnTouch = false;

    /**
     * Row currently slid open to show its delete button, or null when none is; only one row is
     * tracked at a time.
     */
    public HorizontalScrollView mScrollView;

    private LinearLayout.LayoutParams mParams;

    /**
     * One click listener and one touch listener are shared by all rows; they find the row's data
     * through tags set in getView.
     */
    private DeleteButtonOnclickImpl mDelOnclickImpl;
    private ScrollViewScrollImpl mScrollImpl;
    private Handler handler;
    /**
     * Id of the device that delete commands are sent to.
     */
    private String did;

    // 构造方法初始化适配器参数
    public TimerAdapter(Context context, List<TimerInfo> timers, String did, Handler handler) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // adapter's default view.
        super(context, 0, timers);
        this.handler=handler;
        mParams = new LinearLayout.LayoutParams(BLSettings.P_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
        mDelOnclickImpl = new DeleteButtonOnclickImpl();
        mScrollImpl = new ScrollViewScrollImpl();
        this.did=did;

    }

    // 将定时数据绑定到列表项控件
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前position代表的定时数据实例
        final TimerInfo timerInfo = getItem(position);

        ViewHolder holder;
        View view;
        // 检查是否为第一次生成，若是，则生成定时布局，否则将convertView的对象直接赋予给view
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_timer_list, null);
            // The inflated root is the HorizontalScrollView itself, so the touch listener receives
            // events for the whole row.
            holder.scrollView = (HorizontalScrollView) view;
            holder.scrollView.setOnTouchListener(mScrollImpl);

            holder.timerLayout = (LinearLayout) view.findViewById(R.id.timer_layout);
            holder.timerLayout.setLayoutParams(mParams);

            holder.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
            holder.deleteButton.setOnClickListener(mDelOnclickImpl);

            holder.hourTextView = (TextView) view.findViewById(R.id.hour_tv);
            holder.minuteTextView = (TextView) view.findViewById(R.id.minute_tv);
            holder.switchTextView = (TextView) view.findViewById(R.id.switch_tv);

            // Storing the holder lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // 获取定时器的小时和分钟值
        String hour = timerInfo.getHour();
        String min = timerInfo.getMinute();

        // 设置值给定时器
        String status;
        // Only the exact string "01" shows the on label; any other power value shows off, and a
        // null power throws here.
        if(timerInfo.getPower().equals("01")){
            status=getContext().getString(R.string.str_common_on);
        }else {
            status=getContext().getString(R.string.str_common_off);
        }
        holder.hourTextView.setText(hour);
        holder.minuteTextView.setText(min);
        holder.switchTextView.setText(status);
        // The holder records the bound position and is tagged onto the delete button, because
        // recycled rows change position and the shared listeners read it back at click time.
        holder.position = position;
        holder.deleteButton.setTag(holder);
        // Reset so a recycled row that was slid open at another position appears closed.
        holder.scrollView.scrollTo(0, 0);
        return view;
    }

    // 在视图消息队列中执行翻页滚动
    public void scrollView(final HorizontalScrollView scrollView, final int direction) {
        // Posting runs pageScroll later on the UI thread instead of inside the touch callback that
        // calls this.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.pageScroll(direction);
            }
        });
    }

    /**
     * 写数据到模组的异步任务
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {

        private BLProgressDialog mBlProgressDialog;
        /**
         * List index captured at click time; on success the entry at this index is removed, so the
         * list must not change while the task runs.
         */
        private int position;

        public DnaControlSetTask(int position) {
            this.position=position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 显示进度条
            mBlProgressDialog = BLProgressDialog.createDialog(getContext());
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {

            // 初始化固件数据参数
            String parm = params[0];
            String val = params[1];

            // 设置值给参数实例
            BLStdData.Value<String> valIn = new BLStdData.Value<String>();
            valIn.setVal(val);
            // The request carries exactly one parameter with one value, at index 1.
            valIn.setIdx(1);

            ArrayList<BLStdData.Value> values = new ArrayList<BLStdData.Value>();
            values.add(valIn);

            BLStdControlParam param = new BLStdControlParam();
            param.setAct("set");
            param.getParams().add(parm);
            param.getVals().add(values);

            // 向模组写数据
            BLStdControlResult result = BLLet.Controller.dnaControl(did, null, param);

            // Log上传当前操作记录到服务器
            String paramStr = JSON.toJSONString(param);
            // Only results that came back are recorded, using device fields held in
            // AirApplication.
            if (result != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, paramStr, result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
            }
            return result;
        }

        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);

            // When there is no dialog or context, nothing else happens: no toast and no removal.
            if (mBlProgressDialog != null && getContext() != null) {

                mBlProgressDialog.dismiss();

                // Status 0 is success: the returned state replaces the global device status, the
                // entry is removed and message 1 goes to the handler.
                if (result != null && result.getStatus() == 0) {
                    AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
                    remove(getItem(position));
                    handler.sendEmptyMessage(1);
                } else if (result != null){
                    // A non-zero status is turned into a readable message; a null result gets the
                    // generic failure text.
                    BLCommonUtils.toastShow(getContext(), BLNetworkErrorMsgUtils.codeMessage(getContext(), result.getStatus()));
                } else {
                    BLCommonUtils.toastShow(getContext(), R.string.str_common_fail);
                }
            }
        }
    }
    // 点击删除按钮时向设备发送删除定时的指令，成功后从列表中移除该实例
    @SuppressWarnings("unused")
    private class DeleteButtonOnclickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the holder set in getView, so holder.position is the row's position at
            // its last bind.
            ViewHolder holder = (ViewHolder) v.getTag();
            // 如果是点击了删除按钮，则进行相应的处理
            if (v.getId() == R.id.btn_delete) {
            	
            	// The value sent under the parameter name "timer" is a fixed prefix, a bar, and
            	// this entry's power field.
            	String timerStr=getItem(holder.position).getPower();
            	// 使用异步任务发送该参数到device设备,执行删除操作
                new DnaControlSetTask(holder.position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "timer",
                        "0000"+"|"+timerStr);
            }
        }
    }

    // 处理列表项的滑动删除与点击跳转至编辑页面
    @SuppressWarnings("unused")
    private class ScrollViewScrollImpl implements View.OnTouchListener {

        /**
         * X coordinate of the last unconsumed down event, compared with the up position to tell a
         * swipe from a tap.
         */
        private float startX = 0;
        private static final int mDelay = 500;
        /**
         * Cleared after a tap opens the edit screen and set again by a Timer after mDelay
         * milliseconds.
         */
        private boolean mEnable = true;
        private LinearLayout lastView;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 如果有已滑开的列表项，则将其滑回并消费本次事件
                    if (mScrollView != null) {
                        scrollView(mScrollView, View.FOCUS_LEFT);
                        mScrollView = null;
                        mLockOnTouch = true;
                        return true;
                    } else {
                        startX = event.getX();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    final HorizontalScrollView current = (HorizontalScrollView) v;
                    final ViewHolder holder = (ViewHolder) current.getTag();

                    // A leftward move of more than 20 pixels opens this row: down at 300 and up at
                    // 250 gives 300 > 270, so it scrolls right to show delete.
                    if ((startX > (event.getX() + 20))) {
                        startX = 0;
                        scrollView(current, View.FOCUS_RIGHT);
                        mScrollView = current;
                        // Returning false lets the scroll view process the up event as well.
                        return false;
                    } else {

                        // While a row is recorded as open, an up event only scrolls this row back
                        // instead of counting as a tap.
                        if (mScrollView != null) {
                            scrollView(current, View.FOCUS_LEFT);
                        } else {
                            // A tap means the finger moved less than 5 pixels either way: down at
                            // 100 and up at 103 qualifies, up at 106 does not.
                            if ((startX > event.getX() - 5) && (startX < event.getX() + 5) && mEnable) {
                                mEnable = false;

                                Intent intent = new Intent(getContext(), DeviceTimerActivity.class);
                                intent.putExtra("INTENT_TIMER_TAG", "INTENT_TIMER_EDIT");
                                // The edit screen receives the row position, not the timer data
                                // itself.
                                intent.putExtra("INTENT_TIMER_EDIT", holder.position);
                                getContext().startActivity(intent);

                                // 延迟后重新允许点击，防止重复跳转
                                Timer t = new Timer();
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mEnable = true;
                                    }
                                }, mDelay);
                            }

                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Cached child views of one row plus the position it was last bound to.
     */
    static class ViewHolder {
        HorizontalScrollView scrollView; // 用于滑动
        ImageView deleteButton; // 删除按钮
        TextView switchTextView; // 开关
        TextView hourTextView; // 设置定时器时间的小时值
        TextView minuteTextView; // 设置定时器时间的分钟值

        LinearLayout timerLayout; // 用于设置定时器的布局

        int position; // 定时器的位置信息
    }
}
