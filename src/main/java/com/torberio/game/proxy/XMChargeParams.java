/*
 * Immutable holder for one charge request. The chargers read it: callback info, price, channel and
 * package go to order creation, display fields go to the payment screen, and payCallback receives
 * the final outcome.
 */
package com.torberio.game.proxy;

public class XMChargeParams {
	private String callbackInfo;
	/**
	 * Kept as XMMoney so each consumer picks its unit: the pay activity reads yuan and order
	 * creation reads fen.
	 */
	private XMMoney unitPrice;
	private String channelId;
	private int chargeId;
	
	private String chargeName;
	private String chargeDesc;
	/**
	 * Receives success or failure from whichever charger handles this request.
	 */
	private PayCallBack payCallback;
	private String itemName;
	private String packageName;

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public XMMoney getUnitPriceMoney() {
		return unitPrice;
	}

	public String getChargeName() {
		return chargeName;
	}

	public String getItemName() {
		return itemName;
	}
	
	public String getChargeDesc() {
		return chargeDesc;
	}

	public int getChargeId() {
		return chargeId;
	}

	public String getChannelId() {
		return channelId;
	}

	public PayCallBack getPayCallBack() {
		return payCallback;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * The argument order differs from the field order: channelId comes after itemName and just
	 * before packageName, and the callback is last. Callers must follow this order, because the
	 * adjacent String parameters are not checked against each other.
	 */
	public XMChargeParams(String callbackInfo, XMMoney unitPrice,
			int chargeId, String chargeName, String chargeDesc,
			String itemName, String channelId,String packageName, PayCallBack paycb) {
		this.callbackInfo = callbackInfo;
		this.unitPrice = unitPrice;
		this.channelId = channelId;
		this.chargeId = chargeId;
		this.chargeName = chargeName;
		this.chargeDesc = chargeDesc;
		this.payCallback = paycb;
		this.itemName = itemName;
		this.packageName=packageName;
	}
}
