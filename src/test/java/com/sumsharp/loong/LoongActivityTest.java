/*
 * Starts LoongActivity against a stub GameServer loaded from sample data, on an 800x480 landscape
 * mdpi configuration. The tests then check the logged-in state once home is reached, and check
 * that tapping a home button passes through loading to the chosen function. Each test gets its own
 * server and activity, and both are torn down afterward.
 */
package com.sumsharp.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sumsharp.loong.common.CommonData;
import com.sumsharp.stub.GameServer;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.GameFunctionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.sumsharp.stub.J2meTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start and home, against the stand-in server and the sample data. */
@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoongActivityTest {
    private GameServer server;
    private ActivityController<LoongActivity> controller;

    @Before
    public void start() throws Exception {
        // Port 0 is passed and the actual port is read back from getPort, then published before
        // the activity is built so that it is already set during start-up.
        server = new GameServer("src/test/resources/game-sample.txt", 0);
        System.setProperty("loong.server.port", "" + server.getPort());
        controller = Robolectric.buildActivity(LoongActivity.class).setup();
    }

    @After
    public void stop() throws Exception {
        // Tears the activity down in lifecycle order, then closes the server.
        controller.pause().stop().destroy();
        server.close();
    }

    /**
     * Each step advances the main looper clock by 40 ms and runs whatever falls due, so n steps
     * cover n times 40 ms.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    private void waitForHome() throws InterruptedException {
        // Runs at most 250 rounds of a 20 ms real sleep plus one step; the assert after the loop
        // fails the test if home never comes.
        for (int i = 0; i < 250 && GameFunction.getCurrentFunction() != GameFunction.getHome(); i++) {
            Thread.sleep(20);
            frames(1);
        }
        assertSame(GameFunction.getHome(), GameFunction.getCurrentFunction());
    }

    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one short press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startLogsInAndFillsTheGameData() throws Exception {
        // The 800x480 landscape mdpi qualifiers of the test configuration fix these sizes.
        assertEquals(800, World.viewWidth);
        assertEquals(480, World.viewHeight);
        waitForHome();
        // This is the first request the stub recorded, in its main/sub key form.
        assertEquals("1/1", server.requests.get(0));
        assertEquals(1001, CommonData.player.id);
        assertEquals("龙骑士", CommonData.player.name);
        assertEquals(52000, CommonData.player.money);
        assertEquals(10102, CommonData.player.stageIntroId);
        assertEquals(3, CommonData.player.getAttribute((byte) 96));
        assertEquals("小白", CommonData.player.getPet(201).name);
        assertEquals(3, CommonData.player.findAllItemCount(5001));
        assertEquals(5, CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_LOOT).getPayCount());
        assertEquals(20, GameFunction.getGuild().getRefiningCost(1));
        assertTrue(GameFunction.isFunctionOpened(GameFunction.FUNCTION_ID_FINDGOLD));
        // the loop paints without a failure
        View view = controller.get().getWindow().getDecorView();
        view.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void homeOffersTheOpenedFunctionsAndATapGoesThroughLoading() throws Exception {
        waitForHome();
        List<String> names = new ArrayList<String>();
        for (GameFunctionItem item : GameFunction.getHome().getOfferedItems()) {
            names.add(item.getName());
        }
        // The home offers exactly these four items, in this order, for the sample data.
        assertEquals(Arrays.asList("冒险", "招募", "农场", "天界寻宝"), names);
        // 招募 is the first button of the second row
        tap(controller.get().getWindow().getDecorView(), 120, 222);
        // Right after the tap, before any looper step, the current function is loading; one step
        // later it is the recruit function.
        assertSame(GameFunction.getLoading(), GameFunction.getCurrentFunction());
        frames(1);
        assertSame(GameFunction.getRecruitFunction(), GameFunction.getCurrentFunction());
    }
}
