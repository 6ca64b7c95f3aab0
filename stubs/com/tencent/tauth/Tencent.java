// Stand-in for the Tencent QQ open SDK's sign-in and share entry (no reachable registry serves it;
// a sign-in service is not rebuilt). QQ counts as installed when its package is; a login or a share
// starts QQ's activity for a result, and onActivityResultData hands the answer to the listener:
// the result's JSON (extra "key_response") to onComplete, a cancel to onCancel, an error (extras
// "key_error_code", "key_error_msg", "key_error_detail") to onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String mAppId;
    private String mAccessToken;
    private String mExpiresIn;
    private String mOpenId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        startQQ(activity, "action_login", params, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "action_share_qq", params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "action_share_qzone", params, REQUEST_QZONE_SHARE);
    }

    /**
     * Nothing checks for QQ first, so without it startActivityForResult throws
     * ActivityNotFoundException, whereas the QQ SDK falls back to its web sign-in for a login.
     */
    private void startQQ(Activity activity, String action, Bundle params, int requestCode) {
        Intent intent = new Intent().setClassName(QQ_PACKAGE, QQ_AGENT_ACTIVITY)
                .putExtra("key_action", action).putExtra("key_params", params).putExtra("appid", mAppId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE
                && requestCode != 10102) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            String response = data.getStringExtra("key_response");
            try {
                listener.onComplete(response == null ? null : new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
