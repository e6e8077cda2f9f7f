/*
 * Sends HTTP POST requests with OkHttp in three ways: synchronously through exec, asynchronously
 * through execAsync, or as a multipart file upload through uploadImage. Each entry point builds
 * the OkHttpClient on first use from the inherited verification setting and caches it in
 * mOkHttpClient, so later calls on the same instance reuse that client. The URL, header and body
 * come from the constructors or setters and are read when the call is made. Each call returns the
 * response body text, or null when there is no client, the call fails or the status is not
 * successful.
 */
package com.ixretra.aircondition.http;

import android.util.Log;

import com.ixretra.aircondition.common.BLLog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpPost extends HttpBase {
	private final static String TAG ="HttpPost";

	/**
	 * Built by the first exec, execAsync or uploadImage call and reused by every later call.
	 */
	private OkHttpClient mOkHttpClient;
	private Object headerData;
	private Object postData;
	private String url;
	/**
	 * Chooses the body encoding for exec only: 2 uses addBodyData2 and any other value uses
	 * addBodyData, while execAsync always uses addBodyData.
	 */
	private int type =0;

	public HttpPost(String url) {
		this.url = url;
	}

	public HttpPost(String url, Object header, Object body, int type) {
		this.headerData = header;
		this.url = url;
		this.postData = body;
		this.type = type;
	}

	public HttpPost(String url, String body) {
		this.url = url;
		this.postData = body;
	}

	@Override
	public String exec() {
		// Stays null unless a 2xx response is read, so an exception and a non-successful status
		// both return null.
		String respBody = null;
		try {
			// For TWO_WAY no client is built here, so the request is sent only if an earlier call
			// already created mOkHttpClient.
			if(verification == VerificateType.TWO_WAY){

			}else if(verification == VerificateType.ONE_WAY){
				if(mOkHttpClient == null){
					mOkHttpClient = verificateOneWay();
				}
			}else{
				if(mOkHttpClient == null){
					mOkHttpClient = verificateNone();
				}
			}

			if (mOkHttpClient != null) {
				Request.Builder builder = new Request.Builder().url(this.url);
				addHeaderData(headerData, builder);
				if (type == 2) {
					addBodyData2(this.postData, builder);
				}else {
					addBodyData(this.postData, builder);
				}
				Request request = builder.build();
				// execute blocks until the response arrives, so exec must run off the Android main
				// thread.
				Response response = mOkHttpClient.newCall(request).execute();
				if (response.isSuccessful()) {
					respBody = response.body().string();
					response.close();
				}
			}
		} catch (Exception e) {
			// The exception is logged and not rethrown, so the caller only sees null.
			e.printStackTrace();
			BLLog.e(TAG, "HTTP Exception " + e.getMessage());
		}

		return respBody;
	}

	@Override
	public void execAsync(final HttpRequestCallBack callBack) {
		try {
			if(verification == VerificateType.TWO_WAY){

			}else if(verification == VerificateType.ONE_WAY){
				if(mOkHttpClient == null){
					mOkHttpClient = verificateOneWay();
				}
			}else{
				if(mOkHttpClient == null){
					mOkHttpClient = verificateNone();
				}
			}

			if (mOkHttpClient != null) {
				Request.Builder builder = new Request.Builder().url(this.url);
				addHeaderData(headerData, builder);
				addBodyData(this.postData, builder);
				Request request = builder.build();
				// enqueue returns at once, and the callbacks run on an OkHttp worker thread rather
				// than on the caller's thread.
				Call call = mOkHttpClient.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// Network failures reach onException only, and onCallBack is not called
						// for them.
						e.printStackTrace();
						if (callBack != null) {
							callBack.onException(e);
						}
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// Non-2xx responses still reach onCallBack, with null, so a caller must
						// treat null as a failure.
						String respBody = null;

						if (response != null) {
							Log.d("HttpBase","HttpPost this.url=="+url);
							Log.d("HttpBase","HttpPost response.code()=="+response.code());
							Log.d("HttpBase","HttpPost response.message()=="+response.message());

							if (response.isSuccessful()) {
								// 注意：ResponseBody .string()只能调用一次，调用之后response就关闭了
								respBody = response.body().string();
								response.close();
							}
						}
						if (callBack != null) {
							callBack.onCallBack(respBody);
						}
					}
				});
			}
		} catch (Exception e) {
			// This catches errors raised while building the request, such as an invalid URL, and
			// reports them through onException on the calling thread.
			e.printStackTrace();
			if (callBack != null) {
				callBack.onException(e);
			}
		}
	}

	public void setHeaderData(Object headerData) {
		this.headerData = headerData;
	}

	public void setPostData(Object postData) {
		this.postData = postData;
	}

	/**
	 * Requires postData to be a File. Any other value raises ClassCastException, which is caught
	 * and logged, and the method returns null.
	 */
	public String uploadImage() {
		String respBody = null;

		try {
			if(verification == VerificateType.TWO_WAY){

			}else if(verification == VerificateType.ONE_WAY){
				if(mOkHttpClient == null){
					mOkHttpClient = verificateOneWay();
				}
			}else{
				if(mOkHttpClient == null){
					mOkHttpClient = verificateNone();
				}
			}

			if (mOkHttpClient != null) {
				Request.Builder builder = new Request.Builder().url(this.url);
				// 请求头
				addHeaderData(headerData, builder);
				// 新建一个RequestBody 添加到Post
				RequestBody body = RequestBody.create(MediaType.parse("image/jpg/png/jpeg"), (File)postData);
				// Sends the file as a single form field named "file", with its absolute path as
				// the file name.
				MultipartBody  mulitpartBody = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("file", ((File)postData).getAbsolutePath(), body)
						.build();
				// 请求体
				Request request = builder
						.post(mulitpartBody)
						.build();

				Response response = mOkHttpClient.newCall(request).execute();
				if (response.isSuccessful()) {
					respBody = response.body().string();
					response.close();
					return respBody;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			BLLog.e(TAG, "HTTP Exception " + e.getMessage());
		}

		return respBody;

	}


}
