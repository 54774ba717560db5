/*
 * Pay screen with no setup of its own that charges through XMChargerImpl.
 */
package com.torberio.game.proxy;

import android.os.Bundle;

/**
 * 百纳支付界面：按 数量×单价 在百纳门户支付
 */
public class BaiNaPayActivity extends BasePayActivity {

	@Override
	void doOnCreate(Bundle savedInstanceState) {
	}

	@Override
	void onPay(XMChargeParams params, int buyNum, XMMoney buyPrice) {
		// Copies the incoming charge fields but puts buyPrice second, and charges with this
		// activity as the context.
		new XMChargerImpl().charge(this, new XMChargeParams(
				params.getCallbackInfo(), buyPrice, params.getChargeId(),
				params.getChargeName(), params.getChargeDesc(),
				params.getItemName(), params.getChannelId(),
				params.getPackageName(), params.getPayCallBack()));
	}
}
