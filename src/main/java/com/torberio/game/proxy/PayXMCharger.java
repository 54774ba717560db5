/*
 * Charges by opening a payment activity that the subclass names. The charge parameters are copied
 * into Intent extras, and the result callback is handed over through a static field. The launched
 * activity reads both of these.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 向百纳支付特殊处理
 */
public abstract class PayXMCharger implements XMCharger {
	@Override
	public void charge(Context context, XMChargeParams params) {
		// The callback goes into a static field, not into the Intent, so it must be set before
		// startActivity. A second charge started before the first finishes replaces it.
		ActivityWithChargeParams.payCallBack = params.getPayCallBack();
		// getPayActivityClass is the one point of variation, so each subclass picks which activity
		// receives these extras.
		Intent intent = new Intent(context, getPayActivityClass());
		Bundle bundle = new Bundle();
		//设置充值显示的名字
		bundle.putString("itemName", params.getItemName());
		//设置单价
		bundle.putFloat("unitPrice", params.getUnitPriceMoney()
				.valueOfRMBYuan().floatValue());
		//设置插入的，需返回给游戏的信息
		bundle.putString("callBackInfo", params.getCallbackInfo());
		//设置游戏自定义的道具id
		bundle.putString("chargeID", Integer.toString(params.getChargeId()));
		//设置游戏自定义的道具名字
		bundle.putString("chargeName", params.getChargeName());
		//设置游戏自定义的道具描述
		bundle.putString("chargeDesc", params.getChargeDesc());
		// Unlike the other extras, the channel is taken from the context through XMUtils and not
		// from params.
		bundle.putString("channel", XMUtils.getChannel(context));
		bundle.putString("packageName", params.getPackageName());
		intent.putExtras(bundle);
		// NEW_TASK lets this start from a Context that is not an Activity, which Android requires
		// in that case.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public abstract Class<?> getPayActivityClass();
	
}
