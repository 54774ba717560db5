/*
 * Demo screen with two buttons that drive the SDK: one opens the portal's login page in a dialog,
 * the other opens the pay page with a generated order number and user ID. Before building the
 * buttons it saves the display size in the "W_H" preferences, which the dialog later reads to size
 * its title bar. Results come back through anonymous CallbackListener subclasses that print every
 * returned entry and show the result code and message in an alert.
 */
package com.talvaren.activity.demo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvaren.error.BaiNaError;
import com.talvaren.net.BaiNa;
import com.talvaren.net.BaiNaDialog;
import com.talvaren.net.CallbackListener;
import com.talvaren.util.Config;
import com.talvaren.util.Util;

public class DemoActivity extends Activity {

	SharedPreferences sp;
	SharedPreferences.Editor ed;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		sp = getSharedPreferences("W_H", Context.MODE_PRIVATE);
		ed = sp.edit();
		// Each put is committed at once, so both sizes are persisted before any dialog opens and
		// reads them.
		ed.putInt("Width", dm.widthPixels).commit();
		ed.putInt("Height", dm.heightPixels).commit();

		// 初始化SDK
		final BaiNa baina = new BaiNa();

		// 登录按钮
		Button loginButton = new Button(this);
		loginButton.setText("\u9427\u8bf2\u7d8d/\u5a09\u3125\u553d");
		loginButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams loginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loginButton.setLayoutParams(loginLayoutParams);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Bundle paramsLogin = new Bundle();
				// Module and page are both MEMBER_LOGIN_URL, so the portal's login page loads and
				// results arrive through the login callbacks; openDialog also adds the raw config
				// entries to this bundle.
				paramsLogin.putString("ComeFrom", "BaiNaWebTest");
				// 调用登录方法
				baina.openDialog(context, BaiNaDialog.MEMBER_LOGIN_URL,
						BaiNaDialog.MEMBER_LOGIN_URL, paramsLogin,
						new CallbackListener() {
							// 登录成功后回调方法
							public void onLoginSuccess(Bundle bundle) {
								for (String s : bundle.keySet()) {
									Object o = bundle.get(s);
									System.out.println("key="
											+ s.toString() + "\tvalue="
											+ o.toString());
								}
								// getString returns null for a missing key, so an absent
								// ResultCode or ResultMsg shows as "Code:null" or "Msg:null".
								Util.alert(
										DemoActivity.this,
										"Code:"
												+ bundle.getString("ResultCode")
												+ '\n' + "Msg:"
												+ bundle.getString("ResultMsg"));
								// The base implementation is empty.
								super.onLoginSuccess(bundle);
							}

							// 登录失败后回调方法
							public void onLoginError(BaiNaError error) {
								// Also reached when the user closes the dialog, with code 100 from
								// doCloseCallback.
								Util.alert(context, error.getMErrorMessage());
								super.onLoginError(error);
							}

						});
			}
		});

		// 支付按钮
		Button Payment = new Button(this);
		Payment.setText("\u93c0\ue219\u7caf");
		Payment.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams paymentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Payment.setLayoutParams(paymentLayoutParams);
		Payment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Context context = v.getContext();

				// 设置参数
				Bundle paramsPay = new Bundle();
				paramsPay.putString("ComeFrom", "BaiNaWebTest");
				// The fixed prefix plus current epoch millis, e.g. 123456 ms gives
				// "BaiNaWebTest123456".
				String OrderNo = "BaiNaWebTest" + System.currentTimeMillis();
				paramsPay.putString("OrderNo", OrderNo);

				// 判断用户是否已经登录
				String UserId = null;
				// Uses the UID saved by a successful login: null sends an empty string, an empty
				// UID sends the fixed "1144", and any other value is sent as is.
				if (Config.getConfig().getUID() == null) {
					UserId = "";
				} else if ("".equals(Config.getConfig().getUID())) {
					// 提供默认用户ID
					UserId = "1144";
				} else {
					UserId = Config.getConfig().getUID();
				}
				paramsPay.putString("UserId", UserId);
				paramsPay.putString("ResultUrl",
						"http://203.0.113.10:8064/Success.aspx");

				// 调用支付方法
				baina.openDialog(context, BaiNaDialog.MEMBER_PAY_URL,
						BaiNaDialog.MEMBER_PAY_URL, paramsPay,
						new CallbackListener() {
							// 支付成功后回调方法
							public void onPaySuccess(Bundle bundle) {
								for (String s : bundle.keySet()) {
									Object o = bundle.get(s);
									System.out.println("key="
											+ s.toString() + "\tvalue="
											+ o.toString());
								}
								Util.alert(
										DemoActivity.this,
										"Code:"
												+ bundle.getString("ResultCode")
												+ '\n' + "Msg:"
												+ bundle.getString("ResultMsg"));
								super.onPaySuccess(bundle);
							}

							// 支付失败后回调方法
							public void onPayError(BaiNaError error) {
								// Runs for a server-reported failure and when the user closes the
								// pay dialog (code 103).
								System.out.println("pay---error---"
										+ error.getMErrorMessage());
								Util.alert(context, error.getMErrorMessage());
								super.onPayError(error);
							}

						});

			}
		});

		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.addView(loginButton);
		frame.addView(Payment);
		setContentView(frame);
	}
}
