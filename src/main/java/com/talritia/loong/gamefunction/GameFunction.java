/*
 * Provides an abstract base for game screens and a static registry of one instance per screen.
 * initFunctions must run first, because switchToFunction always goes through the loading screen.
 * That method passes the current and target screens to loading and then makes loading the current
 * screen. cycleFunction and paintFunction drive whichever screen is current. The class also holds
 * function items parsed from server bytes and the set of opened function ids.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;
import com.sumsharp.loong.Battle;
import com.sumsharp.loong.PlayerStageInfo;
import com.sumsharp.loong.Stage;
import com.sumsharp.loong.StageItems;
import com.sumsharp.loong.StageProgress;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * 功能信息基类
 */
public abstract class GameFunction {
    /**
     * @return the functionId
     */
    public int getFunctionId() {
        return functionId;
    }

    public static final int GAMEFUNC_TOSTAGE = 0;

    public static final int GAMEFUNC_ARENA = 1;

    public static final int GAMEFUNC_SHOP = 2;

    /**
     * IDs 0 to 13 are passed to the constructors in initFunctions. switchToFunction(int) has no
     * case for LOADING (0) or STAGEINTRO (9), so those ids do nothing there; those screens are
     * reached by object instead.
     */
    public static final int FUNCTION_ID_LOADING = 0;

    public static final int FUNCTION_ID_HOME = 1;

    public static final int FUNCTION_ID_BATTLE = 2;

    public static final int FUNCTION_ID_ARENA = 3;

    public static final int FUNCTION_ID_RECRUIT = 4;

    public static final int FUNCTION_ID_FARM = 5;

    public static final int FUNCTION_ID_STAGE = 6;

    public static final int FUNCTION_ID_HUNT = 7;

    public static final int FUNCTION_ID_STAGE_ELITE = 8;

    public static final int FUNCTION_ID_STAGEINTRO = 9;

    public static final int FUNCTION_ID_LOGO = 10;

    public static final int FUNCTION_ID_RELOGIN = 11;
    
    public static final int FUNCTION_ID_FINDGOLD = 12;
    
    public static final int FUNCTION_ID_GUILD = 13;

    // 游戏功能ID
    private int functionId;

    /**
     * These singletons are assigned in initFunctions and stay null until it runs.
     */
    private static Battle battle;

    private static ArenaFunction arena;

    private static FarmFunction farm;

    private static HomeFunction home;
    
    private static EverydayActivityFindGold findGold;

    private static LoadingFunction loading;

    private static GuildFunction guild;

    // 招募
    private static RecruitFunction recruitFunction;

    private static StageFunction stage;

    private static HuntFunction hunt;

    /**
     * This is a second StageFunction built with an extra leading argument of 1. getStageCurr
     * returns it only while it is the current screen.
     */
    private static StageFunction eliteStage;

    /**
     * switchToFunction substitutes this for a StageFunction when an unpassed intro stage applies.
     */
    private static StageIntroFunction stageIntro;

    private static LogoFunction logo;

    private static ReloginFunction relogin;

    public GameFunction(int functionId) {
        this.functionId = functionId;
    }

    /**
     * Returns false while loading is current, and so during every switch, since switchToFunction
     * makes loading current.
     */
    public static boolean isShowUI() {
        return currentFunction != loading;
    }

    /**
     * 初始化各功能模块实例。
     */
    public static void initFunctions() {
        battle = new Battle(FUNCTION_ID_BATTLE);
        home = new HomeFunction(FUNCTION_ID_HOME);
        loading = new LoadingFunction(FUNCTION_ID_LOADING);
        arena = new ArenaFunction(FUNCTION_ID_ARENA);
        recruitFunction = new RecruitFunction(FUNCTION_ID_RECRUIT);
        farm = new FarmFunction(FUNCTION_ID_FARM);
        stage = new StageFunction(FUNCTION_ID_STAGE);
        hunt = new HuntFunction(FUNCTION_ID_HUNT);
        eliteStage = new StageFunction(1, FUNCTION_ID_STAGE_ELITE);
        stageIntro = new StageIntroFunction(FUNCTION_ID_STAGEINTRO);
        logo = new LogoFunction(FUNCTION_ID_LOGO);
        // Built with no id argument, unlike the other screens.
        relogin = new ReloginFunction();
        findGold = new EverydayActivityFindGold(FUNCTION_ID_FINDGOLD);
        guild = new GuildFunction(FUNCTION_ID_GUILD);
    }

