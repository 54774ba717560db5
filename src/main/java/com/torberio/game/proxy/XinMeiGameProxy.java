/*
 * Entry points a game calls for payment and login; GameProxy.getInstance returns the shared
 * implementation.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;

/**
 * 游戏代理
 *
 */
public interface XinMeiGameProxy {
    /**
     * The charge ID is a String and the unit price a float here, while XMChargeParams uses an int
     * ID and XMMoney.
     */
    void charge(Context context, String chargeID, String chargeName, String chargeDesc,
                String itemName, float unitPrice, String callBackInfo,
                PayCallBack payCallBack);

    /**
     * The same charge, with the package name supplied by the caller.
     */
    void charge(Context context, String chargeID,
                String chargeName, String chargeDesc, String itemName,
                float unitPrice, String callBackInfo,
                PayCallBack payCallBack, String packageName);

    /***
     * 登录
     *
     * @param loginCallBack
     */
    void login(Activity activity, XMLoginCallBack loginCallBack);

    /**
     * Same callback contract as login.
     */
    void relogin(Activity activity, XMLoginCallBack loginCallBack);
}
