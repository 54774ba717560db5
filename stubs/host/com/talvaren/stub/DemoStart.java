package com.talvaren.stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvaren.activity.demo.DemoActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Robolectric's part in starting the web SDK's DemoActivity from the README (not part of the product):
 * {@code mvn -q test-compile exec:java -Dexec.mainClass=com.talvaren.stub.DemoStart}
 * runs DemoActivity under Robolectric, saves its screen to target/demo.png and prints its buttons' texts.
 */
public class DemoStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Screen.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts DemoActivity and draws its window. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {
		@Test
		public void show() throws Exception {
			Activity demo = Robolectric.setupActivity(DemoActivity.class);
			View root = demo.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(screen));
			File png = new File("target/demo.png");
			try (OutputStream out = new FileOutputStream(png)) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("DemoActivity (" + root.getWidth() + "x" + root.getHeight() + ") saved to " + png.getAbsolutePath());
			ViewGroup frame = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
			for (int i = 0; i < frame.getChildCount(); i++) {
				System.out.println("button " + (i + 1) + ": " + ((Button) frame.getChildAt(i)).getText());
			}
		}
	}
}
