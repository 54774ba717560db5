package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;

/**
 * 游戏代理
 *
 */
public interface XinMeiGameProxy {
    void charge(Context context, String itemName, String chargeName, String chargeDesc,
                String callbackInfo, float unitPrice, String channelId,
                PayCallBack payCallBack);

    void charge(Context context, String itemName,
                String chargeName, String chargeDesc, String callbackInfo,
                float unitPrice, String channelId,
                PayCallBack payCallBack, String packageName);

    /***
     * 登录
     *
     * @param loginCallBack
     */
    void login(Activity activity, XMLoginCallBack loginCallBack);

    void relogin(Activity activity, XMLoginCallBack loginCallBack);
}
