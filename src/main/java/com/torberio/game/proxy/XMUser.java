/*
 * Holds a logged-in user's uid, channel, token and extra, set once in the constructor and exposed
 * only through toString.
 */
package com.torberio.game.proxy;

/**
 * 登录成功的用户
 */
public class XMUser {
	private String uid;
	private String channel;
	private String token;
	private String extra;

	public XMUser(String uid, String channel, String token, String extra) {
		this.uid = uid;
		this.channel = channel;
		this.token = token;
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "XMUser[uid=" + uid + ", channel=" + channel + ", token="
				+ token + ", extra=" + extra + "]";
	}
}
