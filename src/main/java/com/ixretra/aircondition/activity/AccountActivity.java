/*
 * Serves as the signed-out start screen: a three-page pager of title and message strings with a
 * dot indicator, buttons that open sign-in or registration, and a support row. onCreate looks up
 * views, attaches listeners, then fills the pager. On each resume, a raised BLSettings.SHOW_UPDATE
 * flag produces one upgrade prompt whose confirming choice opens the store URL. Pressing back ends
 * the whole process, not just this screen.
 */
package com.ixretra.aircondition.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.FlowIndicator;
import com.ixretra.aircondition.view.OnSingleClickListener;
import com.ixretra.aircondition.view.cycleviewpager.AutoScrollViewPager;
import com.ixretra.aircondition.view.cycleviewpager.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {
	private AutoScrollViewPager mADViewPager;
	private FlowIndicator mFlowIndicator;
	private Button signinButton;
	private Button registerButton;
	private LinearLayout supportLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		findView();
		setListener();
		initView();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Dialog提醒升级
		if (BLSettings.SHOW_UPDATE) {
			// The shared static flag is cleared before the alert appears, so the prompt shows once
			// until other code raises the flag again, even though onResume runs on every return
			// here.
			BLSettings.SHOW_UPDATE = false;
			BLAlert.OnAlertSelectId alertListener = new BLAlert.OnAlertSelectId() {

				@Override
				public void onClick(int which) {
					// Only which == 0 opens the store page; any other choice just closes the alert
					// with no action.
					if (which == 0) {
						Uri uri = Uri.parse(BLApiUrls.GOOGLEPLAY_URL);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			};
			// The empty string leaves the alert without a title; the two labels become the confirm
			// and cancel buttons.
			BLAlert.showCustomeAlert(AccountActivity.this, "", getString(R.string.str_upgrade_detect),
					getString(R.string.str_update_lower), getString(R.string.str_common_cancel), alertListener);
		}
	}

	private void findView() {
		mADViewPager = (AutoScrollViewPager) findViewById(R.id.ad_viewpager);
		mFlowIndicator = (FlowIndicator) findViewById(R.id.point_view);
		signinButton = (Button) findViewById(R.id.btn_signin);
		registerButton = (Button) findViewById(R.id.btn_register);
		supportLayout = (LinearLayout) findViewById(R.id.support_layout);
	}

	private void setListener() {
		signinButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				toActivity(LoginActivity.class);
			}
		});
		registerButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				toActivity(RegisterActivity.class);
			}
		});
		supportLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountActivity.this, SupportActivity.class);
				// Tags the launch with "INTENT_ACCOUNT" under "INTENT_NAME", the same key
				// AppSettingActivity sets with its own value, so the receiver can tell which
				// screen opened it.
				intent.putExtra("INTENT_NAME", "INTENT_ACCOUNT");
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// titleIds and msgIds are parallel lists: entry i of each fills page i, so both must keep
		// the same length and order, or getView throws an IndexOutOfBoundsException.
		ArrayList<Integer> titleIds = new ArrayList<Integer>();
		titleIds.add(R.string.str_stay_connect);
		titleIds.add(R.string.str_comfort_fingertips);
		titleIds.add(R.string.str_phone_notifications);

		ArrayList<Integer> msgIds = new ArrayList<Integer>();
		msgIds.add(R.string.str_stay_connect_msg);
		msgIds.add(R.string.str_comfort_fingertips_msg);
		msgIds.add(R.string.str_phone_notifications_msg);

		// 设置适配器
		mADViewPager.setAdapter(new TextPagerAdapter(this, titleIds, msgIds));

		// 初始化点的个数
		mFlowIndicator.setCount(titleIds.size());

		mADViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The 3 is fixed and must match the page count; adding a fourth page without
				// changing it would show the wrong dot. With looping off, positions run 0 to 2, so
				// the modulo changes nothing. With looping on, position 4 maps to dot 1.
				mFlowIndicator.setSeletion(position % 3);
			}

			@Override
			public void onPageSelected(int position) {

			}

		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, and System.exit(0) then terminates the
		// process, so any other activities and background work end with it.
		System.exit(0);
	}

	/**
	 * Feeds the pager one view per page from the string resource ids, reusing views passed back by
	 * RecyclingPagerAdapter.
	 */
	private class TextPagerAdapter extends RecyclingPagerAdapter {

		private class ViewHolder {
			TextView titleTextView;
			TextView msgTextView;
		}

		private Context context;
		private List<Integer> titleIdList;
		private List<Integer> msgIdList;
		/**
		 * The size is read once in the constructor and used only by getPosition, so the lists must
		 * not change length after construction.
		 */
		private int size;
		private boolean isInfiniteLoop;

		public TextPagerAdapter(Context context, List<Integer> titleList, List<Integer> msgList) {
			this.context = context;
			this.titleIdList = titleList;
			this.msgIdList = msgList;
			this.size = titleList.size();
			// Looping starts off, so getCount reports the real number of pages.
			isInfiniteLoop = false;
		}

		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : titleIdList.size();
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		private int getPosition(int position) {
			// Example: with size 3 and looping on, position 7 gives 7 % 3 = 1, the second page. An
			// empty list would divide by zero here.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {

			ViewHolder holder;
			// A new view is inflated only when no recycled view is passed in; the holder is stored
			// in the tag so reused views skip the findViewById lookups.
			if (view == null) {
				holder = new ViewHolder();
				// Inflating with a null parent drops the layout parameters of the item's root
				// element.
				view = LayoutInflater.from(context).inflate(R.layout.text_list_item, null);
				holder.titleTextView = (TextView) view.findViewById(R.id.title_tv);
				holder.msgTextView = (TextView) view.findViewById(R.id.msg_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// setText receives resource ids, so the lists must hold string resource ids, not
			// arbitrary integers.
			holder.titleTextView.setText(titleIdList.get(getPosition(position)));
			holder.msgTextView.setText(msgIdList.get(getPosition(position)));

			return view;
		}

		/**
		 * @return the isInfiniteLoop
		 */
		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * @param isInfiniteLoop
		 *            the isInfiniteLoop to set
		 */
		public void setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
		}
	}

	/**
	 * Starts the given activity class in the default task, with no extras.
	 */
	private <T> void toActivity(Class<T> c) {
		Intent i = new Intent();
		i.setClass(this, c);
		startActivity(i);
	}
}
