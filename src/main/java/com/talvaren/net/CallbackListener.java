/*
 * Base for SDK result handlers: each method is an empty default, so a subclass overrides only the
 * outcomes it needs; BaiNaDialog calls these with a Bundle, a BaiNaError or, for load failures, an
 * Error.
 */
package com.talvaren.net;

import android.os.Bundle;

import com.talvaren.error.BaiNaError;

/**
 * 
 * @功能：自定义回调方法(SDK调用方需继承该类)
 * 
 */
public abstract class CallbackListener {

	public void onLoginSuccess(Bundle bundle) {

	}

	public void onLoginError(BaiNaError error) {

	}

	public void onRegisterSuccess(Bundle bundle) {

	}

	public void onPaySuccess(Bundle bundle) {

	}

	public void onPayError(BaiNaError error) {

	}

	public void onRegisterError(BaiNaError error) {

	}

	public void onError(Error error) {

	}
}
