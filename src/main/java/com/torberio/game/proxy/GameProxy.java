/*
 * Keeps one shared proxy that pairs the XMLoginerImpl login flow with the XMChargerImpl payment
 * flow, created on the first getInstance call.
 */
package com.torberio.game.proxy;

public class GameProxy extends CommonGameProxy {
	private static GameProxy instance;

	private GameProxy(XMLoginer loginer, XMCharger charger) {
		super(loginer, charger);
	}

	public static XinMeiGameProxy getInstance() {
		if (instance == null) {
			synchronized (GameProxy.class) {
				// The second check runs inside the class lock, so two threads that both saw null
				// on first use still build only one instance.
				if (instance == null) {
					instance = new GameProxy(new XMLoginerImpl(),
							new XMChargerImpl());
				}
			}
		}
		return instance;
	}
	
}
