package com.torberio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talvaren.stub.MemberPortal;
import com.torberio.R;
import com.torberio.game.proxy.BaiNaGameProxy;
import com.torberio.game.proxy.BaiNaPayActivity;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMLoginCallBack;
import com.torberio.game.proxy.XMUser;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * README EXAMPLE RUNNER, not part of the product: Robolectric's part in starting the README's example. main runs this
 * class in Robolectric through JUnitCore. It plays the calling game (GameProxy.getInstance() login, relogin, charge;
 * BaiNaGameProxy's pay screen) against the stand-ins GameProxyServer and MemberPortal, which answer as the player and
 * the servers would: the player signs in, the pay page answers unpaid. It prints the XMUser and the PayCallBack's
 * answers and saves a picture of the pay screen to target/proxy-pay-screen.png.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.torberio.stub.ProxyExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProxyExample {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(ProxyExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private int answers;

	@Test
	public void run() throws Exception {
		GameProxyServer.start(); // no update is offered, orders are made
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// the calling game's part
		XMLoginCallBack loginCallBack = new XMLoginCallBack() {
			@Override
			public void onSuccess(XMUser user) {
				System.out.println("login: " + user);
				answers++;
			}

			@Override
			public void onFail(String msg) {
				System.out.println("login failed: " + msg);
				answers++;
			}
		};
		PayCallBack payCallBack = new PayCallBack() {
			@Override
			public void onSuccess(String resultCode) {
				System.out.println("pay: success " + resultCode);
				answers++;
			}

			@Override
			public void onFail(String msg) {
				System.out.println("pay: fail " + msg);
				answers++;
			}
		};
		GameProxy.getInstance().login(activity, loginCallBack);
		player(() -> MemberPortal.signIn("10086", "sid-1"), "login.jsp");
		GameProxy.getInstance().relogin(activity, loginCallBack);
		player(() -> MemberPortal.signIn("10086", "sid-2"), "login.jsp");
		GameProxy.getInstance().charge(activity, "1", "gold100", "100 gold", "金币", 0.1f, "role-1", payCallBack);
		player(MemberPortal::answerPay, "pay.jsp");
		BaiNaGameProxy.getInstance().charge(activity, "1", "gold100", "100 gold", "金币", 0.1f, "role-1", payCallBack);

		// Android starts the pay screen; the player looks at it and presses Pay
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BaiNaPayActivity screen = Robolectric.buildActivity(BaiNaPayActivity.class, started).setup().visible().get();
		picture(screen.getWindow().getDecorView(), "target/proxy-pay-screen.png");
		screen.findViewById(R.id.btn_pay).performClick();
		player(MemberPortal::answerPay, "pay.jsp");
	}

	/** Waits until the portal shows the page, lets the player answer it, and waits for the game's callback. */
	private void player(Runnable answer, String page) throws InterruptedException {
		int before = answers;
		for (int i = 0; i < 1000 && !showing(page); i++) {
			idle();
		}
		answer.run();
		for (int i = 0; i < 1000 && answers == before; i++) {
			idle();
		}
	}

	private static boolean showing(String page) {
		try {
			return MemberPortal.pageUrl().contains(page);
		} catch (IllegalStateException noDialog) {
			return false;
		}
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void picture(View view, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("pay screen: " + path);
	}
}
