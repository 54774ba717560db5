/*
 * Tests how GameFunction switches between functions, loads function items from bytes, and chooses
 * when to show the stage intro. All of this goes through static GameFunction state, so setUp sets
 * the view size, rebuilds the function table and puts home back as current before every test.
 * Probe records its lifecycle calls so the order of release, prepare and init can be checked.
 * record and items build the byte layout that loadFunctionItems reads. The stage tests set
 * CommonData.player through player(), then switch with enter(), which does one switch followed by
 * one cycle.
 */
package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sumsharp.loong.PlayerStageInfo;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.sumsharp.stub.J2meTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/** Switching, function items, stage intro: the rules of GameFunction. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFunctionTest {
    /**
     * A function with id 99 whose lifecycle methods log to calls. The test sets prepared by hand
     * to decide when loading may end.
     */
    static class Probe extends GameFunction {
        List<String> calls = new ArrayList<String>();
        boolean prepared;
        Probe() { super(99); }
        public void cycle() { }
        public void paint(Graphics g) { }
        public void init() { calls.add("init"); }
        public void reset() { }
        public void release() { calls.add("release"); }
        public void prepare() { calls.add("prepare"); }
        /**
         * cycleFunction keeps showing the loading function while this returns false, so flipping
         * prepared is what lets the switch finish.
         */
        public boolean isPrepared() { return prepared; }
    }

    @Before
    public void setUp() {
        // The same size as the 800x480 bitmap in the paint test, so the sampled pixel (400, 470)
        // lies inside the view.
        World.viewWidth = 800;
        World.viewHeight = 480;
        // Rebuilds the registered functions. Without this, state from an earlier test would carry
        // over, because GameFunction is static.
        GameFunction.initFunctions();
        GameFunction.setCurrGameFunction(GameFunction.getHome());
    }

    @Test
    public void switchingGoesThroughLoadingAndIgnoresUnknownIds() {
        Probe from = new Probe();
        Probe to = new Probe();
        GameFunction.setCurrGameFunction(from);
        // The switch releases the old function and prepares the new one right away. init waits
        // until a cycle finds the new function prepared.
        GameFunction.switchToFunction(to);
        assertEquals("[release]", from.calls.toString());
        assertEquals("[prepare]", to.calls.toString());
        // Here prepared is still false, so this cycle lands on the loading function instead of the
        // target.
        GameFunction.cycleFunction();
        assertSame(GameFunction.getLoading(), GameFunction.getCurrentFunction());
        to.prepared = true;
        // With prepared now true, this cycle enters the target and calls init once, which gives
        // the log [prepare, init].
        GameFunction.cycleFunction();
        assertSame(to, GameFunction.getCurrentFunction());
        assertEquals("[prepare, init]", to.calls.toString());
        // Switching by id to loading, to the stage intro or to the unregistered id 99 leaves the
        // current function alone and adds no lifecycle calls.
        for (int id : new int[] {GameFunction.FUNCTION_ID_LOADING, GameFunction.FUNCTION_ID_STAGEINTRO, 99}) {
            GameFunction.switchToFunction(id);
        }
        assertSame(to, GameFunction.getCurrentFunction());
        assertEquals("[prepare, init]", to.calls.toString());
    }

    @Test
    public void aNonTransparentUiCoversTheSceneWithBlack() {
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        GameFunction.paintFunction(new Graphics(new Canvas(bitmap)));
        // With only home painted, this pixel has home's colour. It is the reference for the black
        // check below.
        assertEquals(0xff1e3c28, bitmap.getPixel(400, 470));
        UIContainer ui = new UIContainer("cover", new Composite(), "");
        // A container built on a default Composite is not transparent, so painting afterwards
        // blacks out the scene underneath it.
        CommonComponent.getUIPanel().pushUI(ui);
        try {
            GameFunction.paintFunction(new Graphics(new Canvas(bitmap)));
            assertEquals(0xff000000, bitmap.getPixel(400, 470));
        } finally {
            // Closed in finally because the UIPanel is shared, and a container left on it would
            // cover the scene in later tests.
            ui.close();
        }
    }

    private static byte[] record(int id, int pos, String name) throws IOException {
        // One item record: an id byte, a position byte, then writeUTF's two-byte length followed
        // by the name. For example, record(4, 2, "招募") is 1 + 1 + 2 + 6 = 10 bytes.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(id);
        d.writeByte(pos);
        d.writeUTF(name);
        return b.toByteArray();
    }

    /** count, then (length, record) pairs; a negative length stands as given. */
    private static byte[] items(int count, Object... lengthsAndRecords) throws IOException {
        // First a four-byte count, then each Integer as a four-byte length and each byte array
        // copied raw. The count need not match what follows: items(2, len, gold, -1) claims two
        // records but gives the second one no bytes.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(count);
        for (Object o : lengthsAndRecords) {
            if (o instanceof Integer) {
                d.writeInt((Integer) o);
            } else {
                d.write((byte[]) o);
            }
        }
        return b.toByteArray();
    }

    @Test
    public void functionItemsLoadUntilABadRecord() throws IOException {
        byte[] gold = record(12, 1, "天界寻宝");
        byte[] recruit = record(4, 2, "招募");
        // Both records are kept and id 12 is the only open function. recruit is the only record
        // written with 2 as its second byte, and the overload called with 2 yields one item.
        GameFunction.loadFunctionItems(items(2, gold.length, gold, recruit.length, recruit), new byte[] {12});
        assertEquals(2, GameFunction.getGameFunctionItems().size());
        assertEquals("天界寻宝", GameFunction.getGameFunctionItem(12).getName());
        assertEquals(1, GameFunction.getGameFunctionItems(2).size());
        // a negative length, a length past the end, and a record too short for its fields
        for (byte[] data : new byte[][] {items(2, gold.length, gold, -1), items(2, gold.length, gold, 99, gold),
                items(3, gold.length, gold, 2, new byte[] {4, 1}, gold.length, gold)}) {
            // Each data set starts with a good record. The size of 1 shows three things: a reload
            // replaces the earlier two items rather than adding to them, loading stops at the bad
            // record, and the third set's valid gold record after the bad one is never read.
            GameFunction.loadFunctionItems(data, new byte[0]);
            assertEquals(1, GameFunction.getGameFunctionItems().size());
            assertEquals(0, GameFunction.getOpenFunctions().size());
        }
    }

    @Test
    public void functionIdsAreKeptAsBytesAndHomeOffersOnlyOpenedOnes() throws IOException {
        byte[] a = record(12, 1, "天界寻宝");
        // -56 is the byte that 200 becomes when cast, since 200 - 256 = -56.
        byte[] b = record(-56, 0, "二百");
        byte[] c = record(3, 0, "竞技场");
        GameFunction.loadFunctionItems(items(3, a.length, a, b.length, b, c.length, c), new byte[] {12});
        // openFunction(200) matches the record stored as -56, so ids are compared as bytes. A
        // second call does not add a duplicate, which leaves exactly two open ids: 12 and -56.
        GameFunction.openFunction(200);
        GameFunction.openFunction(200);
        assertTrue(GameFunction.isFunctionOpened(-56));
        assertEquals(2, GameFunction.getOpenFunctions().size());
        List<String> offered = new ArrayList<String>();
        for (GameFunctionItem item : GameFunction.getHome().getOfferedItems()) {
            offered.add(item.getName());
        }
        // Home offers only opened items; id 3 is left out. b comes before a even though a was
        // loaded first. b has position 0 and a has position 1.
        assertEquals("[二百, 天界寻宝]", offered.toString());
    }

    private static void player(int introId, int openProgress, boolean passed) {
        // The intro is shown only when stageIntroId matches the progress the player is entering,
        // and the progress entry below is not yet passed.
        CommonData.player.stageIntroId = introId;
        CommonData.player.openProgress = openProgress;
        CommonData.player.stageInfo = new PlayerStageInfo();
        CommonData.player.stageInfo.addProgress(1, 1, 2, passed);
    }

    private static GameFunction enter(int functionId) {
        // One cycle is enough to land on either the stage or the intro, as the assertions that use
        // this show.
        GameFunction.switchToFunction(functionId);
        GameFunction.cycleFunction();
        return GameFunction.getCurrentFunction();
    }

    @Test
    public void aPendingStageIntroShowsBeforeTheStage() {
        player(10102, 10102, false);
        assertSame(GameFunction.getStageIntro(), enter(GameFunction.FUNCTION_ID_STAGE));
        // The pending intro id is cleared as soon as the intro is chosen, so the intro shows only
        // once.
        assertEquals(0, CommonData.player.stageIntroId);
        // Clicking the intro continues to the stage on the next cycle.
        GameFunction.getStageIntro().onClick(null);
        GameFunction.cycleFunction();
        assertSame(GameFunction.getStage(), GameFunction.getCurrentFunction());

        GameFunction.setCurrGameFunction(GameFunction.getHome());
        player(10102, 10101, false);
        // The elite stage compares against its own open stage, 10102, rather than openProgress,
        // 10101, so the intro still shows.
        GameFunction.getEliteStage().setOpenStage(10102);
        assertSame(GameFunction.getStageIntro(), enter(GameFunction.FUNCTION_ID_STAGE_ELITE));
    }

    @Test
    public void noIntroWhenPassedUnmatchedOrNotFromHome() {
        player(10102, 10102, true);
        // A passed stage skips the intro, yet the id is still cleared to 0.
        assertSame(GameFunction.getStage(), enter(GameFunction.FUNCTION_ID_STAGE));
        assertEquals(0, CommonData.player.stageIntroId);

        GameFunction.setCurrGameFunction(GameFunction.getHome());
        player(10102, 10101, false);
        assertSame(GameFunction.getStage(), enter(GameFunction.FUNCTION_ID_STAGE));
        // Progress 10101 does not match id 10102, so the id is kept for later.
        assertEquals(10102, CommonData.player.stageIntroId);

        // Entering from farm instead of home gives no intro and keeps the id, even though the id
        // matches.
        GameFunction.setCurrGameFunction(GameFunction.getFarm());
        player(10102, 10102, false);
        assertSame(GameFunction.getStage(), enter(GameFunction.FUNCTION_ID_STAGE));
        assertEquals(10102, CommonData.player.stageIntroId);
    }
}
