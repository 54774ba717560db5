/*
 * Wires `CommonGameProxy` to a `PayXMCharger` and an update-checking loginer, both forwarding to
 * this class's abstract methods. A subclass therefore implements only login, relogin and the pay
 * activity class. The superclass gets nulls, and both collaborators are installed in the
 * constructor before any call can reach them.
 */
package com.torberio.game.proxy;

import android.app.Activity;

public abstract class BaseGameProxy extends CommonGameProxy {
	BaseGameProxy() {
		super(null, null);
		setXMCharger(new PayXMCharger() {
			
			@Override
			public Class<?> getPayActivityClass() {
				return BaseGameProxy.this.getPayActivityClass();
			}

		});
		setXMLoginer(new AbstractUpdaterXMLoginer() {
			
			@Override
			void doRelogin(Activity context,
					XMLoginCallBack loginCallBack, String channel) {
				BaseGameProxy.this.doRelogin(context, loginCallBack, channel);
			}
			
			@Override
			void doLogin(Activity context, XMLoginCallBack loginCallBack,
					String channel) {
				BaseGameProxy.this.doLogin(context, loginCallBack, channel);
			}
		});
	}

	/**
	 * The boolean returned here and by `doRelogin` is ignored by the forwarding loginer.
	 */
	abstract boolean doLogin(Activity context, XMLoginCallBack loginCallBack, String channel);

	abstract boolean doRelogin(Activity context, XMLoginCallBack loginCallBack, final String channel);
	/**
	 * Return the pay activity class
	 */
	public abstract Class<?> getPayActivityClass();

}
