/*
 * Runs a treasure-convoy screen where players' convoys crawl across a track and can be opened for
 * details or picked for a loot battle. init loads the images, builds a full-screen widget tree and
 * pushes it as the "everydayActivityFindGold" container, which release later closes by that name.
 * Convoy entries arrive through addSendInfo into the sorted vecPlayerInfo; cycle advances them,
 * drops expired ones and refreshes the counters, and paint draws them and decides whether the send
 * button is enabled. Requests go out as 62/1 (list refresh), 62/14 (details), 62/9 (loot), 62/12
 * (leave) and 49/6 (enter battle). cycle and paint read widgets and images that only init creates,
 * so init must run first.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.sumsharp.loong.LoongActivity;
import com.sumsharp.loong.ResolutionHelper;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;
import com.sumsharp.loong.common.Tool;
import com.sumsharp.loong.common.Utilities;
import com.sumsharp.loong.common.VIPInfo;
import com.sumsharp.loong.common.data.AbstractUnit;
import com.sumsharp.loong.common.data.Chat;
import com.sumsharp.loong.net.UWAPSegment;
import com.torberio.games.xiaojiang.tmnb.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class EverydayActivityFindGold extends GameFunction
{
    /**
     * Full-screen background made straight from a drawable resource, so release frees it by
     * reference rather than by image name like the other images.
     */
    private Image tianjiexunbao;
    private Image title;
    private Image dichenImg;
    private Image picExitToHome;
    private Image picExitToHomex;
    private Image heidichenImg;
    /**
     * The labels below are created in init and retitled every cycle; until init runs they are
     * null.
     */
    private Label lblMoney = null;
    private Label lblCurrency = null;
    private Label lblCredit = null;
    private Label lbltime = null;
    private Label lbllootedtimes = null;
    private Label lblchargetimes = null;
    private Button btnXunbao;
    /**
     * Set through setYunbao and cleared by cycle when the player has no entry of their own; while
     * true, paint keeps the send button disabled.
     */
    private boolean isYunbao = false;
    private int winCredit;
    private int winMoney;
    private String winMsg;
    /**
     * Base values in unscaled pixels; init converts both in place to screen pixels, and endPosX -
     * startPosX is the track width used for icon positions.
     */
    private int startPosX = 20;
    private int endPosX = 750;
    private int lootedtimes = -1;	//可掠夺次数
    private int chargetimes = -1;	//可运宝次数
    private int startMyselfTime = -1;	//运宝时间
    /**
     * Kept sorted with Collections.sort after each insert, and addSendInfo keeps at most one entry
     * per myselfID.
     */
    private Vector<TotalPlayerInfo> vecPlayerInfo = new Vector<TotalPlayerInfo>();
    /**
     * Read only when OK is pressed in the EnterBattleResponse dialog, so it must be set before
     * that press.
     */
    private int battleFriendID;
    public MessageDialogue mdpre;
    private boolean prepared = false;
    /**
     * Newest message first, never more than four entries; setChatMsg locks on this vector while
     * changing it.
     */
    private Vector<StringDraw> chatMsg = new Vector<StringDraw>();
    private int movePosX;

    /**
     * Each string is inserted at index 0, so within one call the last array element ends up on
     * top. Example: [a,b,c] with {x,y} becomes [x,a,b,c], then [y,x,a,b,c], then is trimmed from
     * the end to [y,x,a,b]. Lines wrap at 240 scaled pixels.
     */
    public void setChatMsg(String[] chat) {
        int width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(240);
        synchronized(chatMsg) {
            for(int i = 0; i < chat.length; i++) {
                chatMsg.insertElementAt(new StringDraw(chat[i], width, -1), 0);
            }
            while(chatMsg.size() > 4) {
                chatMsg.remove(chatMsg.size() - 1);
            }
        }
    }

    public EverydayActivityFindGold(int functionId) {
        super(functionId);
    }

    public int getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(int winMoney) {
        this.winMoney = winMoney;
    }

    public String getWinMsg() {
        return winMsg;
    }

    public void setWinMsg(String winMsg) {
        this.winMsg = winMsg;
    }

    public int getWinCredit() {
        return winCredit;
    }

    public void setWinCredit(int winCredit) {
        this.winCredit = winCredit;
    }

    public void setLootedtimes(int times) {
        this.lootedtimes = times;
    }

    public void setChargetimes(int times) {
        this.chargetimes = times;
    }

    @Override
    public void prepare() {
        // Asks for the convoy list with an empty 62/1 segment, the same request the refresh button
        // sends.
        UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 1);
        Utilities.sendRequest(segment);
    }

    @Override
    public void init() {
        // Stops current media without resuming it, then starts media 1 for this screen.
        MediaManager.getInstance().pauseAllMediaNoResume();
        MediaManager.getInstance().playMedia(1);
        // An IOException stops loading at the failing image, leaving it and every image after it
        // unset.
        try {
            tianjiexunbao = Image.createFullScreenImage(LoongActivity.instance, R.drawable.tianjiexunbao);
            title = ImageManager.getImage("tianjiexunbao_title");
            picExitToHome = ImageManager.getImage("tianjie");
            picExitToHomex = ImageManager.getImage("tianjieanxia");
            heidichenImg = ImageManager.getImage("tianjiexunbaoheidichen");
            dichenImg = ImageManager.getImage("tianjiexunbaodichen");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Rescales the fields in place, so the track is measured in screen pixels from here on.
        startPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(startPosX);
        endPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(endPosX);

        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

        // The root composite spans the whole view and catches taps on convoy icons, which are
        // painted rather than being widgets.
        Composite main = new Composite();
        main.setStyle(Widget.STYLE_NONE);
        main.setScaled(true);
        main.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
        main.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                // Event 3 is treated as the tap here and in every button handler below.
                if (e.event == 3) {
                    EventParam param = e.param;
                    int px = param.eventX;
                    int py = param.eventY;
                    int[] buttonIds = new int[0];

                    // Walks from the end because paint draws in index order, so the last matching
                    // entry is the icon drawn on top where icons overlap.
                    for (int i = vecPlayerInfo.size() - 1; i >= 0; i--) {
                        if (vecPlayerInfo.get(i).bound.containsPoint(px, py)) {
                            final TotalPlayerInfo  info = vecPlayerInfo.elementAt(i);
                            String[] buttons;
                            // No loot button when the target has no rob count left, is the
                            // player's own convoy, or was already looted by this player.
                            if (info.canrobberytimes == 0 || info.myselfID == CommonData.player.id || info.lootByMyself) {
                            	buttons = new String[0];
                            }
                            else
                            {
                            	buttons = new String[]{Utilities.getLocalizeString(R.string.EverydayActivityFind_btn)};
                            }
                            
                            // The detail request is sent only while the throttle counter is 0;
                            // clearing isclickRequest lets cycle start counting. The dialog opens
                            // either way.
                            if (clickPlayerInfo == 0) {
                            	isclickRequest = false;
                                UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 14);
                                try {
                                    // Payload order is target id, then that target's remaining rob
                                    // count.
                                    segment.writeInt(info.myselfID);
                                    segment.writeInt(info.canrobberytimes);
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                Utilities.sendRequest(segment);
                            }
                            // The dialog shows the tapped entry as its content and is anchored at
                            // the tap point.
                            ShowObjectDialog msg = new ShowObjectDialog("gridChat", info, -1, MessageDialogue.MSG_BUTTON_OK, buttonIds, buttons, param.pointX, param.pointY, null);
                            CommonComponent.getUIPanel().pushMessageDialog(msg);
                            msg.setButtonHandler(new MsgButtonHandler() {
                                @Override
                                public void buttonPressed(int button) {
                                    // The button index is not checked, so any button press lands
                                    // here. The loot goes ahead only while the server-reported
                                    // loot count is positive. It switches to the battle with find gold
                                    // as the return function, then sends 62/9 with the target id.
                                    if (lootedtimes > 0) {
                                        switchToFunction(FUNCTION_ID_BATTLE);
                                        getBattle().setReturnFunction(FUNCTION_ID_FINDGOLD);
                                        Utilities.sendRequest((byte) 62, (byte) 9, info.myselfID);
                                    } else {
                                        MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.EverydayActivityFind_notimes), true,
                                                MessageDialogue.MSG_BUTTON_OK, null);
                                        md.adjustPosition();
                                        CommonComponent.getUIPanel().pushMessageDialog(md);
                                    }
                                }
                            });
                            // Stops at the first hit so one tap opens one dialog.
                            break;
                        }
                    }
                    // Any tap on the root is consumed, even when no icon was hit.
                    return true;
                }
                return false;
            }
        });

        String strButtonBack = Utilities.getLocalizeString(R.string.IgbCreator_btnBack);
        // Leave button: event 32768 swaps in the pressed image and 32769 restores the normal one.
        final Button exit = new Button("exit", strButtonBack);
        exit.setbackgroudImage(picExitToHome);
        exit.addEventHandler(new EventHandler()
        {
            @Override
            public boolean handleEvent(Event e)
            {
                if (e.event == 3) {
                    // Only acts when this function is the current one. It then sends 62/12 before
                    // switching to home.
                    if (getCurrentFunction() == getFindGold()) {
                        UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 12);
                        Utilities.sendRequest(segment);
                        switchToFunction(FUNCTION_ID_HOME);
                    }
                    return true;
                } else if (e.event == 32768) {
                    exit.setbackgroudImage(picExitToHomex);
                } else if (e.event == 32769) {
                    exit.setbackgroudImage(picExitToHome);
                }
                return false;
            }
        });

        // Anchored from the right edge: x is viewWidth minus 230 scaled pixels, y is 5, size 134
        // by 60 scaled.
        final Button btnRefresh = new Button("refresh", "");
        btnRefresh.setScaled(true);
        btnRefresh.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(230),
                5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(134), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
        btnRefresh.setbackgroudImage("songbao_shuaxin");
        btnRefresh.addEventHandler(new EventHandler()
        {
            @Override
            public boolean handleEvent(Event e)
            {
                if (e.event == 3) {
                    // Shows a system note, plays sound 0, then asks for the list again with 62/1.
                    MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.EverydayActivityFindGold_Refresh), null);
                    MediaManager.getInstance().playSound(0, 0);
                    UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 1);
                    Utilities.sendRequest(segment);
                    return true;
                } else if (e.event == 32768) {
                    btnRefresh.setbackgroudImage("songbao_shuaxinanxia");
                } else if (e.event == 32769) {
                    btnRefresh.setbackgroudImage("songbao_shuaxin");
                }
                return false;
            }
        });

        // The coin icons and value labels use fixed unscaled bounds: lblCurrency at x 66 beside
        // the icon at 10, lblMoney at 208 beside the icon at 146.
        Button btnYuanbao = new Button("btnYuanbao", "");
        btnYuanbao.setBound(new Rectangle(10, 10, 62, 30));
        btnYuanbao.setbackgroudImage("yuanbao");

        Button btnTongqian = new Button("btnTongqian", "");
        btnTongqian.setBound(new Rectangle(146, 10, 62, 30));
        btnTongqian.setbackgroudImage("tongqian");

        // The initial text is the raw number; cycle replaces it with Utilities.getMoneyString
        // every frame.
        lblMoney = new Label("" + CommonData.player.money);
        lblMoney.setBound(new Rectangle(208, 10, 140, 30));

        lblCurrency = new Label("" + CommonData.player.currency);
        lblCurrency.setBound(new Rectangle(66, 10, 140, 30));

        // Three caption rows sit 95, 65 and 41 scaled pixels above the bottom, 145 scaled left of
        // centre, each two font lines tall. Their value labels share the same rows further right.
        Label chargettimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayActivityFind_msg2));
        chargettimesMsg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        chargettimesMsg.setScaled(true);
        chargettimesMsg.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(145),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
                World.viewWidth >> 1, chargettimesMsg.getFont().getHeight() << 1));
        // Labels over the bottom strip ignore events so taps reach the widgets beneath.
        chargettimesMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        Label lootedtimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
        lootedtimesMsg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        lootedtimesMsg.setScaled(true);
        lootedtimesMsg.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(145),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(65),
                World.viewWidth >> 1, lootedtimesMsg.getFont().getHeight() << 1));
        lootedtimesMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        Label timeMsg = new Label(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingTime));
        timeMsg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        timeMsg.setScaled(true);
        timeMsg.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(145),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(41),
                World.viewWidth >> 1, timeMsg.getFont().getHeight() << 1));
        timeMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        // Starts from the current field, -1 if no count was set yet; cycle overwrites it from the
        // VIP records.
        lblchargetimes = new Label(String.valueOf(chargetimes));
        lblchargetimes.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        lblchargetimes.setScaled(true);
        lblchargetimes.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(40),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
                World.viewWidth >> 1, lblchargetimes.getFont().getHeight() << 1));
        lblchargetimes.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        lbllootedtimes = new Label(String.valueOf(lootedtimes));
        lbllootedtimes.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        lbllootedtimes.setScaled(true);
        lbllootedtimes.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(40),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(65),
                World.viewWidth >> 1, lbllootedtimes.getFont().getHeight() << 1));
        lbllootedtimes.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        // Seeds startMyselfTime from the player's own entry, skipping entries with myselfID 0.
        // With no entry the time label starts empty.
        String surplusTime = "";
        for (int i = 0; i < vecPlayerInfo.size(); i++) {
            TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
            if (info.myselfID != 0 && info.myselfID == CommonData.player.id) {
                startMyselfTime = info.surplusTime;
            }
        }
        if (startMyselfTime != -1) {
            surplusTime = Utilities.getTimeString(startMyselfTime);
        }
		lbltime = new Label(surplusTime);
		lbltime.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		lbltime.setScaled(true);
		lbltime.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
		        World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(41),
		        World.viewWidth >> 1, lbltime.getFont().getHeight() << 1));
		lbltime.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        // An empty label used as a tap area over the lower-left 240 by 80 scaled box; a tap pushes
        // the chat UI built from "ui_chat".
        Label btnChat = new Label("");
        btnChat.setScaled(true);
        btnChat.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(240), ResolutionHelper.sharedResolutionHelper().toScaledPixel(80)));
        btnChat.addEventHandler(new EventHandler()
        {
            @Override
            public boolean handleEvent(Event e)
            {
                if (e.event == 3) {
                    UIContainer con = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");
                    CommonComponent.getUIPanel().pushUI(con);
                    return true;
                }
                return false;
            }
        });

        // Full-width strip at the bottom, as tall as its image.
        Button dichen = new Button("dichen", "");
        dichen.setScaled(true);
        dichen.setBound(new Rectangle(0, World.viewHeight - dichenImg.getHeight(), World.viewWidth, dichenImg.getHeight()));
        dichen.setbackgroudImage(dichenImg);
        dichen.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        btnXunbao = new Button("xuanbaoid", "");
        btnXunbao.setScaled(true);
        // Centre plus half the strip width minus 176 scaled. Example: viewWidth 800, strip 800
        // wide, unit scale gives 400 + 400 - 176 = 624.
        int btnX = (World.viewWidth >> 1) + dichenImg.getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(176);
        btnXunbao.setBound(new Rectangle(btnX,
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(166), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
        btnXunbao.setbackgroudImage("tianjiexunbao_start");
        // Starts grey; paint sets the real enabled state on every frame.
        btnXunbao.addStyleFlag(Widget.STYLE_GRAY);
        btnXunbao.addEventHandler(new EventHandler()
        {
            @Override
            public boolean handleEvent(Event e)
            {
                if (e.event == 3) {
                    MediaManager.getInstance().playSound(0, 0);
                    // Constructing the escort selection object is the whole action; the instance
                    // is not kept.
                    new EverydayActivitySelectEscort();
                    return true;
                } else if (e.event == 32768) {
                    btnXunbao.setbackgroudImage("tianjiexunbao_startpress");
                } else if (e.event == 32769) {
                    btnXunbao.setbackgroudImage("tianjiexunbao_start");
                }
                return false;
            }
        });

        exit.setScaled(true);
        // The exit button gets its bound here: top-right, 88 by 70 scaled, 3 pixels down.
        main.addChild(exit, new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 3, ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
        main.addChild(dichen);
        main.addChild(btnTongqian);
        main.addChild(btnYuanbao);
        main.addChild(btnRefresh);
        main.addChild(lblMoney);
        main.addChild(lblCurrency);
        main.addChild(lbltime);
        main.addChild(lblchargetimes);
        main.addChild(lbllootedtimes);
        main.addChild(chargettimesMsg);
        main.addChild(lootedtimesMsg);
        main.addChild(timeMsg);
        main.addChild(btnChat);
        main.addChild(btnXunbao);

        // release looks this container up by this exact name to close it.
        UIContainer con = new UIContainer("everydayActivityFindGold", main, "");
        con.setStyle(Widget.STYLE_NONE);
        con.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(con);
    }

    public void setBattleFriendID(int id) {
        battleFriendID = id;
    }

    /**
     * Shows the server message with an OK button; nothing is sent unless OK is pressed.
     */
    public void EnterBattleResponse(String msg) {
        MessageDialogue msgDialogue = new MessageDialogue("enterbattleresponse", msg, true, MessageDialogue.MSG_BUTTON_OK, null);
        msgDialogue.adjustPosition();
        msgDialogue.setButtonHandler(new MsgButtonHandler() {
            @Override
            public void buttonPressed(int button) {
                // Only OK starts the battle: it switches to the battle with find gold as the
                // return function and sends 49/6 with battleFriendID.
                if (button == MessageDialogue.MSG_BUTTON_OK) {
                    switchToFunction(FUNCTION_ID_BATTLE);
                    getBattle().setReturnFunction(FUNCTION_ID_FINDGOLD);
                    UWAPSegment segment = new UWAPSegment((byte)49, (byte)6);
                    try {
                        segment.writeInt(battleFriendID);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Utilities.sendRequest(segment);
                }
            }
        });
        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
    }

    private void initImage() {

    }

    /**
     * Linear search by myselfID; returns the first match or null.
     */
    public TotalPlayerInfo findInfo(int infoId) {
        for (TotalPlayerInfo info : vecPlayerInfo) {
            if (info.myselfID == infoId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Places a new or updated convoy entry. y is 65 scaled pixels plus a random 0 to 249 scaled; x
     * is the progress fraction times the track width. Example: runtime 30000 of total 120000 on a
     * 730-pixel track gives 0.25 * 730 = 182.
     */
    public void addSendInfo(TotalPlayerInfo info) {
        int plushight = 65;
        int randY = (int) (Math.random() * 250);
        randY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(plushight) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(randY);

        int x = (int) ((info.getRuntime() * 1.0 / info.getTotalTime()) * (endPosX - startPosX));
        TotalPlayerInfo old = findInfo(info.myselfID);
        // A replaced entry keeps its old y, so only its horizontal position moves.
        if (old != null) {
            vecPlayerInfo.remove(old);
            randY = old.bound.y;
        }
        info.updateBound(x, randY);
        vecPlayerInfo.add(info);
        // Re-sorts after each insert, so the list order also sets draw order and tap priority.
        orderInfos();
    }

    private void orderInfos() {
        Collections.sort(vecPlayerInfo);
    }

    /**
     * Clears only the convoy entries; counters and chat lines are kept.
     */
    public void cleanDataStream() {
        vecPlayerInfo.clear();
    }

    @Override
    public void release() {
        // Closes the container first, then frees the images and clears the fields so they are not
        // drawn again.
        CommonComponent.getUIPanel().findUIContainer("everydayActivityFindGold").close();
        ImageManager.releaseImage(tianjiexunbao);
        ImageManager.releaseImage(title.getName());
        ImageManager.releaseImage(picExitToHome.getName());
        ImageManager.releaseImage(picExitToHomex.getName());
        ImageManager.releaseImage(heidichenImg.getName());
        ImageManager.releaseImage(dichenImg.getName());
        tianjiexunbao = null;
        title = null;
        picExitToHome = null;
        picExitToHomex = null;
        heidichenImg = null;
        dichenImg = null;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void reset() {
        prepared = false;
    }

    /**
     * Finds the player's own entry by player id; null tells cycle to reset the send state.
     */
    public TotalPlayerInfo getMyInfo() {
        for (TotalPlayerInfo info : vecPlayerInfo) {
            if (info.myselfID == CommonData.player.id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Advances each entry by World.lastRunTime, recomputes x from its new progress and keeps y.
     * Expired entries go into a separate list and are removed after the loop, because removing
     * from the Vector during the for-each would throw ConcurrentModificationException.
     */
    @Override
    public void cycle() {
        List<TotalPlayerInfo> needRemove = new ArrayList<TotalPlayerInfo>();
        for (TotalPlayerInfo info : vecPlayerInfo) {
            info.cycle((int) World.lastRunTime);
            int x = (int) ((info.getRuntime() * 1.0 / info.getTotalTime()) * (endPosX - startPosX));
            info.updateBound(x, info.bound.y);
            // An entry is dropped only once surplusTime goes below zero, so one that reaches
            // exactly 0 is kept for that cycle.
            if (info.surplusTime < 0) {
                needRemove.add(info);
            }
        }
        for (TotalPlayerInfo info : needRemove) {
            vecPlayerInfo.remove(info);
        }

        lblMoney.setTitle(Utilities.getMoneyString(CommonData.player.money));
        lblCurrency.setTitle(Utilities.getMoneyString(CommonData.player.currency));

        // Counts come from the VIP records whenever they exist; otherwise the value last set
        // through the setters stays.
        VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_SEND);
        if (info != null)
            chargetimes = info.getPayCount();

        info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_LOOT);
        if (info != null) {
            lootedtimes = info.getPayCount();
        }
        lblchargetimes.setTitle(String.valueOf(chargetimes));
        lbllootedtimes.setTitle(String.valueOf(lootedtimes));

        // With no own entry, clearing isYunbao and startMyselfTime lets paint re-enable the send
        // button. Otherwise surplusTime is shown after dividing by 1000.
        TotalPlayerInfo myInfo = getMyInfo();
        if (myInfo == null) {
            lbltime.setTitle("");
            isYunbao = false;
            startMyselfTime = -1;
        } else {
            lbltime.setTitle(Utilities.getTimeString((myInfo.surplusTime) / 1000));
        }

		// clickPlayerInfo and isclickRequest throttle the 62/14 detail request sent on tapping an
		// icon. While isclickRequest is true, the counter is held at 0, so a tap sends the
		// request. A tap clears the flag, and the counter then grows by World.lastRunTime (ms)
		// per cycle. Once the counter passes 5 seconds it goes back to 0 and the flag is set again.
		if (clickPlayerInfo > 5000 || isclickRequest) {
			clickPlayerInfo =0;
			isclickRequest= true;
		}
		else {
			clickPlayerInfo += World.lastRunTime;
		}
    }
    
    /**
     * Static, so the throttle is shared by every instance and survives release and a later init.
     */
    private static int clickPlayerInfo = 0;
    private static boolean isclickRequest = true;
    @Override
    public void paint(Graphics g)
    {
        // Background centred on the view, title centred at the top.
        g.drawImage(tianjiexunbao, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(title, World.viewWidth >> 1, 0, Graphics.HCENTER | Graphics.TOP);
        // Tiles the dark strip while i * width < viewWidth. Example: a 300-pixel tile on an
        // 800-pixel view draws at 0, 300 and 600.
        for (int i = 0; i * heidichenImg.getWidth() < World.viewWidth; i++) {
            g.drawImage(heidichenImg, i * heidichenImg.getWidth(), World.viewHeight - heidichenImg.getHeight());
        }

        // Icons are drawn in list order, so later entries overlap earlier ones.
        for (int i = 0; i < vecPlayerInfo.size(); i++) {
            TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
            g.drawImage(info.icon, info.bound.x, info.bound.y);
        }
        // The send button stays disabled while no send count is left, while a send is flagged
        // through setYunbao, or while the player's own convoy is known (startMyselfTime
        // not -1).
        if (chargetimes == 0 || isYunbao || startMyselfTime != -1) {
            btnXunbao.setbackgroudImage("tianjiexunbao_starthuise");
            btnXunbao.setEnabled(false);
        } else {
            // Re-enables only when currently disabled, so the normal image is not reset on every
            // frame.
            if (!btnXunbao.isEnabled()) {
                btnXunbao.setbackgroudImage("tianjiexunbao_start");
                btnXunbao.setEnabled(true);
            }
        }
        // The event chat box is placed four lines of the current font high; drawRightMsg then
        // fills the lower-right corner.
        Chat.drawEverydayActivityMsg(g, g.getFont().getHeight() * 4);
        drawRightMsg(g);
    }

    public void setYunbao(boolean yunbao) {
        isYunbao = yunbao;
    }

    /**
     * Tip content for one player's convoy, built from values passed to the constructor.
     */
    public class PlayerInfo implements IShowable
    {
        private byte quality;
        private int id;
        private String name;
        private int level;
        private int remainingTime;
        private int remainingRobTimes;
        private long money;
        private long credit;

        public PlayerInfo(byte quality, int id, String name, int level, int remainingTime, int remainingRobTimes, long money, long credit)
        {
            this.quality = quality;
            this.id = id;
            this.name = name;
            this.level = level;
            this.remainingTime = remainingTime;
            this.remainingRobTimes = remainingRobTimes;
            this.money = money;
            this.credit = credit;
        }

        @Override
        public ShowObjectTip toTip(AbstractUnit owner) {
            ShowObjectTip ret = new ShowObjectTip();
            int color = Tool.getQuanlityColor(quality);

            String nameAndLevel = name + "  " + level + Utilities.getLocalizeString(R.string.ListPanel_level);
            ret.addItem(nameAndLevel, Utilities.fontBig, 0xffff00, 0, 5);

            String escortTarget = Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget);
            switch (quality) {
                case 0:
                    escortTarget += Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget1);
                    break;
                case 1:
                    escortTarget += Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget2);
                    break;
                case 2:
                    escortTarget += Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget3);
                    break;
                case 3:
                    escortTarget += Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget4);
                    break;
                case 4:
                    escortTarget += Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget5);
                    break;
                default:
                    break;
            }
            ret.addItem(escortTarget, Utilities.fontBig, color, 0, 2);

            String remainingTime = Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingTime) +
                    Utilities.getTimeString((this.remainingTime / 1000));
            ret.addItem(remainingTime, Utilities.font18, 0xffffff, 0, 5);
            ret.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_robPrize), Utilities.font18, 0xffffff, 0, 5);

            String strMoney = String.valueOf(money) + Utilities.getLocalizeString(R.string.FarmFunction_money);
            ret.addItem(strMoney, Utilities.fontBig, 0x00ff00, 0, 5);
            String strCredit = String.valueOf(credit) + Utilities.getLocalizeString(R.string.BuyPrice_credit);
            if (credit != 0) {
                ret.addItem(strCredit, Utilities.fontBig, 0xffffff, 0, 5);
            }
            switch (remainingRobTimes) {
                case 0:
                    ret.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip1),
                            Utilities.font18, 0xff0000, 0, 5);
                    break;
                case 1:
                    ret.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip2),
                            Utilities.font18, 0xff00ff, 0, 5);
                    break;
                case 2:
                    ret.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip3),
                            Utilities.font18, 0x00ffff, 0, 5);
                    break;
                default:
                    break;
            }
            return ret;
        }

        @Override
        public boolean isNeedUpdate() {
            // Always false and the setter ignores its argument, so a shown tip is never rebuilt.
            return false;
        }

        @Override
        public void setNeedUpdate(boolean needUpdate) {

        }
    }

    /**
     * Draws the chat lines in a box 240 by 80 scaled at the bottom-right corner, newest first,
     * each one starting below the last by that line's total height. Example: viewHeight 480 at
     * unit scale starts the first line at y 400.
     */
    public void drawRightMsg(Graphics g) {
        int dw = ResolutionHelper.sharedResolutionHelper().toScaledPixel(240);
        int dh = ResolutionHelper.sharedResolutionHelper().toScaledPixel(80);
        int dx = World.viewWidth - dw;
        int dy = World.viewHeight - dh;
        g.setFont(Utilities.font);
        for (int m = 0; m < chatMsg.size(); m++) {
            StringDraw chat = chatMsg.get(m);
            chat.draw(g, dx, dy, 0xffffff);
            dy += chat.getTotalHeight();
        }
    }

    /**
     * Builds a "planttype" container with relative sizing, holding one empty title button placed
     * above the panel, and pushes it onto the UI panel.
     */
    public void initPlantTypeUI() {
        Composite main = new Composite();
        main.setStyle(Widget.STYLE_NORMAL);
        main.setBound(new Rectangle(34, 60, 40, 40));
        main.setSizeMode(Widget.SIZEMODE_RELATIVE);
        main.setColorType(1);

        Button title = new Button("title", "");
        title.setBound(new Rectangle(110, -70, 152, 31));
        main.addChild(title);

        UIContainer con = new UIContainer("planttype", main, "");
        con.setStyle(Widget.STYLE_NORMAL);
        con.setSizeMode(Widget.SIZEMODE_RELATIVE);
        con.setBound(new Rectangle(180, World.viewHeight / 2 - 140, 445, 280));
        con.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(con);
    }

    /**
     * Does nothing; taps on this screen are handled by the widget event handlers set up in init.
     */
    @Override
    public void onClick(EventParam param)
    {

    }

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}
}
