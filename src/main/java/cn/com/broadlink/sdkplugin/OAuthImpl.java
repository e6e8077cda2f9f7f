package cn.com.broadlink.sdkplugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * OAuth implicit grant behind BLOAuth: opens the server's authorize page in the browser; the
 * server sends the user back to the app's redirect URI with access_token and expires_in (or
 * cancel), which BLOAuth.handleOpenURL reads.
 */
final class OAuthImpl {

    /**
     * Static, so the server set by BLOAuth.init is shared by every OAuthImpl.
     */
    static final class Config {
        /** Authorize server, set by BLOAuth.init. */
        static String baseUrl;
    }

    Context context;

    /** Server name prefix given to BLOAuth.init. */
    String host;

    String accessToken;

    int expiresIn;

    /**
     * The redirect the app registers as a VIEW intent filter: scheme is its package name, e.g.
     * com.example.app://oauth.
     */
    String redirectUri() {
        // Must match the app's intent filter exactly, or the browser cannot hand the token back.
        return context.getPackageName() + "://oauth";
    }

    /**
     * Opens baseUrl/authorize?response_type=token&client_id=thirdKey&redirect_uri=..&scope=permission.
     *
     * @return false without a context, a key or a server, or when no app can open the page
     */
    Boolean startAuthorize(String thirdKey, String permission) {
        if (context == null || TextUtils.isEmpty(thirdKey) || TextUtils.isEmpty(Config.baseUrl)) {
            Log.e(SdkConstants.logTag, "authorize: init not done or thirdKey empty");
            return false;
        }
        // appendPath adds to any path baseUrl already has, and appendQueryParameter encodes each
        // value, so the "://" of the redirect URI goes escaped.
        Uri.Builder builder = Uri.parse(Config.baseUrl).buildUpon()
                .appendPath("authorize")
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", thirdKey)
                .appendQueryParameter("redirect_uri", redirectUri());
        // Without a permission, scope is left out rather than sent empty.
        if (!TextUtils.isEmpty(permission)) {
            builder.appendQueryParameter("scope", permission);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // An Activity context starts the page in its own task; any other needs NEW_TASK or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            // Started from the application context, the page needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            CryptoUtil.logException(e);
            return false;
        }
    }
}
