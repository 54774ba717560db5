/*
 * Implements `XinMeiGameProxy` by delegation. `login` and `relogin` read the channel with
 * `XMUtils.getChannel` and pass it to the loginer. `charge` turns its loose arguments into
 * `XMChargeParams` and hands them to the charger. Both collaborators must be set, through the
 * constructor or the setters, before the first call.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;

/**
 * Game proxy that uses a Loginer & a Charger and does nothing but delegate.
 * 
 * The XMLoginer & XMCharger can be bound dynamically.
 */
public class CommonGameProxy implements XinMeiGameProxy{
	
	/**
	 * Either may be null until set; `BaseGameProxy` passes nulls and then sets both in its
	 * constructor.
	 */
	private XMLoginer loginer;
	private XMCharger charger;
	
	protected void setXMLoginer(XMLoginer loginer) {
		this.loginer = loginer;
	}
	
	protected void setXMCharger(XMCharger charger) {
		this.charger = charger;
	}

	CommonGameProxy(XMLoginer loginer, XMCharger charger) {
		this.loginer = loginer;
		this.charger = charger;
	}

	@Override
	public void login(final Activity context, final XMLoginCallBack loginCallBack) {
		Log.e("XM", "Login called");
		loginer.login(context, loginCallBack, XMUtils.getChannel(context));
	}

	@Override
	public void relogin(Activity context, XMLoginCallBack loginCallBack) {
		Log.e("XM", "reLogin called");
		loginer.relogin(context, loginCallBack, XMUtils.getChannel(context));
	}

	@Override
	public void charge(Context context, final String chargeID,
			final String chargeName, final String chargeDesc,
			final String itemName, final float unitPrice,
			final String callBackInfo, final PayCallBack payCallBack) {
		
		// The shorter overload charges for the calling app's own package name.
		charge(context, chargeID, chargeName, chargeDesc, itemName, unitPrice, callBackInfo, payCallBack, XMUtils.getPackageName(context));
	}
	
	@Override
	public void charge(Context context, final String chargeID,
			final String chargeName, final String chargeDesc,
			final String itemName, final float unitPrice,
			final String callBackInfo, final PayCallBack payCallBack, String packageName) {
		// Going through `Float.toString` gives the float's short decimal form: 0.1f becomes
		// exactly 0.1, not 0.100000001490116… as `new BigDecimal(0.1f)` would. A non-numeric
		// `chargeID` throws `NumberFormatException`.
		XMChargeParams params = new XMChargeParams(callBackInfo,
				XMMoney.createFromRMBYuan(new BigDecimal(Float.toString(unitPrice))), Integer
						.parseInt(chargeID) ,chargeName, chargeDesc, itemName,
				XMUtils.getChannel(context), packageName, payCallBack);
		charger.charge(context, params);
	}

}