    /**
     * Cleared and refilled by loadFunctionItems; it is never appended to anywhere else.
     */
    private static List<GameFunctionItem> gameFunctionItems = new ArrayList<GameFunctionItem>();

    /**
     * Ids are stored as bytes, so an id of 200 becomes -56. openFunction and isFunctionOpened
     * apply the same cast, so lookups stay consistent.
     */
    private static List<Byte> openFunctions = new ArrayList<Byte>();

    /**
     * The data is an int count followed by that many int-length-prefixed item blocks. Any
     * IOException ends parsing silently and keeps the items loaded so far. openFuncs are added
     * regardless, and a null openFuncs throws a NullPointerException.
     */
    public static void loadFunctionItems(byte[] data, byte[] openFuncs) {
        gameFunctionItems.clear();
        openFunctions.clear();

        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

        try {
            int count = dis.readInt();
            for (int i = 0; i < count; ++i) {
                int len = dis.readInt();
                // Rejects lengths that are negative or larger than the bytes left; with len 10 and
                // 4 bytes remaining, the throw ends the parse.
                if (len < 0 || len > dis.available()) {
                    throw new IOException("invalid function item length: " + len);
                }
                byte[] item = new byte[len];
                // Because len is at most available() on an in-memory stream, this single read
                // fills item.
                dis.read(item);
                GameFunctionItem functionItem = new GameFunctionItem();
                functionItem.load(item);
                gameFunctionItems.add(functionItem);
            }
        } catch (IOException e) {

        }

        for (byte funcId : openFuncs) {
            openFunctions.add(Byte.valueOf(funcId));
        }
    }

    /**
     * 通用转向游戏功能界面控制
     * 
     * @param functionId
     */
    public static void switchToFunction(int functionId) {
        switch (functionId) {

            case GameFunction.FUNCTION_ID_HOME:
                switchToFunction(home);
                break;
            case GameFunction.FUNCTION_ID_BATTLE:
                switchToFunction(battle);
                break;
            case GameFunction.FUNCTION_ID_ARENA:
                switchToFunction(arena);
                break;
            case FUNCTION_ID_RECRUIT: // 招募
                switchToFunction(recruitFunction);
                break;
            case FUNCTION_ID_FARM:// 农场
                switchToFunction(farm);
                break;
            case FUNCTION_ID_STAGE:// 冒险
                switchToFunction(stage);
                break;
            case FUNCTION_ID_HUNT:// 狩猎
                switchToFunction(hunt);
                break;
            case FUNCTION_ID_STAGE_ELITE:// 精英副本
                switchToFunction(eliteStage);
                break;
            case FUNCTION_ID_LOGO:
                switchToFunction(logo);
                break;
            case FUNCTION_ID_RELOGIN:
                switchToFunction(relogin);
                break;
            case FUNCTION_ID_FINDGOLD:
            	switchToFunction(findGold);
            	break;
            case FUNCTION_ID_GUILD:// 公会
            	switchToFunction(guild);
            	break;
        }
    }

    /**
     * Runs loading.init, may redirect a stage switch to the intro screen, then hands the previous
     * and target screens to loading and makes loading current.
     */
    public static void switchToFunction(GameFunction func) {
        loading.init();
        // 从主城进入未通关的引导关卡时，先转到关卡介绍
        if (func instanceof StageFunction) {
            // The redirect applies only when leaving HomeFunction with a nonzero stageIntroId.
            if (currentFunction instanceof HomeFunction) {
                if (CommonData.player.stageIntroId != 0) {
                    StageFunction stage = (StageFunction) func;
                    // Matches when the stage has no open stage (-1) and the player's openProgress
                    // equals the intro id, or when the open stage equals the intro id.
                    if ((stage.getOpenStage() == -1
                            && CommonData.player.openProgress == CommonData.player.stageIntroId)
                            || stage.getOpenStage() == CommonData.player.stageIntroId) {
                        // The one intro id is split into stage, instance and progress ids by
                        // PlayerStageInfo.
                        int stageId = PlayerStageInfo
                                .getStageId(CommonData.player.stageIntroId);
                        int instanceId = PlayerStageInfo
                                .getInstanceId(CommonData.player.stageIntroId);
                        int progressId = PlayerStageInfo
                                .getProgressId(CommonData.player.stageIntroId);
                        Stage st = CommonData.player.stageInfo
                                .findStage(stageId);
                        if (st != null) {
                            StageItems si = st.getInstance(instanceId);
                            if (si != null) {
                                StageProgress sp = si.getProgress(progressId);
                                // Only an unpassed progress redirects, and stageIntro keeps the
                                // original stage as its destination.
                                if (!sp.passed) {
                                    func = stageIntro;
                                    stageIntro.setIntroStageId(stageId);
                                    stageIntro.setToFunction(stage);
                                }
                            }
                        }
                        // Cleared whenever the match succeeds, even if the stage was missing or
                        // already passed, so each intro id triggers at most one redirect check.
                        CommonData.player.stageIntroId = 0;
                    }
                }
            }
        }

        // loading receives the previous screen; after this, isShowUI stays false until the current
        // screen changes again.
        loading.switchTo(currentFunction, func);
        setCurrGameFunction(loading);
    }

