/*
 * Logs in through the BaiNa login dialog. A successful result becomes an XMUser whose token
 * hex-encodes a small JSON object of the session id and source tag. The user id is also stored in
 * Config, where XMChargerImpl reads it when paying. Relogin reuses the same dialog flow.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.talvaren.error.BaiNaError;
import com.talvaren.net.BaiNa;
import com.talvaren.net.CallbackListener;
import com.talvaren.util.Config;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向百纳登录的特殊处理
 *
 */
public class XMLoginerImpl extends AbstractUpdaterXMLoginer {
    private boolean isNotFirst = false;
    /**
     * The same source tag is sent to the login dialog and placed inside the token, so both carry
     * the same value.
     */
    public static final String COME_FROM = "YOUR_COME_FROM";

    @Override
    void doLogin(final Activity context, final XMLoginCallBack loginCallBack, final String channel) {
        final BaiNa baina = new BaiNa();
        Bundle paramsLogin = new Bundle();
        paramsLogin.putString("ComeFrom", COME_FROM);
        baina.openDialog(context, "login.jsp", "login.jsp", paramsLogin,
                new CallbackListener() {
                    @Override
                    public void onLoginSuccess(Bundle values) {
                        for (String key : values.keySet()) {
                            Object value = values.get(key);
                            System.out.println("key=" + key.toString() + "\t"
                                    + "value=" + value.toString());
                        }
                        String resultCode = values.getString("ResultCode");
                        String uid = values.getString("UserID");
                        String sid = values.getString("SID");
                        super.onLoginSuccess(values);
                        // A missing or blank UserID counts as failure even when the dialog reports
                        // success, and the ResultCode is included in the message.
                        if (uid == null || "".equals(uid.trim())) {
                            loginCallBack.onFail("uid is empty resultCode:" + resultCode);
                            return;
                        }
                        // Stored before the token is built, so a later charge can read the UID
                        // even if token construction fails.
                        Config.getConfig().setUID(uid);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("sid", sid);
                            json.put("come_from", COME_FROM);
                            // The token is the UTF-8 bytes of {"sid":…,"come_from":…} passed
                            // through XMUtils.getBase16String; a null sid is left out, because
                            // JSONObject.put with null removes the key.
                            String token = XMUtils.getBase16String(json.toString()
                                    .getBytes("utf8"));
                            // The last XMUser argument is passed as null on this login path.
                            loginCallBack.onSuccess(new XMUser(uid, channel, token,
                                    null));
                        } catch (JSONException e) {
                            Log.e("XM",
                                    "error construct json ", e);
                            loginCallBack.onFail("error when construct token");
                        } catch (UnsupportedEncodingException e) {
                            Log.e("XM", "can not find utf8 ", e);
                            loginCallBack.onFail("cannot find utf8");
                        }
                    }

                    @Override
                    public void onLoginError(BaiNaError error) {
                        loginCallBack.onFail(error.getMErrorMessage());
                        super.onLoginError(error);
                    }

                });

    }

    @Override
    void doRelogin(final Activity context, final XMLoginCallBack loginCallBack, final String channel) {
        // Relogin opens the same login dialog, so it behaves exactly like a first login.
        doLogin(context, loginCallBack, channel);
    }

}
