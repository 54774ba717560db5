/*
 * Tests the recruit form's soul refining against the requests it sends and the 123 replies it
 * takes in. The first test runs the whole game against GameServer, which replays a sample file,
 * and taps the activity's real decor view. The other tests use open(), which accepts the game's
 * connection on a local ServerSocket: req() reads and checks each request segment, and reply()
 * pushes a 123/sub segment straight into CommonProcessor. Rows are steered through the player's
 * soul 0 data. Widgets are found on the frmRecruit container and tapped through the UIPanel.
 */
package com.talritia.loong.ui.frm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sumsharp.loong.LoongActivity;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;
import com.sumsharp.loong.common.CommonProcessor;
import com.sumsharp.loong.common.Utilities;
import com.sumsharp.loong.common.data.Player;
import com.sumsharp.loong.net.UWAPSegment;
import com.sumsharp.stub.GameServer;
import com.sumsharp.stub.J2meTestRunner;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.UIPanel;
import com.talritia.loong.ui.frm.data.PropertyData;
import com.talritia.loong.ui.frm.data.RefiningData;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Soul refining, then FrmRecruitRefining's rules: locks, smelting, activating, upgrading, the 123 replies. */
@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FrmRecruitRefiningTest {
    private final UIPanel ui = CommonComponent.getUIPanel();
    private ActivityController<LoongActivity> game;
    private Closeable server;
    private DataInputStream requests;

    private void start(int port) {
        // Must be set before setup(), because the activity is built with it and connects to this
        // port.
        System.setProperty("loong.server.port", "" + port);
        game = Robolectric.buildActivity(LoongActivity.class).setup();
    }

    /** Also before: another test of this sandbox may leave it open. */
    @Before
    @After
    public void closeForms() {
        if (FrmRecruitRefining.instance != null) {
            FrmRecruitRefining.instance.closeUI();
        }
        if (ui.findUIContainer("frmVIP") != null) {
            ui.findUIContainer("frmVIP").close();
        }
        ui.clearMessageDialogue();
    }

    @After
    public void stop() throws Exception {
        // Runs after closeForms. Either path sets server (the GameServer or the ServerSocket), and
        // it is closed only after the activity is torn down.
        game.pause().stop().destroy();
        server.close();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 250 times, sleeping 20 ms and advancing the main looper by 40 ms each time:
        // about 5 s of real time and 10 s of looper time. The final assert turns a timeout into a
        // failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        assertTrue(done.getAsBoolean());
    }

    private static RefiningData soul(int unit, int i) {
        // Unit -1 means the player's own refining data; any other unit is the pet with that id. i
        // is the soul index.
        return (unit == -1 ? CommonData.player : CommonData.player.getPet(unit)).getRecruitRefingData().getRefiningData(i);
    }

    private static void touch(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point, dispatched to the real
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void recruitOpensSoulRefiningOnTheServersSoulsAndClosingGoesHome() throws Exception {
        GameServer gs = new GameServer("src/test/resources/game-sample.txt", 0);
        server = gs;
        start(gs.getPort());
        // Home, pet 201 and the pet's soul 0 (id 21) must all have arrived from the server before
        // tapping makes sense.
        await(() -> GameFunction.getCurrentFunction() == GameFunction.getHome() && CommonData.player.getPet(201) != null
                && soul(201, 0).getId() == 21);
        View view = game.get().getWindow().getDecorView();
        touch(view, 120, 222); // 招募
        await(() -> ui.findUIContainer("frmRecruit") != null);
        assertSame(GameFunction.getRecruitFunction(), GameFunction.getCurrentFunction());
        Widget tabs = w("yeQian");
        // Three quarters of the way down the tab strip hits the lower tab.
        touch(view, tabs.getX() + 5, tabs.getY() + tabs.getHeight() * 3 / 4); // the pet's tab
        touch(view, w("btnSoulUpStar").getX() + 5, w("btnSoulUpStar").getY() + 5);
        await(() -> soul(201, 0).getCurLevel() == 3); // 123/3 -> 123/4 into the pet's soul
        // Only the pet's soul moved; the player's soul 0 keeps level 2.
        assertEquals(2, soul(-1, 0).getCurLevel());
        touch(view, w("btnClose").getX() + 5, w("btnClose").getY() + 5);
        await(() -> GameFunction.getCurrentFunction() == GameFunction.getHome());
        assertNull(ui.findUIContainer("frmRecruit"));
    }

    /** The game against the test's own socket; the form on the player's soul 0 (level 2). */
    private void open(long currency, int freeCount, int row1State) throws Exception {
        // Port 0 picks a free port. Backlog 1 on loopback accepts the game's single connection.
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The 5 s timeouts on accept and on reads make a missing connection or request fail
        // instead of hanging.
        ss.setSoTimeout(5000);
        server = ss;
        start(ss.getLocalPort());
        Socket s = ss.accept();
        s.setSoTimeout(5000);
        requests = new DataInputStream(s.getInputStream());
        // The game's first segment must be 1/1. Reading it drains it, so later req calls see only
        // the form's requests.
        req(1, 1, 0);
        Player player = new Player();
        player.currency = currency;
        // The global player is replaced before the form is built, so the form reads this currency
        // and these souls.
        CommonData.player = player;
        GameFunction.getGuild().setRefiningFreeCount(freeCount);
        // Costs are picked by the number of locks: with one locked row a smelt costs 20.
        GameFunction.getGuild().setRefiningCosts(new int[] {10, 20, 40});
        RefiningData soul = soul(-1, 0);
        soul.setId(11);
        soul.setCurLevel(2);
        soul.setEnableNeedCoins(20);
        for (int row = 0; row < 3; row++) {
            // Row 0 is active (state 1). Row 1 takes row1State, and row 2 starts at state 2, which
            // is not active. Lock 2 means unlocked; tapping a box toggles it to 1 and back again.
            soul.getPropertyData(row).setState(row == 0 ? 1 : row == 1 ? row1State : 2);
            soul.getPropertyData(row).setLock(2);
        }
        // Building the form is enough to put frmRecruit on the panel, which w() relies on.
        new FrmRecruitRefining();
    }

    private int[] req(int main, int sub, int n) throws Exception {
        // Blocks until a segment arrives or the 5 s socket timeout hits. It then reads n four-byte
        // ints from the body.
        UWAPSegment seg = UWAPSegment.read(requests);
        assertEquals(main + "/" + sub, seg.mainType + "/" + seg.subType);
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = seg.readInt();
        }
        return values;
    }

    private void nothingSent() throws Exception {
        // Only meaningful once every earlier request has been read with req. Any byte left after
        // 150 ms counts as a request.
        Thread.sleep(150);
        assertEquals(0, requests.available());
    }

    private static byte[] bytes(Object... fields) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (Object f : fields) {
            if (f instanceof Integer) {
                d.writeInt((Integer) f);
            } else if (f instanceof Long) {
                d.writeLong((Long) f);
            } else if (f instanceof Short) {
                d.writeShort((Short) f);
            } else if (f instanceof String) {
                d.writeUTF((String) f);
            } else {
                // A byte array goes in with a four-byte length first, so nested bytes(...) calls
                // form length-prefixed sub-records.
                d.writeInt(((byte[]) f).length);
                d.write((byte[]) f);
            }
        }
        return b.toByteArray();
    }

    private static void reply(int sub, Object... fields) throws Exception {
        // Handled on the test thread without going through the socket, as if the server had
        // answered with main type 123.
        CommonProcessor.process(new UWAPSegment(123, sub, bytes(fields)));
    }

    private static PropertyData row(int i) {
        return soul(-1, 0).getPropertyData(i);
    }

    private Widget w(String id) {
        return ui.findUIContainer("frmRecruit").findWidget(id);
    }

    private void tap(Widget t) {
        // The centre of the widget, sent straight to the panel with codes 32768 and then 32769.
        int x = t.getX() + t.getWidth() / 2;
        int y = t.getY() + t.getHeight() / 2;
        ui.handleTouch(32768, x, y);
        ui.handleTouch(32769, x, y);
    }

    /** A tap on its centre reaches it (through the lock marks). */
    private boolean takesTaps(String id) {
        Widget t = w(id);
        // True only when the container resolves the centre to this exact widget. A hidden box, or
        // one under another widget, fails.
        return ui.findUIContainer("frmRecruit").widgetAt(t.getX() + t.getWidth() / 2, t.getY() + t.getHeight() / 2) == t;
    }

    @SuppressWarnings("unchecked")
    private List<MessageDialogue> dialogs() throws Exception {
        // The panel's private dialog list, read by reflection. The last entry is taken as the top
        // dialog.
        Field f = UIPanel.class.getDeclaredField("dialogs");
        f.setAccessible(true);
        return (List<MessageDialogue>) f.get(ui);
    }

    /** Presses OK, the left button of the top dialog. */
    private void ok() throws Exception {
        MessageDialogue md = dialogs().get(dialogs().size() - 1);
        // For example, with a 20 px font, pad is 10 and the touch lands 14 px left of the dialog's
        // middle and 14 px above its bottom.
        int pad = Utilities.font.getHeight() / 2;
        int x = md.getX() + md.getWidth() / 2 - pad - 4;
        int y = md.getY() + md.getHeight() - pad - 4;
        ui.handleTouch(32768, x, y);
        ui.handleTouch(32769, x, y);
    }

    @Test
    public void lockBoxesTakeTapsOnlyWithinTheLimits() throws Exception {
        open(300, 1, 1);
        // With two active rows, boxes 0 and 1 take taps. Row 2 is not active, so its box does not.
        assertTrue(takesTaps("imgLockBox0") && takesTaps("imgLockBox1") && !takesTaps("imgLockBox2"));
        tap(w("imgLockBox0"));
        assertEquals(1, row(0).getLock());
        // Once row 0 is locked, the other active row can no longer be locked.
        assertTrue(takesTaps("imgLockBox0") && !takesTaps("imgLockBox1"));
        tap(w("imgLockBox0"));
        assertEquals(2, row(0).getLock());
        // soul 1 (level 0) hides the rows; back on soul 0 both boxes work again
        tap(w("btnYuan1"));
        assertFalse(takesTaps("imgLockBox0"));
        tap(w("btnYuan0"));
        assertTrue(takesTaps("imgLockBox0") && takesTaps("imgLockBox1"));
        // with row 1 not active, no box takes taps
        row(1).setState(2);
        tap(w("btnYuan0"));
        assertFalse(takesTaps("imgLockBox0") || takesTaps("imgLockBox1"));
    }

    @Test
    public void smeltingIsFreeThenCostsByLocksElseOffersVip() throws Exception {
        open(20, 1, 1);
        tap(w("imgLockBox0"));
        tap(w("btnRefinery"));
        // The request is the unit -1, soul id 11, then one (row, lock) pair per row with rows
        // counted from 1: (1,1), (2,2) and (3,2).
        assertArrayEquals(new int[] {-1, 11, 1, 1, 2, 2, 3, 2}, req(123, 5, 8));
        // A short row count of 2, two length-prefixed row records and a trailing 0. The second
        // record's 6 becomes row 1's mark.
        reply(6, (short) 2, bytes(0, 1, 1, 1, 120, "a", 2), bytes(0, 6, 1, 2, 8, "b", 3), 0);
        // The free smelt is used up. No dialog appears, and the player's lock on row 0 survives
        // the reply.
        assertEquals(0, GameFunction.getGuild().getRefiningFreeCount());
        assertEquals(6, row(1).getMark());
        assertEquals(1, row(0).getLock());
        assertTrue(dialogs().isEmpty());
        tap(w("btnRefinery")); // one lock costs 20, all the player has
        req(123, 5, 8);
        // Clears whatever the paid smelt left, so ok() later presses the dialog shown by the next
        // tap.
        ui.clearMessageDialogue();
        CommonData.player.currency = 19;
        // At 19, one short of the one-lock cost of 20, confirming opens frmVIP instead of sending
        // a request.
        tap(w("btnRefinery"));
        ok();
        nothingSent();
        UIContainer vip = ui.findUIContainer("frmVIP");
        assertNotNull(vip);
        tap(vip.findWidget("btnClose"));
        assertNull(ui.findUIContainer("frmVIP"));
        // Closing the VIP panel leaves the recruit form open underneath it.
        assertNotNull(ui.findUIContainer("frmRecruit"));
    }

    @Test
    public void activateSendsRows1And2As2And3AndTheReplyFillsThatRow() throws Exception {
        open(300, 1, 2);
        tap(w("btn_JiHuo1"));
        ok();
        // Row index 1 goes out as 2, after the unit -1 and soul id 11.
        assertArrayEquals(new int[] {-1, 11, 2}, req(123, 9, 3));
        // The reply puts row 1 into state 1 with value 40, so its lock box now takes taps.
        reply(26, 0, 11, 0, 2, 1, 2, 40, "c", 1);
        assertEquals(1, row(1).getState());
        assertEquals(40, row(1).getValue());
        assertTrue(takesTaps("imgLockBox1"));
        // row 2's button is hidden while two rows are laid out; its handler sends 3
        w("btn_JiHuo2").handleEvent(new Event(3, new EventParam()));
        ok();
        assertArrayEquals(new int[] {-1, 11, 3}, req(123, 9, 3));
        // A reply carrying -1 in place of row data changes nothing and leaves no dialog open.
        reply(26, 0, -1); // none: the row stays as it was
        assertEquals(2, row(2).getState());
        assertEquals(40, row(1).getValue());
        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void upgradeGoesOnlyBelowLevel4() throws Exception {
        open(300, 1, 1);
        tap(w("btnSoulUpStar"));
        // Level 2 is below 4, so the upgrade request carries the unit -1 and soul id 11.
        assertArrayEquals(new int[] {-1, 11}, req(123, 3, 2));
        // The reply sets soul 11 to level 4 and refills row 0 with value 15 from its nested row
        // record.
        reply(4, 11, 4, 5001, "石", 2, 50L, 1, 0, 20, 2, (short) 1, bytes(0, 3, 1, 2, 15, "d", 1));
        assertEquals(4, soul(-1, 0).getCurLevel());
        assertEquals(15, row(0).getValue());
        // full: no request, the button off and the needs hidden
        assertFalse(w("btnSoulUpStar").isEnabled());
        assertFalse(takesTaps("txtSoulStarUpNeedData"));
        // The handler, called directly on the disabled button, still sends nothing, so the level
        // check does not rely only on the button being disabled.
        w("btnSoulUpStar").handleEvent(new Event(3, new EventParam()));
        nothingSent();
    }
}
