/*
 * Builds the charge parameters for a pay screen from the launching Intent's extras. The price in
 * yuan is rounded to whole fen and wrapped with the static `payCallBack` into `XMChargeParams`,
 * which are handed to `onCreateWithChargeParams`. `onCreate` is final, so subclasses must start
 * from that hook.
 */
package com.torberio.game.proxy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.math.BigDecimal;

public abstract class ActivityWithChargeParams extends FragmentActivity {
	/**
	 * Static and shared by all instances; it must be assigned before the activity starts, because
	 * `onCreate` copies it into the params.
	 */
	public static PayCallBack payCallBack;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String itemName = bundle.getString("itemName");
		float unitPrice = bundle.getFloat("unitPrice");  // 单位为元，乘以 100 转为分
		// `Math.round` absorbs float error: 19.99f * 100 is about 1998.9999, which rounds to 1999
		// fen.
		int unitPriceNum = Math.round(unitPrice * 100);
		String callBackInfo = bundle.getString("callBackInfo");
		// The `chargeID` extra must be a decimal string; anything else throws
		// `NumberFormatException` here.
		Integer chargeID = Integer.parseInt(bundle.getString("chargeID"));
		String chargeName = bundle.getString("chargeName");
		String chargeDesc = bundle.getString("chargeDesc");
		String channel = bundle.getString("channel");
		String packageName = bundle.getString("packageName");
		XMChargeParams params = new XMChargeParams(callBackInfo,
				XMMoney.createFromRMBFen(new BigDecimal(unitPriceNum)), chargeID,
				chargeName, chargeDesc, itemName, channel, packageName, payCallBack);
		System.out.println("price:" + params.getUnitPriceMoney().valueOfRMBYuan());
		onCreateWithChargeParams(savedInstanceState, params);
		System.out.println("oncreate : " + params.getPayCallBack());
	}
	
	protected abstract void onCreateWithChargeParams(Bundle savedInstanceState,
			XMChargeParams params);
	
}
