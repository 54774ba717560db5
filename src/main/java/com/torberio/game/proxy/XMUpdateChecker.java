/*
 * Plugs the update check into BaseJSONClient. It supplies the endpoint, the channel, package and
 * version query parameters, the loading and failure messages, and the mapping from the reply JSON
 * to an XMUpdateResult.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新工具类。
 */

public class XMUpdateChecker extends BaseJSONClient<XMUpdateParams, XMUpdateResult> {
    private Activity context;
    private static String URL = "https://gameproxy.example/game_proxy/judgeUpdate";

    public XMUpdateChecker(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    Map<String, String> collectParameters(XMUpdateParams params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("channelCode", params.getChannel());
        map.put("packageName", params.getPackageName());
        map.put("versionCode", params.getVersionCode());
        map.put("versionName", params.getVersionName());
        return map;
    }

    @Override
    XMUpdateResult getResult(JSONObject json) {
        boolean isUpdate, isForce = false;
        String updateDesc = null;
        String apkUrl = null;

        try {
            isUpdate = json.getBoolean("isUpdate");
        } catch (JSONException e) {
            Log.e("XM", "fail to get update result", e);
            return null;
        }

        try {
            isForce = json.getBoolean("isForce");
            updateDesc = json.getString("updateDesc");
            apkUrl = json.getString("apkUrl");
        } catch (JSONException e) {
            //如果这个判断出现问题应该抛出一个异常
            if (isUpdate) {
                Log.e("XM", "fail to get update check other field", e);
            }
        }

        // The argument order matches XMUpdateResult's constructor: hasUpdate, isForce, url,
        // description.
        return new XMUpdateResult(isUpdate, isForce, apkUrl, updateDesc);
    }



    @Override
    String getLoadingMessage() {
        return context.getString(R.string.xm_check_update_loading);
    }

    @Override
    String getFailedMessage() {
        return context.getString(R.string.xm_check_update_failed);
    }

    @Override
    String getUrl() {
        return URL;
    }
}
