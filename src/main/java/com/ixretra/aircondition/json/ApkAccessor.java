/*
 * Extends DownloadAccessor to show a short Toast when an operation fails, after the parent's own
 * handling runs. The Toast is posted through mHandler, and setToastError(false) turns it off.
 */
package com.ixretra.aircondition.json;

import android.content.Context;
import android.widget.Toast;

import com.ixretra.aircondition.R;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class ApkAccessor extends DownloadAccessor {
	private boolean mToastError = true;

	public ApkAccessor(Context context) {
		super(context);
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
		if (mToastError==false) {
			return;
		}
		final int msgId;
		// SocketException, InterruptedIOException, UnknownHostException and
		// UnknownServiceException all show str_err_network, and every other exception shows
		// str_common_error.
		if (e instanceof SocketException)
			msgId = R.string.str_err_network;
		else if (e instanceof InterruptedIOException)
			msgId = R.string.str_err_network;
		else if (e instanceof UnknownHostException)
			msgId = R.string.str_err_network;
		else if (e instanceof UnknownServiceException)
			msgId = R.string.str_err_network;
		else
			msgId = R.string.str_common_error;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isToastError() {
		return mToastError;
	}

	public void setToastError(boolean mToastError) {
		this.mToastError = mToastError;
	}
}