    public static Battle getBattle() {
        return battle;
    }

    /**
     * Of these abstract methods, only cycle and paint are called in this class, plus init on the
     * loading screen.
     */
    public abstract void cycle();

    public abstract void paint(Graphics g);

    public abstract void init();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPrepared();

    /**
     * Empty defaults, so subclasses override only the input callbacks they need.
     */
    public void onClick(EventParam param) {

    }

    public void onScroll(EventParam param) {

    }

    public void onActionDown(EventParam param) {

    }

    public void onActionUp(EventParam param) {

    }

    public void prepare() {

    }

    public void opened() {

    }

    /**
     * Sets the screen directly, bypassing the loading screen and the intro redirect.
     */
    public static void setCurrGameFunction(GameFunction func) {
        currentFunction = func;
    }

    /**
     * @return 能否退出
     */
    public boolean responseExit() {
        return true;
    }

    /**
     * Null until first set; cycleFunction and paintFunction do nothing with it while it is null.
     */
    private static GameFunction currentFunction;

    public static void cycleFunction() {
        if (currentFunction != null) {
            currentFunction.cycle();
        }
    }

    public static void paintFunction(Graphics g) {
        // The current screen is painted only while the UI panel is transparent; otherwise the
        // whole view is filled black.
        if (CommonComponent.getUIPanel().isTransparent()) {
            if (currentFunction != null) {
                currentFunction.paint(g);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, World.viewWidth, World.viewHeight);
        }
    }

    public static HomeFunction getHome() {
        return home;
    }

    public static LoadingFunction getLoading() {
        return loading;
    }

    public static GameFunction getCurrentFunction() {
        return currentFunction;
    }

    public static RecruitFunction getRecruitFunction() {
        return recruitFunction;
    }

    public static FarmFunction getFarm() {
        return farm;
    }

    /**
     * Returns eliteStage only while it is current, otherwise the normal stage, even when the
     * current screen is not a stage at all.
     */
    public static StageFunction getStageCurr() {

        if (currentFunction == eliteStage) {
            return eliteStage;
        } else {
            return stage;
        }
    }

    public static StageFunction getStage() {
        return stage;
    }

    public static HuntFunction getHunt() {
        return hunt;
    }

    public static ArenaFunction getArenaFunction() {
        return arena;
    }

    public static StageFunction getEliteStage() {
        return eliteStage;
    }

    public static StageIntroFunction getStageIntro() {
        return stageIntro;
    }
    
    public static EverydayActivityFindGold getFindGold() {
        return findGold;
    }

    /**
     * Returns the first item with a matching id in load order, or null if none matches.
     */
    public static GameFunctionItem getGameFunctionItem(int id) {
        for (GameFunctionItem item : gameFunctionItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, so callers see later reloads and any changes they make
     * affect it.
     */
    public static List<GameFunctionItem> getGameFunctionItems() {
        return gameFunctionItems;
    }

    /**
     * Builds a new list on each call; it is empty if no item has that position.
     */
    public static List<GameFunctionItem> getGameFunctionItems(int pos) {
        List<GameFunctionItem> list = new ArrayList<GameFunctionItem>();
        for (GameFunctionItem item : gameFunctionItems) {
            if (item.getFunctionPosition() == pos) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Checking first keeps duplicates out of openFunctions.
     */
    public static void openFunction(int functionId) {

        if (!isFunctionOpened(functionId)) {
            openFunctions.add((byte) functionId);
        }
    }

    public static boolean isFunctionOpened(int functionId) {
        return openFunctions.contains((byte) functionId);
    }

    /**
     * @return the openFunctions
     */
    public static List<Byte> getOpenFunctions() {
        return openFunctions;
    }

    public static LogoFunction getLogo() {
        return logo;
    }

    public static ReloginFunction getRelogin() {
        return relogin;
    }
    
    public static GuildFunction getGuild() {
        return guild;
    }
}
