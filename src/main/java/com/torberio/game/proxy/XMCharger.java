/*
 * Starts a charge from a context with the given charge parameters.
 */
package com.torberio.game.proxy;

import android.content.Context;

/**
 * 充值器
 */
public interface XMCharger {
	void charge(Context context, XMChargeParams params);
}
