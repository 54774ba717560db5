/*
 * Turns a module and page into a portal URL, adds each key=value line of the raw bainaconfig
 * resource to the caller's parameters, encodes them as a query string and shows a BaiNaDialog for
 * the result. The dialog reports outcomes through the given CallbackListener.
 */
package com.talvaren.net;

import android.content.Context;
import android.os.Bundle;

import com.talvaren.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * SDK入口(调用登陆注册和支付等功能)
 * 
 */
public class BaiNa {

	/**
	 * The dialog compares each navigation with these prefixes to detect a finished login,
	 * registration or payment.
	 */
	public static final String LOGIN_REDIRECT_URI = "bnconnect://success?opt=login";
	public static final String REGISTER_REDIRECT_URI = "bnconnect://success?opt=register";
	public static final String PAY_REDIRECT_URI = "bnconnect://success?opt=pay";

	/**
	 * 会员门户：对话框只打开此站内的网页
	 */
	public static final String PORTAL_URL = "https://www.member-portal.example:8010/";

	/**
	 * 屏幕宽度（px）
	 */
	public static int width;
	/**
	 * 屏幕高度（px）
	 */
	public static int height;

	public BaiNa() {

	}

	/**
	 * 调用外网登陆注册支付模块
	 * @param context 上下文对象
	 * @param module 需要调用的模块   BaiNaDialog.MEMBER_LOGIN_URL登陆（BaiNaDialog.MEMBER_REGISTER_URL注册）;BaiNaDialog.MEMBER_PAY_URL支付
	 * @param page 模块的子目录
	 * @param params bundle封装的参数
	 * @param listener 返回的结果集
	 */
	public void openDialog(Context context, String module, String page,
			Bundle params, CallbackListener listener) {
		// e.g. page "pay.jsp" gives PORTAL_URL followed by "portal/pay.jsp".
		String url = PORTAL_URL + "portal/" + page;
		try {
			InputStream in = context.getResources().openRawResource(
					R.raw.bainaconfig);
			BufferedReader read = new BufferedReader(new InputStreamReader(in));
			String line = null;
			// 每行为 key=value，追加到请求参数中
			while ((line = read.readLine()) != null) {
				System.out.println(line);
				// The first split piece is the key and the second the value, so "a=b=c" stores a
				// as b; a config key already in params replaces the caller's value in the caller's
				// own bundle.
				String[] parm = line.split("=");
				params.putString(parm[0], parm[1]);
			}
			read.close();
		} catch (IOException e) {
			System.out.println("error");
			e.printStackTrace();
		}

		dialog(context, url, params, module, listener);
	}

	private void dialog(Context context, String url, Bundle parameters,
			String moduleName, CallbackListener listener) {

		// With no parameters the URL gets no "?" at all.
		if (parameters.size() > 0) {
			url += "?" + Util.encodeUrl(parameters);
		}

		BaiNaDialog dialog = new BaiNaDialog(context, url, moduleName, listener);

		System.out.println("dialog---url---" + moduleName);
		dialog.show();

	}

}
