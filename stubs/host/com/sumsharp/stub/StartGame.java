package com.sumsharp.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sumsharp.loong.LoongActivity;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.GameFunctionItem;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Robolectric's part in starting the game from the README (a stand-in for a device, not part of
 * the game): starts the stand-in GameServer with a data file, starts LoongActivity against it on
 * an 800 x 480 screen, saves the home screen to target/game.png, prints what home offers, taps
 * the first button of the second row (招募 in the sample) and saves target/game-chosen.png.
 *
 * With the step sequence "findgold" it runs FindGoldSteps from home instead of that tap.
 *
 * mvn -q test-compile exec:java -Dexec.mainClass=com.sumsharp.stub.StartGame [-Dexec.args="data-file [findgold]"]
 */
public class StartGame {
    // system properties, since Run's class is loaded again in Robolectric's sandbox
    static final String DATA = "startgame.data", STEPS = "startgame.steps";

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty(DATA, args[0]);
        }
        if (args.length > 1) {
            System.setProperty(STEPS, args[1]);
        }
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(J2meTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            try (GameServer server = new GameServer(System.getProperty(DATA, "src/test/resources/game-sample.txt"), 0)) {
                System.setProperty("loong.server.port", "" + server.getPort());
                LoongActivity activity = Robolectric.buildActivity(LoongActivity.class).setup().get();
                View view = activity.getWindow().getDecorView();
                for (int i = 0; i < 250 && GameFunction.getCurrentFunction() != GameFunction.getHome(); i++) {
                    Thread.sleep(20);
                    frame();
                }
                System.out.println("current: " + name(GameFunction.getCurrentFunction()));
                save(view, "target/game.png");
                StringBuilder offered = new StringBuilder("home offers:");
                for (GameFunctionItem item : GameFunction.getHome().getOfferedItems()) {
                    offered.append(' ').append(item.getName()).append(" (").append(item.getId()).append(')');
                }
                System.out.println(offered);
                if ("findgold".equals(System.getProperty(STEPS))) {
                    FindGoldSteps.run(view);
                    return;
                }
                // the first button of the second row: 40..200 x 190..254
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 222, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 222, 0));
                System.out.println("after the tap: " + name(GameFunction.getCurrentFunction()));
                frame();
                System.out.println("next frame: " + name(GameFunction.getCurrentFunction()));
                save(view, "target/game-chosen.png");
            }
        }

        private static String name(GameFunction f) {
            return f == null ? "none" : f.getClass().getSimpleName();
        }

        static void frame() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }

        static void save(View view, String file) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }
}
