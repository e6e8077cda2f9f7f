/*
 * Binds the schedule list rows and handles swipe-to-delete and tap-to-edit on them. getView fills
 * each row from a ScheduleInfo. It converts the temperature to the device's current unit and the
 * hour to 12-hour form when the settings ask for it. ScrollViewScrollImpl tracks the swiped-open
 * row through the shared mScrollView field, and a tap on a row opens ScheduleSetActivity with the
 * entry rebuilt as a string. DeleteButtonOnclickImpl rebuilds the device's timing list without the
 * chosen entry and passes it to DnaControlSetTask. That task sends it to the device, mirrors it to
 * the server, and on success removes the row and signals the handler.
 */
package com.ixretra.aircondition.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.activity.ScheduleSetActivity;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.BaseResult;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.GetSchduleInfoResult;
import com.ixretra.aircondition.data.ScheduleInfo;
import com.ixretra.aircondition.http.HttpAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时设置列表Adapter
 */

public class ScheduleAdapter extends ArrayAdapter<ScheduleInfo> {
    /**
     * Shared by every row so each schedule layout gets the same fixed width (BLSettings.P_WIDTH)
     * and full height inside its horizontal scroll view.
     */
    private LinearLayout.LayoutParams mParams;
    // 当前左滑展开的Item
    public  HorizontalScrollView mScrollView;
    /**
     * Set true when an ACTION_DOWN is used only to close an open row; that event is consumed
     * instead of starting a new gesture.
     */
    public boolean mLockOnTouch = false;
    /**
     * One listener instance is shared by all rows; each row is told apart by the ViewHolder stored
     * in the view's tag.
     */
    private DeleteButtonOnclickImpl mDelOnclickImpl;
    private ScrollViewScrollImpl mScrollImpl;
    private Handler handler;

    private String dayTag;

    /**
     * Held as a two-character code, e.g. a device unit of "1" becomes "01", so it can be compared
     * directly with ScheduleInfo.getTempUnit().
     */
    private String currentTempUnit;

