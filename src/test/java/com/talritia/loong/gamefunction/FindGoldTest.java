/*
 * Drives the find-gold screen under Robolectric. Before each test the static UI panel is cleared,
 * a stub GameServer loads the sample data and LoongActivity starts. The test then waits for home,
 * taps into find gold and lays the convoy icons out in separate rows. Every tap goes to the decor
 * view and is followed by frame(), which is a 40 ms looper step plus a paint into one shared
 * bitmap. Requests are checked by counting the main/sub keys the stub records, server pushes are
 * encoded by reply() and fed in directly, and timers are driven by setting World.lastRunTime and
 * calling cycle.
 */
package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sumsharp.loong.LoongActivity;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;
import com.sumsharp.loong.common.CommonProcessor;
import com.sumsharp.loong.common.VIPInfo;
import com.sumsharp.loong.net.UWAPSegment;
import com.sumsharp.stub.GameServer;
import com.sumsharp.stub.J2meTestRunner;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIPanel;
import com.talritia.loong.ui.widget.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;

/** Find gold and escort selection against the stand-in server and the sample data, then their rules. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FindGoldTest {
    /**
     * Container id of the escort selection form that the send button opens.
     */
    private static final String FORM = "frmEverydayGiveTreasure";
    private GameServer server;
    private ActivityController<LoongActivity> controller;
    private View view;
    private EverydayActivityFindGold fg;
    /**
     * Every frame paints into this one bitmap, so highlighted() reads the last painted frame.
     */
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @Before
    public void openFindGold() throws Exception {
        Field panel = CommonComponent.class.getDeclaredField("uiPanel");
        panel.setAccessible(true);
        panel.set(null, null); // the panel is static: a fresh one per test
        server = new GameServer("src/test/resources/game-sample.txt", 0);
        System.setProperty("loong.server.port", "" + server.getPort());
        controller = Robolectric.buildActivity(LoongActivity.class).setup();
        view = controller.get().getWindow().getDecorView();
        waitFor(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
        tap(480, 222); // 天界寻宝
        fg = GameFunction.getFindGold();
        // Waiting for convoy 2005 as well as for the function ensures that the icons spread()
        // moves already exist.
        waitFor(() -> fg.findInfo(2005) != null && GameFunction.getCurrentFunction() == fg);
        spread();
    }

    @After
    public void stop() throws Exception {
        controller.pause().stop().destroy();
        server.close();
    }

    /** Rows of their own, so that no icon covers another. */
    private void spread() {
        int[] ids = {2001, 2002, 2003, 2004, 2005, 1001};
        for (int k = 0; k < ids.length; k++) {
            TotalPlayerInfo info = fg.findInfo(ids[k]);
            if (info != null) {
                // Keeps x and moves each icon to row k: 2001 to y 60, 2002 to 115, and so on up to
                // 1001 at 335; ids not in the list are skipped.
                info.updateBound(info.bound.x, 60 + 55 * k);
            }
        }
    }

    private void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Runs up to 200 rounds of a 10 ms sleep plus a frame; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(10);
            frame();
        }
        assertTrue(ok.getAsBoolean());
    }

    /** A loop step, then a paint. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        view.draw(new Canvas(screen));
    }

    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    private void tap(Widget w) {
        tap(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
    }

    private void tapConvoy(int id) {
        TotalPlayerInfo info = fg.findInfo(id);
        // Taps the centre of the convoy's icon bounds, which spread() has placed.
        tap(info.bound.x + info.bound.width / 2, info.bound.y + info.bound.height / 2);
    }

    private static Widget widget(String container, String id) {
        return CommonComponent.getUIPanel().findUIContainer(container).findWidget(id);
    }

    @SuppressWarnings("unchecked")
    private static MessageDialogue topDialog() throws Exception {
        // Reads UIPanel's private dialog list by reflection; the last entry is the one on top, and
        // an empty list gives null.
        Field f = UIPanel.class.getDeclaredField("dialogs");
        f.setAccessible(true);
        List<MessageDialogue> dialogs = (List<MessageDialogue>) f.get(CommonComponent.getUIPanel());
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** The first button of the top dialog (loot, OK), or null. */
    private static Widget firstButton() throws Exception {
        return topDialog().findWidget("");
    }

    private int requests(String key) {
        // Counts on a copy of the recorded keys, which take the form main/sub, such as 62/14.
        return Collections.frequency(new ArrayList<String>(server.requests), key);
    }

    /** A reply from the server: Integer int, Byte byte, Short short, Boolean boolean, Long long, String UTF. */
    private static void reply(int main, int sub, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Fields are written in order, big-endian, so literals must carry their type: a bare 5
        // becomes a four-byte int, (short) 2 becomes two bytes, and a String becomes a two-byte
        // length plus its UTF bytes; any other type fails the String cast.
        for (Object f : fields) {
            if (f instanceof Integer) out.writeInt((Integer) f);
            else if (f instanceof Byte) out.writeByte((Byte) f);
            else if (f instanceof Short) out.writeShort((Short) f);
            else if (f instanceof Boolean) out.writeBoolean((Boolean) f);
            else if (f instanceof Long) out.writeLong((Long) f);
            else out.writeUTF((String) f);
        }
        // Hands the segment straight to CommonProcessor.process on the test thread, with no
        // network round trip.
        CommonProcessor.process(new UWAPSegment(main, sub, bytes.toByteArray()));
    }

    /** The convoy list with one convoy more: id, run time, total time. */
    private void listWith(int id, int runtime, int total) throws Exception {
        // The short is the entry count, two here; each entry has six fields, beginning with id,
        // run time and total time, and the first entry is 2001.
        reply(62, 2, 5, 3, (short) 2, 2001, 60000, 600000, (byte) 0, 2, false, id, runtime, total, (byte) 2, 2, false);
        // Spreads again so that this reply's entries get their own rows too.
        spread();
    }

    private static void vip(int id, int payCount) {
        // Replaces any VIP info with this id by one carrying the given pay count.
        CommonData.vipInfos.remove(CommonData.findVipInfoById(id));
        CommonData.vipInfos.add(new VIPInfo(id, payCount, 10));
    }

    /** The highlighted quality ground, 1 to 5, by its colour. */
    private int highlighted() {
        int found = 0;
        for (int i = 1; i <= 5; i++) {
            // Samples the red channel at y 85 and x 140, 250, 360, 470 and 580; one bright ground
            // gives its number, none gives 0 and several give -1, so grounds 1 and 3 together give
            // -1.
            if ((screen.getPixel(140 + 110 * (i - 1), 85) >> 16 & 0xff) > 0xa0) {
                found = found == 0 ? i : -1;
            }
        }
        return found;
    }

    private void throttleOver() {
        // Two cycles of 6000 ms each get past the five-second wait between detail requests that
        // theDetailRequestWaitsFiveSecondsAfterATap checks.
        World.lastRunTime = 6000;
        fg.cycle();
        fg.cycle();
    }

    @Test
    public void findGoldShowsConvoysAndDetailLootsThroughABattleAndExitsHome() throws Exception {
        assertTrue(requests("62/1") > 0);
        int runtime = fg.findInfo(2002).getRuntime();
        int left = fg.findInfo(2002).surplusTime;
        frame();
        // One frame raises the run time, while run time plus time left stays the same.
        assertTrue(fg.findInfo(2002).getRuntime() > runtime);
        assertEquals(runtime + left, fg.findInfo(2002).getRuntime() + fg.findInfo(2002).surplusTime);
        throttleOver();
        tapConvoy(2002);
        // Tapping a convoy asks for its details once with 62/14 and shows them in a
        // ShowObjectDialog.
        waitFor(() -> requests("62/14") == 1 && fg.findInfo(2002).detail != null);
        assertTrue(topDialog() instanceof ShowObjectDialog);
        tap(firstButton()); // 掠夺
        // The loot goes through a battle and comes back to find gold with the convoy list present
        // again; exactly one 62/9 was sent.
        waitFor(() -> GameFunction.getCurrentFunction() == fg && fg.findInfo(2001) != null);
        assertEquals(1, requests("62/9"));

        tap(100, 440); // the chat area
        assertNotNull(CommonComponent.getUIPanel().findUIContainer("ui_chat"));
        tap(widget("ui_chat", "btnClose"));
        assertNull(CommonComponent.getUIPanel().findUIContainer("ui_chat"));

        // Exit returns home, removes the find-gold container and sends 62/12 once.
        tap(widget("everydayActivityFindGold", "exit"));
        frame();
        assertSame(GameFunction.getHome(), GameFunction.getCurrentFunction());
        assertNull(CommonComponent.getUIPanel().findUIContainer("everydayActivityFindGold"));
        waitFor(() -> requests("62/12") == 1);
    }

    @Test
    public void sendOpensTheEscortFormWhereRefreshAndStartWork() throws Exception {
        tap(widget("everydayActivityFindGold", "xuanbaoid"));
        waitFor(() -> CommonComponent.getUIPanel().findUIContainer(FORM) != null);
        frame();
        // Quality ground 1 is lit at first; after a confirmed refresh, the stub's reply lights
        // ground 3.
        assertEquals(1, highlighted());
        tap(widget(FORM, "btnRefresh"));
        tap(firstButton()); // OK
        waitFor(() -> requests("62/5") == 1 && highlighted() == 3);
        assertTrue(widget(FORM, "btnRefresh").isEnabled()); // a single refresh does not lock

        // Starting the escort sends 62/7, closes the form, clears its instance and adds the
        // player's own convoy 1001, after which the send button is off.
        tap(widget(FORM, "btnSongbao"));
        waitFor(() -> CommonComponent.getUIPanel().findUIContainer(FORM) == null);
        assertEquals(1, requests("62/7"));
        assertNull(EverydayActivitySelectEscort.instance);
        assertNotNull(fg.findInfo(1001));
        frame();
        assertFalse(widget("everydayActivityFindGold", "xuanbaoid").isEnabled());
    }

    @Test
    public void lootIsOfferedForOthersConvoysWithTimesLeftNotLootedByMeAndNeedsLootTimes() throws Exception {
        // Compared with 2001, each other convoy differs in one way that the test name lists: 2003
        // has a 0 where the others have 2, 2004 has true, and 1001 is the player's own id.
        reply(62, 2, 5, 3, (short) 4, 2001, 60000, 600000, (byte) 0, 2, false, 2003, 60000, 600000, (byte) 4, 0, false,
                2004, 60000, 600000, (byte) 3, 2, true, 1001, 0, 600000, (byte) 2, 2, false);
        spread();
        // Only 2001 gets a loot button; the other dialogs are closed by a tap outside, while
        // 2001's stays open for the steps below.
        for (int id : new int[] {2003, 2004, 1001, 2001}) {
            tapConvoy(id);
            assertEquals("convoy " + id, id == 2001, firstButton() != null);
            if (id != 2001) {
                tap(5, 5); // outside: closes it
                assertNull(topDialog());
            }
        }
        // With a loot pay count of 0, the loot button shows a message instead of starting a battle
        // and sends no 62/9.
        vip(CommonData.VIP_ID_TREASURE_LOOT, 0);
        frame();
        tap(firstButton());
        assertSame(fg, GameFunction.getCurrentFunction());
        assertFalse(topDialog() instanceof ShowObjectDialog); // the no-times message
        assertEquals(0, requests("62/9"));
    }

    @Test
    public void sendButtonIsOffWithoutSendTimesOrWhileTheOwnConvoyRuns() throws Exception {
        Widget send = widget("everydayActivityFindGold", "xuanbaoid");
        frame();
        assertTrue(send.isEnabled());
        vip(CommonData.VIP_ID_TREASURE_SEND, 0);
        frame();
        assertFalse(send.isEnabled());
        vip(CommonData.VIP_ID_TREASURE_SEND, 3);
        fg.setYunbao(true); // without an own convoy it is cleared
        frame();
        assertTrue(send.isEnabled());
        // Own convoy 1001 with run time 0 of 1000, so send stays off while it runs.
        listWith(1001, 0, 1000);
        fg.setYunbao(true);
        frame();
        assertFalse(send.isEnabled());
        // One 2000 ms cycle takes its 1000 left below zero.
        World.lastRunTime = 2000;
        fg.cycle(); // the own convoy leaves
        frame();
        assertTrue(send.isEnabled());
    }

    @Test
    public void aConvoyLeavesOnlyBelowZero() throws Exception {
        // Run time 960 of 1000 leaves 40: one 40 ms cycle brings it to exactly 0, where it stays,
        // and the next takes it below zero, where it is removed while 2001 remains.
        listWith(3001, 960, 1000);
        World.lastRunTime = 40;
        fg.cycle();
        assertEquals(0, fg.findInfo(3001).surplusTime);
        fg.cycle();
        assertNull(fg.findInfo(3001));
        assertNotNull(fg.findInfo(2001));
    }

    @Test
    public void rightHandMessagesKeepTheFourNewest() throws Exception {
        // Two pushes, each a count followed by that many strings, give a to e; the drawing shows
        // the four newest, newest first, so a is dropped.
        reply(62, 16, (short) 3, "a", "b", "c");
        reply(62, 16, (short) 2, "d", "e");
        final List<String> drawn = new ArrayList<String>();
        // A Graphics that records each string instead of drawing it.
        fg.drawRightMsg(new Graphics(new Canvas(screen)) {
            @Override
            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
            }
        });
        assertEquals("[e, d, c, b]", drawn.toString());
    }

    @Test
    public void theDetailRequestWaitsFiveSecondsAfterATap() throws Exception {
        throttleOver();
        // The first tap sends 62/14; a tap one second later shows a dialog but sends nothing, and
        // only after two 5000 ms cycles does a tap send the second request.
        tapConvoy(2001);
        waitFor(() -> requests("62/14") == 1);
        tap(5, 5);
        for (int i = 0; i < 25; i++) {
            frame(); // a second
        }
        tapConvoy(2002);
        assertTrue(topDialog() instanceof ShowObjectDialog);
        tap(5, 5);
        // Gives real time for any request to reach the stub before the count is checked.
        Thread.sleep(200);
        assertEquals(1, requests("62/14"));
        World.lastRunTime = 5000;
        fg.cycle();
        fg.cycle();
        tapConvoy(2002);
        waitFor(() -> requests("62/14") == 2);
    }

    @Test
    public void refreshAllIsOnlyOfferedAtPayCountOneAndLocksBothRefreshesOnceItSucceeds() throws Exception {
        // With pay count 2 the refresh-all button is off; after one refresh with pay count 1 it is
        // on, and a successful refresh-all turns both refresh buttons off.
        vip(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY, 2);
        tap(widget("everydayActivityFindGold", "xuanbaoid"));
        waitFor(() -> CommonComponent.getUIPanel().findUIContainer(FORM) != null);
        assertFalse(widget(FORM, "btnRefreshAll").isEnabled()); // pay count 2
        vip(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY, 1);
        tap(widget(FORM, "btnRefresh"));
        tap(firstButton()); // OK
        waitFor(() -> requests("62/5") == 1 && widget(FORM, "btnRefreshAll").isEnabled()); // pay count 1
        tap(widget(FORM, "btnRefreshAll"));
        tap(firstButton()); // OK
        waitFor(() -> requests("62/5") == 2 && !widget(FORM, "btnRefresh").isEnabled()); // result 1 of a refresh-all
        assertFalse(widget(FORM, "btnRefreshAll").isEnabled());
    }

    @Test
    public void theServersBattleQuestionLeadsToABattleThatReturns() throws Exception {
        // A pushed 49/5 carrying an int and a question opens the enterbattleresponse dialog;
        // accepting it leaves find gold, sends 49/6 and comes back.
        reply(49, 5, 2002, "玄武向你挑战，是否迎战？");
        assertEquals("enterbattleresponse", topDialog().id);
        tap(firstButton());
        assertNotSame(fg, GameFunction.getCurrentFunction()); // loading, then the battle
        waitFor(() -> requests("49/6") == 1 && GameFunction.getCurrentFunction() == fg);
    }
}
