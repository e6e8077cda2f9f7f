/*
 * Static entry point for an OAuth sign-in built around one shared OAuthImpl. init stores the
 * context and host on it and sets its base URL, and authorize hands the request to it.
 * handleOpenURL reads the token from the redirect Intent back into the same object. init must run
 * before authorize or handleOpenURL, because both use the shared instance without creating it.
 */
package cn.com.broadlink.sdkplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.broadlink.sdkplugin.result.BLOauthResult;

/**
 * 提供通过 OAuth 方式进行用户授权的方法
 */
public final class BLOAuth {

    private BLOAuth() {
    }

    private static OAuthImpl mOAuthImpl;

    /**
     * @param context
     * @param host
     *            OAuth 服务器域名前缀
     */
    public static void init(Context context, String host) {
        if (mOAuthImpl == null) {
            mOAuthImpl = new OAuthImpl();
        }
        OAuthImpl oAuthImpl = mOAuthImpl;
        oAuthImpl.context = context;
        oAuthImpl.host = host;
        // The host is placed directly in front of the service domain, so a host of "cn-" yields a
        // domain starting with "cn-oauth".
        String url = String.format("https://%soauth.service.example", host);
        if (!TextUtils.isEmpty(url)) {
            OAuthImpl.Config.baseUrl = url;
        }
    }

    public static Boolean authorize(String thirdKey, String permission) {
        return mOAuthImpl.startAuthorize(thirdKey, permission);
    }

    public static BLOauthResult handleOpenURL(Intent intent) {
        OAuthImpl oAuthImpl = mOAuthImpl;
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            Uri data = intent.getData();
            // The token is stored on the shared instance before the check below, so a failed
            // redirect overwrites any earlier token with null.
            oAuthImpl.accessToken = data.getQueryParameter("access_token");
            String expiresIn = data.getQueryParameter("expires_in");
            BLOauthResult result = new BLOauthResult();
            // Both access_token and expires_in must be present for success, and expires_in is
            // parsed as a decimal int. With neither present nor a cancel parameter, the result
            // keeps the default error and message of BLOauthResult.
            if (oAuthImpl.accessToken != null && expiresIn != null) {
                oAuthImpl.expiresIn = Integer.parseInt(expiresIn);
                result.setError(0);
                result.setMsg("success");
                result.setAccessToken(oAuthImpl.accessToken);
                result.setExpires_in(oAuthImpl.expiresIn);
            } else if (data.getQueryParameter("cancel") != null) {
                result.setError(-3116);
                result.setMsg("The user is deauthorized");
            }
            return result;
        }
        return null;
    }
}