    public ScheduleAdapter(Context context, List<ScheduleInfo> objects, String _dayTag, Handler handler) {
        super(context, 0, objects);
        this.handler = handler;

        mParams = new LinearLayout.LayoutParams(BLSettings.P_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
        mDelOnclickImpl = new DeleteButtonOnclickImpl();
        mScrollImpl = new ScrollViewScrollImpl();

        dayTag = _dayTag;

        // Read once at construction, so rows keep the unit that was current when the adapter was
        // built, even if the device unit changes later.
        currentTempUnit = "0" + AirApplication.mDeviceStatusInfo.getTempunit();
    }


    /**
     * Recycles rows through the ViewHolder pattern. The row root is the HorizontalScrollView
     * itself, so its tag is the holder, which the touch listener relies on.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        View rowView = null;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(getContext(), R.layout.item_schedule_list, null);

            holder.scrollView = (HorizontalScrollView) rowView;
            holder.scrollView.setOnTouchListener(mScrollImpl);

            holder.scheduleLayout = (LinearLayout) rowView.findViewById(R.id.schedule_layout);
            holder.scheduleLayout.setLayoutParams(mParams);

            holder.deleteButton = (ImageView) rowView.findViewById(R.id.btn_delete);
            holder.deleteButton.setOnClickListener(mDelOnclickImpl);

            holder.timeTextView = (TextView) rowView.findViewById(R.id.time_tv);
            holder.tempTextView = (TextView) rowView.findViewById(R.id.temp_tv);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // The fields are two-character strings; hour and minute are joined as-is, e.g. "07" and
        // "05" give "07:05" in 24-hour mode.
        ScheduleInfo scheduleInfoHex = getItem(position);

        String hour = scheduleInfoHex.getHour();
        String minute = scheduleInfoHex.getMinute();
        String time = hour+":"+minute;
        String temp = scheduleInfoHex.getTemp();
        String modelStr = scheduleInfoHex.getMode();

        // A unit code of "01" is shown as Celsius; any other code falls back to Fahrenheit.
        String tempUnitStr = scheduleInfoHex.getTempUnit();
        if (tempUnitStr.equals("01")) {
            tempUnitStr = "\u2103";
        } else {
            tempUnitStr = "\u2109";
        }

        String tempAndMode = "";
        // Mode "09" produces a text without mode or fan names, but that text is replaced by
        // str_device_power_off further down.
        if (scheduleInfoHex.getMode().equals("09")) {
            tempAndMode = temp+tempUnitStr+","+getContext().getString(R.string.str_device_off);
        } else {
            // Mode and mark codes are parsed as decimal, e.g. "03" becomes 3; a non-numeric code
            // throws NumberFormatException.
            String modeName = ACCommonUtils.getAcModeName(Integer.parseInt(scheduleInfoHex.getMode()), getContext());
            final String markName = ACCommonUtils.getAcMarkName(Integer.parseInt(scheduleInfoHex.getMark()), getContext());
            // When the stored unit differs from the device's current unit, the temperature is
            // converted to the current unit, so every row reads in the same unit.
            if (scheduleInfoHex.getTempUnit().equals(currentTempUnit)) {
                tempAndMode = temp+tempUnitStr+", "+modeName+", "+markName;
            } else {
                if (currentTempUnit.equals("01")) {
                    tempAndMode = ACCommonUtils.tempF2C(Integer.parseInt(temp)) + "\u2103"+", "+modeName+", "+markName;
                } else {
                    tempAndMode = ACCommonUtils.tempC2F(Integer.parseInt(temp)) + "\u2109"+", "+modeName+", "+markName;
                }
            }

        }

        // The 12-hour branch parses the hour, which drops a leading zero. Examples: 13 gives "1:mm
        // PM", 5 gives "5:mm AM", 0 gives "12:mm AM", and 12 falls to the last branch as "12:mm
        // PM".
        if (AirApplication.mBlSettingUnits.getTimeSystem().equals("12")) {
            int hourInt = Integer.parseInt(hour);
            if (hourInt > 12) {
                hourInt = hourInt-12;
                String time12 = hourInt+":"+minute + " " + getContext().getString(R.string.str_common_pm);
                holder.timeTextView.setText(time12);
            } else if (hourInt>0 && hourInt<12) {
                String time12 = hourInt+":"+minute + " " + getContext().getString(R.string.str_common_am);
                holder.timeTextView.setText(time12);
            } else if (hourInt == 0){
                String time12 = "12:"+minute + " " + getContext().getString(R.string.str_common_am);
                holder.timeTextView.setText(time12);
            } else {
                String time12 = "12:"+minute + " " + getContext().getString(R.string.str_common_pm);
                holder.timeTextView.setText(time12);
            }
        } else {
            holder.timeTextView.setText(time);
        }

        // A powered-off entry shows only the off label, overriding the text built above.
        if (modelStr.equals("09")) {
            holder.tempTextView.setText(R.string.str_device_power_off);
        } else {
            holder.tempTextView.setText(tempAndMode);
        }

        // The position is refreshed on each bind because recycled holders move between items; the
        // delete click and tap handlers read it back through the tags.
        holder.position = position;
        holder.deleteButton.setTag(holder);
        // A recycled row may still be scrolled open from its earlier item, so it is reset to the
        // closed state.
        holder.scrollView.scrollTo(0, 0);

        return rowView;
    }


    /**
     * Caches a row's child views and the position it is currently bound to.
     */
    static class ViewHolder {
        TextView timeTextView;
        TextView tempTextView;
        ImageView deleteButton;
        LinearLayout scheduleLayout;
        HorizontalScrollView scrollView;

        int position;
    }


    /** Item按指定方向翻页滑动 */
    public void scrollView(final HorizontalScrollView view, final int parameter) {
        // Posted so that pageScroll runs after any pending layout. 17 and 66 are View.FOCUS_LEFT
        // and View.FOCUS_RIGHT, which close and open a row.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.pageScroll(parameter);
            }
        });
    }


    /**
     * Removes one schedule by editing the device's whole timing string rather than sending the
     * single entry.
     */
    private class DeleteButtonOnclickImpl implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            switch (view.getId()) {
                case R.id.btn_delete:
                    ScheduleInfo scheduleInfoHex = getItem(viewHolder.position);
                    // The entry is rebuilt in the same field order the device string uses: day,
                    // hour, minute, mode, mark, temp, unit and model.
                    String deleteTaskStrHex = scheduleInfoHex.getDay()+scheduleInfoHex.getHour()+scheduleInfoHex.getMinute()+scheduleInfoHex.getMode()+scheduleInfoHex.getMark()+scheduleInfoHex.getTemp()+scheduleInfoHex.getTempUnit()+scheduleInfoHex.getModel();

                    String deleteTimeRemoteTpmHex = scheduleInfoHex.getDay()+scheduleInfoHex.getHour()+scheduleInfoHex.getMinute();
                    // The local day/hour/minute prefix is swapped for the form returned by
                    // getServerTime, so the text matches the entry as stored in the device's
                    // timing string.
                    String deleteTimeRemoteTpm = ACCommonUtils.getServerTime(deleteTimeRemoteTpmHex);
                    String deleteTaskStrRemote = deleteTaskStrHex.replace(deleteTimeRemoteTpmHex, deleteTimeRemoteTpm);

                    // The first three characters are kept as a prefix, characters 3–4 hold the
                    // count, and the rest is the "|"-separated task list. For example, "xx|02|A|B"
                    // with A deleted becomes "xx|01|B".
                    String timeStr = AirApplication.mDeviceStatusInfo.getAc_timingtime();
                    String timeStrOther = timeStr.substring(5);
                    String timeStrCount = timeStr.substring(0, 3);

                    DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
                    int lastTaskNumInt = ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo) - 1;
                    String lastTimeStrOther = timeStrOther.replace("|"+deleteTaskStrRemote, "");
                    String settingTaskStr;
                    // When deleting leaves no schedules, timing is switched off through
                    // ac_timingenable instead of writing a list. The task sends "0" as an integer
                    // in that case.
                    if (lastTaskNumInt < 1) {
                        settingTaskStr = "00|"+format.format(1)+timeStrOther;
                        new DnaControlSetTask(viewHolder.position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, new String[]{"ac_timingenable", "0"});
                    } else {
                        String lastTimeStr = format.format(lastTaskNumInt);
                        settingTaskStr = timeStrCount+lastTimeStr+lastTimeStrOther;
                        new DnaControlSetTask(viewHolder.position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, new String[]{"ac_timingtime", settingTaskStr});
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tells swipes from taps on each row by comparing the X positions of ACTION_DOWN and
     * ACTION_UP.
     */
    private class ScrollViewScrollImpl implements View.OnTouchListener {
        // 左滑会有删除选项，最新点击的左滑后的item
        private LinearLayout lastView;
        /**
         * X position of the last ACTION_DOWN that did not close an open row. It is reset to 0
         * after a left swipe.
         */
        private float startX = 0;

        /**
         * Guards against launching the edit screen twice; it is cleared on a tap and set again by
         * a Timer after mDelay milliseconds.
         */
        private boolean mEnable = true;
        private static final int mDelay = 500;

        /**
         * Returning false for most events lets the HorizontalScrollView still apply its own
         * scrolling.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch anywhere while a row is open only closes that row and swallows the
                    // down event, so that gesture cannot open or edit another row.
                    if (mScrollView != null) {
                        scrollView(mScrollView, 17);
                        mScrollView = null;
                        mLockOnTouch = true;
                        return true;
                    } else {
                        startX = motionEvent.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view;
                    // This works because getView sets the ViewHolder as the tag of the row root,
                    // which is this scroll view.
                    ViewHolder viewHolder = (ViewHolder) horizontalScrollView.getTag();

                    // A move of more than 5 px to the left counts as a swipe. For example, a down
                    // at 200 and an up at 190 opens the row and records it as mScrollView.
                    if (startX > motionEvent.getX() + 5) {
                        startX = 0;
                        scrollView(horizontalScrollView, 66);
                        mScrollView = horizontalScrollView;
                    } else {
                        // A row is still open, so a non-swipe release snaps this row back closed
                        // instead of editing.
                        if (mScrollView != null) {
                            scrollView(horizontalScrollView, 17);
                        } else {
                            // A release within 4 px of the down point counts as a tap. For
                            // example, 200 down and 203 up opens the editor for this row's
                            // schedule.
                            if ((startX > (motionEvent.getX() - 4) && startX < (motionEvent.getX() + 4)) && mEnable) {
                                mEnable = false;

                                ScheduleInfo scheduleInfoHex = getItem(viewHolder.position);
                                String editTaskStrHex = scheduleInfoHex.getDay()+scheduleInfoHex.getHour()+scheduleInfoHex.getMinute()+scheduleInfoHex.getMode()+scheduleInfoHex.getMark()+scheduleInfoHex.getTemp()+scheduleInfoHex.getTempUnit()+scheduleInfoHex.getModel();

                                String editTimeRemoteTpmHex = scheduleInfoHex.getDay()+scheduleInfoHex.getHour()+scheduleInfoHex.getMinute();
                                String editTimeRemoteTpm = ACCommonUtils.getServerTime(editTimeRemoteTpmHex);
                                String editTaskStrRemote = editTaskStrHex.replace(editTimeRemoteTpmHex, editTimeRemoteTpm);

                                Intent intent = new Intent(getContext(), ScheduleSetActivity.class);
                                intent.putExtra("INTENT_SCHEDULE_EDIT", editTaskStrRemote);
                                getContext().startActivity(intent);

                                // The Timer runs on its own thread and only restores mEnable after
                                // 500 ms, so a second tap inside that window is ignored.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mEnable = true;
                                    }
                                }, mDelay);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Writes one device parameter through BLLet, shows a progress dialog meanwhile, and on success
     * removes the row at the captured position.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private String schContent;
        private BLProgressDialog mBlProgressDialog;
        private int position;

        public DnaControlSetTask(int _position) {
            super();
            position = _position;
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible during the device
         * and server calls.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(getContext());
            mBlProgressDialog.show();
        }

        /**
         * Expects exactly two strings, a parameter key and its value; fewer throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        protected BLStdControlResult doInBackground(String... strings) {
            BLStdControlResult result;
            String key = strings[0];
            String val = strings[1];
            schContent = val;

            BLStdData.Value value = new BLStdData.Value();
            // The value "0" is sent as an integer, as used for ac_timingenable; any other value is
            // sent as a string.
            if (val.equals("0")) {
                value.setVal(Integer.parseInt(val));
            } else {
                value.setVal(val);
            }
            value.setIdx(1);
            ArrayList<BLStdData.Value> vals = new ArrayList<>();
            vals.add(value);

            BLStdControlParam param = new BLStdControlParam();
            param.setAct("set");
            param.getParams().add(key);
            param.getVals().add(vals);
            // Blocking device call on the background thread against the device selected by
            // AirApplication.mDid.
            result = BLLet.Controller.dnaControl(AirApplication.mDid, null, param);

            String paramStr = JSON.toJSONString(param);
            // Each attempt that returns a result is logged with its status and message, whether or
            // not it succeeded.
            if (result != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, paramStr, result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
            }

            // After a successful device write, the same value is mirrored to the server. It
            // updates the task info when the server already holds some, and otherwise adds it.
            if (result!= null && result.getStatus() == 0 && !TextUtils.isEmpty(AirApplication.mDeviceStatusInfo.getSn())) {
                HttpAccessor httpAccessor = new HttpAccessor(ScheduleAdapter.this.getContext(), 1);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
                String serverResult = httpAccessor.execute(BLApiUrls.Ixretra.QUERY_TIMETASK(), jsonObj.toJSONString(), String.class);
                GetSchduleInfoResult getSchduleInfoResult = JSON.parseObject(serverResult, GetSchduleInfoResult.class);
                // The server replies are parsed but never read, so a failed server sync does not
                // affect the returned device result.
                if (getSchduleInfoResult != null && getSchduleInfoResult.getStatus() == 0) {
                    if (!TextUtils.isEmpty(getSchduleInfoResult.getTaskinfo())) {
                        httpAccessor = new HttpAccessor(ScheduleAdapter.this.getContext(), 1);
                        jsonObj = new JSONObject();
                        jsonObj.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
                        jsonObj.put("taskinfo", val);
                        serverResult = httpAccessor.execute(BLApiUrls.Ixretra.UPDATE_TIMETASK(), jsonObj.toJSONString(), String.class);
                        BaseResult baseResult = JSON.parseObject(serverResult, BaseResult.class);
                    } else {
                        httpAccessor = new HttpAccessor(ScheduleAdapter.this.getContext(), 1);
                        jsonObj = new JSONObject();
                        jsonObj.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
                        jsonObj.put("taskinfo", val);
                        serverResult = httpAccessor.execute(BLApiUrls.Ixretra.ADD_TIMETASK(), jsonObj.toJSONString(), String.class);
                        BaseResult baseResult = JSON.parseObject(serverResult, BaseResult.class);
                    }
                }
            }
            return result;
        }

        /**
         * Returns early without dismissing anything when the dialog or context is gone.
         */
        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);
            if (mBlProgressDialog == null || getContext() == null) {
                return;
            }
            mBlProgressDialog.dismiss();

            if (result != null) {
                int status = result.getStatus();
                if (status == 0) {
                    // The global device status is rebuilt from the control result, so later
                    // schedule counts and timing strings read the state the device just reported.
                    AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
                    if (ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo) > 0) {
                        // The position was captured at click time; remove also refreshes the list.
                        // The handler gets 1 when schedules remain and 2 when none do.
                        remove(getItem(position));
                        handler.sendEmptyMessage(1);
                    } else {
                        remove(getItem(position));
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    BLCommonUtils.toastShow(getContext(), BLNetworkErrorMsgUtils.codeMessage(getContext(), status));
                }
            } else {
                BLCommonUtils.toastShow(getContext(), R.string.str_common_fail);
            }
        }
    }


}
