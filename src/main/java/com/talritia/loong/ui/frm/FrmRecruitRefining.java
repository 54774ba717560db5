/*
 * Runs a screen where the player or any pet levels up one of five "yuan shen" nodes, rerolls that
 * node's properties (smelting) with optional locks, and pays to activate property slots. The
 * constructor fills playerID, loads the "frmRecruit" form, wires every handler, calls refresh,
 * pushes the container and registers for server segments. Button handlers read the selected unit's
 * RefiningData and send main-type 123 requests (subtypes 3, 5 and 9). handleSegment writes the
 * replies (subtypes 4, 6 and 26) back into that same RefiningData and calls refresh, which
 * rebuilds every widget's visibility, style, colour and text from it. selectHero (index into
 * playerID), select (node 0..4) and liang (cached node levels) are shared by the handlers, the
 * paint callbacks and refresh; closeUI unregisters and releases images and the highlight action.
 */
package com.talritia.loong.ui.frm;

import android.graphics.PointF;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.PropertyData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.frm.data.RefiningData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.sumsharp.loong.ResolutionHelper;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;
import com.sumsharp.loong.common.CommonProcessor;
import com.sumsharp.loong.common.IMessageHandler;
import com.sumsharp.loong.common.Tool;
import com.sumsharp.loong.common.Utilities;
import com.sumsharp.loong.common.data.AbstractUnit;
import com.sumsharp.loong.effect.StringFlying;
import com.sumsharp.loong.image.ImageSet;
import com.sumsharp.loong.net.UWAPSegment;
import com.torberio.games.xiaojiang.tmnb.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmRecruitRefining implements IMessageHandler {
	// 选人
	private TabPanel				tabPanel;
	private Button					btnClose;
	private Widget					btnSoulUpStar, btnSmelting;
	/**
	 * Root container of the form; every widget lookup goes through findWidget on it.
	 */
	private UIContainer				conRecruit			= null;
	// 选择人的 ID
	private int						selectHero			= 0;
	// 锁定的状态 和元神元神锁定控制
	private int						suoDingCont			= 0;
	/**
	 * Recomputed on each refresh from the inactive state of row 1, plus one because row 2 is never
	 * shown; its value (0, 1 or 2) picks which lock-box rule refresh applies.
	 */
	private int						suoDingCont2		= 0;
	// 为了显示元神是否点亮
	private int[]					liang				= { 0, 0, 0, 0, 0 };
	// 选择五个基础元神
	private int						select				= 0;
	/**
	 * yuanWidget is the large centre image of the selected node, with its stars painted on top;
	 * drawLineWidget paints the lines joining the five node buttons.
	 */
	private Widget					yuanWidget, drawLineWidget;
	/**
	 * Four star animation frames, "ani_start_small_0" to "_3"; paintXing picks the current one
	 * through imageFrameCont.
	 */
	private Image[]					image_xing			= new Image[4];
	private Image					image_up;
	/**
	 * Current star frame (0..3), shared by the node buttons and the centre widget so their stars
	 * animate together.
	 */
	private int						imageFrameCont		= 0;
	/**
	 * Counts paintXing calls and wraps at 300; only counts 0..15 change the star frame.
	 */
	private int						cont				= 0;
	/**
	 * Held so closeUI can remove this endlessly repeating rotation from the shared action manager.
	 */
	private JGAction				selectLightAction;
	private JGSprite				selectLight;

	/**
	 * needStuff and guildCount are only cleared here; refresh later updates the same widgets
	 * through findWidget.
	 */
	private Widget					needStuff;
	private Widget					guildCount;
	// 当需要锁定的属性置灰
	private int[]					curProState			= new int[3];
	/**
	 * Index 0 holds -1, which stands for the player; index k holds the id of the (k-1)th pet.
	 * selectHero indexes this array.
	 */
	private int[]					playerID;
	// 激活的消耗 index
	private int						activateIndex		= 0;
	/**
	 * Lock flag per property slot, sent with the smelting request: 1 means locked, 2 means not
	 * locked.
	 */
	private int[]					suodingState		= new int[3];

	/**
	 * Set when the screen is built and cleared in closeUI.
	 */
	public static FrmRecruitRefining	instance	= null;

	/**
	 * playerID has to be filled before initFrm, because initFrm ends with refresh, and refresh and
	 * the tab content provider both read playerID[selectHero].
	 */
	public FrmRecruitRefining() {
		initPlayerIds();
		initFrm();
		initAnimate();
		instance = this;
		// From here on, handleSegment receives server segments until closeUI unloads the handler.
		CommonProcessor.registerMessageHandler(this);
		
		//打开招募洗炼界面请求
		openFrmRecruitRequest();
	}

	/**
	 * Creates the light sprite that paintXing draws behind the selected node button, and starts an
	 * endless 360-degree rotation on it.
	 */
	private void initAnimate() {
		selectLight = JGSprite.create(JGSpriteFrame.create("vip_null_light"));
		selectLightAction = new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1, 360)));
		selectLight.runAction(selectLightAction);
	}

	/**
	 * Puts the player in front of the pet ids. Example: pets {7, 9} give playerID {-1, 7, 9}, so
	 * tab 0 maps to the player and tab 2 to pet 9.
	 */
	private void initPlayerIds() {
		int[] petIds = CommonData.player.getPetIDs();
		playerID = new int[CommonData.player.getPetIDs().length + 1];
		// 第一个位置是玩家自己
		playerID[0] = -1;
		// Shifts each pet id up by one slot so that slot 0 stays free for the player marker.
		for (int i = 1; i < playerID.length; i++) {
			playerID[i] = petIds[i - 1];
		}
	}

	private void openFrmRecruitRequest() {
	}

	// 升星
	private void openUpgradeStarRequest(int id, int refiningID) {
		// Shows a wait dialog; the subtype 4 reply removes it with clearMessageDialogue.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_UpStar), null);
		// Upgrade request, subtype 3: the unit id (-1 for the player) and the node's refining id.
		Utilities.sendRequest((byte) 123, (byte) 3, id, refiningID);
	}

	// 熔炼
	private void openSmeltingRequest(int id, int refiningID, int index1, int lock1, int index2, int lock2, int index3, int lock3) {
		// Wait dialog for smelting; the subtype 6 reply removes it.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_Smelting), null);
		// Smelting request, subtype 5: three (slot number, lock flag) pairs. Slot numbers are
		// 1-based (1, 2, 3) and each flag comes from suodingState (1 locked, 2 free).
		Utilities.sendRequest((byte) 123, (byte) 5, id, refiningID, index1, lock1, index2, lock2, index3, lock3);
	}

	// 激活
	private void openActivateRequest(int id, int refiningID, int index) {
		// Wait dialog for activation; the subtype 26 reply removes it, including when that reply
		// reports failure.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_JiHuo), null);
		// Activation request, subtype 9. index is the 1-based slot number, so the handlers pass 2
		// for slot index 1 and 3 for slot index 2.
		Utilities.sendRequest((byte) 123, (byte) 9, id, refiningID, index);
	}

	/**
	 * Widget lookups and styling come first, then the handlers are attached, refresh fills the
	 * state, and only then is the container pushed onto the UI panel.
	 */
	private void initFrm() {
		// Loads the "frmRecruit" form definition and builds the widget tree from it.
		conRecruit = CommonComponent.getUIPanel().createFromFile(CommonComponent.getUIPanel().loadForm("frmRecruit"), null, null);

		tabPanel = (TabPanel) conRecruit.findWidget("yeQian");

		btnClose = (Button) conRecruit.findWidget("btnClose");
		conRecruit.findWidget("btnTitleText").setbackgroudImage("yuan_shen_title");

		btnSoulUpStar = conRecruit.findWidget("btnSoulUpStar");
		btnSoulUpStar.setbackgroudImage("upstar");

		btnSmelting = conRecruit.findWidget("btnRefinery");
		btnSmelting.setbackgroudImage("xilian");

		yuanWidget = conRecruit.findWidget("imgSoulTarget");
		// Starts on the level-0 image; refresh swaps in the image for the real level of the
		// selected node.
		yuanWidget.setbackgroudImage("yuan_shen" + 0);
		// 需要显示的图片
		conRecruit.findWidget("titleSoulStarUpNeed").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_XuYao));
		conRecruit.findWidget("imgGuildDonateIcon").setbackgroudImage("guild_gong");

		conRecruit.findWidget("titleSoulRefineryNeed").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		conRecruit.findWidget("txtSoulRefineryNeedMoney").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		conRecruit.findWidget("titleSoulRefineryNeed").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_XiLianYuanShen));
		conRecruit.findWidget("txtxianliantip").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		conRecruit.findWidget("txtxianliantip").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_xiliantip));
		// 为激活添加的控件
		conRecruit.findWidget("txtjihuo1").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		conRecruit.findWidget("txtjihuo1").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));
		conRecruit.findWidget("txtjihuo2").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		conRecruit.findWidget("txtjihuo2").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));

		conRecruit.findWidget("txtSoulRefineryFree").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		// Sets up the three property rows: lock-box frame, checkmark, range text font and "lock"
		// caption.
		for (int i = 0; i < 3; i++) {
			conRecruit.findWidget("imgLockBox" + i).setbackgroudImage("kuang");
			conRecruit.findWidget("btnLockMark" + i).setbackgroudImage("duigou");
			// The checkmark ignores events and only shows the lock state; taps are handled by the
			// imgLockBox handlers in init3Button.
			conRecruit.findWidget("btnLockMark" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			conRecruit.findWidget("txtPropertyUpRange" + i).setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
			conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
		}
		// 单独设置激活和锁定框的图片
		conRecruit.findWidget("imgMoneyIcon").setbackgroudImage("yuanbao");
		conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo");
		conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo");

		// The activation buttons start inert and hidden; refresh shows them and clears the ignore
		// style for a slot that is not yet active.
		conRecruit.findWidget("btn_JiHuo1").setStyle(Widget.STYLE_IGNORE_EVENT);
		conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_IGNORE_EVENT);

		conRecruit.findWidget("txtjihuo1").setStyle(Widget.STYLE_IGNORE_EVENT);
		conRecruit.findWidget("txtjihuo2").setStyle(Widget.STYLE_IGNORE_EVENT);

		conRecruit.findWidget("btn_JiHuo1").setVisible(false);
		conRecruit.findWidget("btn_JiHuo2").setVisible(false);
		conRecruit.findWidget("txtjihuo1").setVisible(false);
		conRecruit.findWidget("txtjihuo2").setVisible(false);

		//设置满
		conRecruit.findWidget("btnFullTxt").setStyle(Widget.STYLE_IGNORE_EVENT);
		// The "full" label keeps no background image and ignores events; refresh sets its text
		// when the node reaches level 4.
		conRecruit.findWidget("btnFullTxt").setbackgroudImage("");
		// 设置金钱和帮贡的显示图标
		conRecruit.findWidget("img_tianbi").setbackgroudImage("yuanbao_home");
		conRecruit.findWidget("img_banggong").setbackgroudImage("guild_icon");
		needStuff = conRecruit.findWidget("txtSoulStarUpNeedData");
		needStuff.setTitle("");

		guildCount = conRecruit.findWidget("txtSoulStarUpNeedGuildDonate");
		guildCount.setTitle("");

		// Separator paint handler: event 13 carries a Graphics in eventParam and is treated as the
		// paint callback.
		final Widget rightDrawLine = conRecruit.findWidget("lblline");

		rightDrawLine.setScaled(true);
		rightDrawLine.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;

					int dx = rightDrawLine.getX();
					int dy = rightDrawLine.getY();
					
					// Draws two dark lines two pixels apart, then a lighter line between them that
					// reaches one pixel further left and two pixels further right.
					g.setColor(0x703C10);
					g.drawLine(dx, dy, dx + rightDrawLine.getWidth(), dy);
					g.drawLine(dx, dy + 2, dx + rightDrawLine.getWidth(), dy + 2);
					
					g.setColor(0xB88C58);
					g.drawLine(dx - 1, dy + 1, dx + rightDrawLine.getWidth() + 2, dy + 1);
				}
				return false;
			}
		});

		// Loads the star frames that the paint methods draw; closeUI releases them by name.
		for (int i = 0; i < image_xing.length; i++) {
			image_xing[i] = ImageManager.getImage("ani_start_small_" + i);
		}
		image_up = ImageManager.getImage("levelup_arrow");
		// initButtons relies on yuanWidget, btnClose and the other lookups above, and refresh
		// relies on the tab panel's content provider set up in initTabPanel.
		initButtons();
		initTabPanel();
		init3Button();
		initBtnJiHuo();

		refresh();

		CommonComponent.getUIPanel().pushUI(conRecruit);
	}

	/**
	 * Wires the two activation buttons, for slot indices 1 and 2. Each asks for confirmation with
	 * the node's activation price, then checks currency again before it sends the request.
	 */
	private void initBtnJiHuo() {
		conRecruit.findWidget("btn_JiHuo1").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// 32768 shows the pressed image, 32769 restores the normal one, and 3 performs the
				// action.
				switch (e.event) {
				case 32769:
					conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo");
					break;
				case 32768:
					conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo_p");
					break;
				case 3:
					// Picks the unit the same way as everywhere else in this class: -1 means the
					// player, any other value means that pet.
					int pid1 = playerID[selectHero];
					AbstractUnit unit = CommonData.player;
					if (pid1 != -1) {
						unit = CommonData.player.getPet(pid1);
					}
					RecruitRefingData dataInfo = unit.getRecruitRefingData();
					final RefiningData refData = dataInfo.getRefiningData(select);
					PropertyData proData = refData.getPropertyData(1);
					// Only an inactive slot (state 2) can be activated; for any other state the
					// tap does nothing.
					if (proData.getState() == 2) {
						MessageDialogue msgDialogue = new MessageDialogue("", "花费" + refData.getEnableNeedCoins() + "天币多激活一个属性吗？", true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// activateIndex has to be set before the request goes out,
									// because the subtype 26 reply writes into the slot it names.
									// Slot index 1 is sent as slot number 2.
									if (CommonData.player.currency >= refData.getEnableNeedCoins()) {
										activateIndex = 1;
										openActivateRequest(playerID[selectHero], refData.getId(), 2);
									} else {
										// Not enough currency: a confirm dialog opens, and OK
										// opens FrmVIPUI unless a "frmVIP" container is already on
										// the panel.
										MessageDialogue notifyCharge = MessageDialogue.openConfirm("notEnoughCurrency", Utilities.getLocalizeString(R.string.CommonProcessor_msg), null);
										notifyCharge.setButtonHandler(new MsgButtonHandler() {
											public void buttonPressed(int button) {
												if (button == MessageDialogue.MSG_BUTTON_OK) {
													// open the vip frame
													if (CommonComponent.getUIPanel().findUIContainer("frmVIP") == null) {
														new FrmVIPUI();
													}
												}
											}
										});
									}
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					}
					break;
				}
				return false;
			}

		});
		// Same flow for slot index 2, with a localized price message; it sets activateIndex to 2
		// and sends slot number 3.
		conRecruit.findWidget("btn_JiHuo2").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32769:
					conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo");
					break;
				case 32768:
					conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo_p");
					break;
				case 3:
					int pid1 = playerID[selectHero];
					AbstractUnit unit = CommonData.player;
					if (pid1 != -1) {
						unit = CommonData.player.getPet(pid1);
					}
					RecruitRefingData dataInfo = unit.getRecruitRefingData();
					final RefiningData refData = dataInfo.getRefiningData(select);
					PropertyData proData = refData.getPropertyData(2);
					if (proData.getState() == 2) {
						MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_HuaFei,""+refData.getEnableNeedCoins()), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									if (CommonData.player.currency >= refData.getEnableNeedCoins()) {
										activateIndex = 2;
										openActivateRequest(playerID[selectHero], refData.getId(), 3);
									} else {
										MessageDialogue notifyCharge = MessageDialogue.openConfirm("notEnoughCurrency", Utilities.getLocalizeString(R.string.CommonProcessor_msg), null);
										notifyCharge.setButtonHandler(new MsgButtonHandler() {
											public void buttonPressed(int button) {
												if (button == MessageDialogue.MSG_BUTTON_OK) {
													// open the vip frame
													if (CommonComponent.getUIPanel().findUIContainer("frmVIP") == null) {
														new FrmVIPUI();
													}
												}
											}
										});
									}
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					}
					break;
				}
				return false;
			}

		});
	}

	/**
	 * Each of the three lock boxes toggles the local lock flag of its slot. The server only learns
	 * the flags later, through suodingState in the smelting request.
	 */
	private void init3Button() {
		for (int i = 0; i < 3; i++) {
			// The loop index is copied into a final local so the anonymous handler can use it.
			final int temp = i;
			conRecruit.findWidget("imgLockBox" + i).addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3:
						int pid = playerID[selectHero];
						AbstractUnit unit = CommonData.player;
						if (pid != -1) {
							unit = CommonData.player.getPet(pid);
						}
						RecruitRefingData dataInfo = unit.getRecruitRefingData();
						final RefiningData refData = dataInfo.getRefiningData(select);
						PropertyData proData = refData.getPropertyData(temp);
						// Only active properties (state 1) toggle, between 1 (locked) and 2
						// (free), and curProState mirrors the new value.
						if (proData.getState() == 1) {
							if (proData.getLock() == 1) {
								proData.setLock(2);
								curProState[temp] = 2;

							} else if (proData.getLock() == 2) {
								proData.setLock(1);
								curProState[temp] = 1;
							}
						}
						// Refresh runs even when nothing changed, so the lock-box enabling rules
						// are always applied again after a tap.
						refresh();
						break;
					}
					return false;
				}

			});
		}
	}

	/**
	 * Node buttons use "yuan_shen" plus the level as their image, and add "_p" while pressed.
	 * Example: a level-2 node shows "yuan_shen2", pressed "yuan_shen2_p".
	 */
	private void initButtons() {
		for (int i = 0; i < 5; i++) {
			final int temp = i;
			conRecruit.findWidget("btnYuan" + i).setbackgroudImage("yuan_shen" + liang[i]);
			conRecruit.findWidget("btnYuan" + i).addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 32769:
						conRecruit.findWidget("btnYuan" + temp).setbackgroudImage("yuan_shen" + liang[temp]);
						break;
					case 32768:
						conRecruit.findWidget("btnYuan" + temp).setbackgroudImage("yuan_shen" + liang[temp] + "_p");
						break;
					case 3:
						// Selecting a node hides every checkmark, enables every lock box and marks
						// every row free (2). refresh then restores the real lock state from the
						// new node's data.
						select = temp;
						yuanWidget.setbackgroudImage("yuan_shen" + liang[temp]);
						for (int i = 0; i < 3; i++) {
							conRecruit.findWidget("btnLockMark" + i).setVisible(false);
							conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
							curProState[i] = 2;
						}
						refresh();
						break;
					}
					// Paint events are checked outside the switch, so each node button draws its
					// highlight, stars and upgrade arrow on top of its image.
					if (e.event == 13) {
						Graphics g = (Graphics) e.param.eventParam;
						paintXing(g, temp);
					}
					return false;
				}

			});
		}
		// The centre image paints the selected node's stars over its own background.
		yuanWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					paintXingYuanWidget(g);
				}
				return false;
			}

		});

		conRecruit.findWidget("labelTitle").setbackgroudImage("yuan_shen");
		conRecruit.findWidget("img").setbackgroudImage("yuan_shen_bk");

		drawLineWidget = conRecruit.findWidget("draw");
		drawLineWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					paintLine(g);
				}
				return false;
			}
		});
		btnClose.setbackgroudImage("cha");
		// Close button: 32768 and 32769 swap between the pressed and normal images, and 3 closes
		// the screen.
		btnClose.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32769:
					if (conRecruit != null) {
						conRecruit.findWidget("btnClose").setbackgroudImage("cha");
					}
					break;
				case 32768:
					if (conRecruit != null) {
						conRecruit.findWidget("btnClose").setbackgroudImage("cha_anxia");
					}
					break;
				case 3:
					closeUI();
					break;
				}
				return false;
			}
		});

		btnSoulUpStar.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32769:
					btnSoulUpStar.setbackgroudImage("upstar");
					break;
				case 32768:
					btnSoulUpStar.setbackgroudImage("upstar_p");
					break;
				case 3:
					if (playerID != null) {
						int pid = playerID[selectHero];
						AbstractUnit unit = CommonData.player;
						if (pid != -1) {
							unit = CommonData.player.getPet(pid);
						}
						RecruitRefingData dataInfo = unit.getRecruitRefingData();
						RefiningData refData = dataInfo.getRefiningData(select);
						// The request is only sent below level 4, the level at which refresh shows
						// the node as full.
						if (refData.getCurLevel() < 4) {
							openUpgradeStarRequest(pid, refData.getId());
						}
					}
					break;
				}
				return false;
			}

		});

		btnSmelting.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32769:
					btnSmelting.setbackgroudImage("xilian");
					break;
				case 32768:
					btnSmelting.setbackgroudImage("xilian_p");
					break;
				case 3:
					// Smelting: the lock flags are read from the node's data into suodingState,
					// and lockCount counts the locked slots for the price.
					int pid = playerID[selectHero];
					AbstractUnit unit = CommonData.player;
					if (pid != -1) {
						unit = CommonData.player.getPet(pid);
					}
					RecruitRefingData dataInfo = unit.getRecruitRefingData();
					RefiningData refData = dataInfo.getRefiningData(select);
					int lockCount = 0;
					for (int i = 0; i < 3; i++) {
						PropertyData proData = refData.getPropertyData(i);
						if (proData.getLock() == 1) {
							suodingState[i] = 1;
							lockCount++;
						} else {
							suodingState[i] = 2;
						}
					}
					
					
					// While free smelts remain, the request goes out with no currency check.
					// Otherwise the price for lockCount locks is compared with the player's
					// currency.
					if (GameFunction.getGuild().getRefiningFreeCount() > 0) {
						if (playerID != null && curProState != null) {
							openSmeltingRequest(playerID[selectHero], refData.getId(), 1, suodingState[0], 2, suodingState[1], 3, suodingState[2]);
						}
					} else {
						int needCoins = GameFunction.getGuild().getRefiningCost(lockCount);
						// Too little currency: the VIP confirm appears and no request is sent.
						if (needCoins > CommonData.player.currency) {
							MessageDialogue notifyCharge = MessageDialogue.openConfirm("notEnoughCurrency", Utilities.getLocalizeString(R.string.CommonProcessor_msg), null);
							notifyCharge.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_OK) {
										// open the vip frame
										if (CommonComponent.getUIPanel().findUIContainer("frmVIP") == null) {
											new FrmVIPUI();
										}
									}
								}
							});
						} else {
							if (playerID != null && curProState != null) {
								openSmeltingRequest(playerID[selectHero], refData.getId(), 1, suodingState[0], 2, suodingState[1], 3, suodingState[2]);
							}
						}
					}
					break;
				}
				return false;
			}

		});
	}

	/**
	 * Draws liang[select] stars along the bottom edge, around the horizontal centre. Each star is
	 * placed half a frame-height further right and the row is shifted left by a third of the
	 * height per star. Example: height 30 and 3 stars give offsets -30, -15 and 0 from the centre.
	 */
	private void paintXingYuanWidget(Graphics g) {
		for (int i = 0; i < liang[select]; i++) {
			int x = yuanWidget.getX() + (yuanWidget.getWidth() >> 1) + (image_xing[imageFrameCont].getHeight() >> 1) * i;
			int y = yuanWidget.getY() + (yuanWidget.getHeight() - image_xing[imageFrameCont].getHeight());
			g.drawImage(image_xing[imageFrameCont], x - image_xing[imageFrameCont].getHeight() / 3 * liang[select], y);
		}
	}

	/**
	 * Moves the shared star animation along: counts 0–3 show frame 0, 4–7 frame 1, 8–11 frame 2,
	 * 12–15 frame 3, 16–299 frame 0, and 300 resets the counter. Every node button's paint calls
	 * this method once.
	 */
	private void paintXing(Graphics g, int temp) {
		if (cont >= 300) {
			cont = 0;
		} else if (cont < 16) {
			imageFrameCont = cont >> 2;
		} else {
			imageFrameCont = 0;
		}
		// Only the selected node gets the rotating light. Its pixel centre is converted to points
		// before the sprite is positioned and drawn.
		if (temp == select) {
			int x = conRecruit.findWidget("btnYuan" + temp).getX() + (conRecruit.findWidget("btnYuan" + temp).getWidth() >> 1);
			int y = conRecruit.findWidget("btnYuan" + temp).getY() + (conRecruit.findWidget("btnYuan" + temp).getHeight() >> 1) ;
			selectLight.setPosition(ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y)));
			selectLight.visit(g);
		}
		// Draws one star per level of this node, with the same spacing as in paintXingYuanWidget.
		for (int i = 0; i < liang[temp]; i++) {
			int x = conRecruit.findWidget("btnYuan" + temp).getX() + (conRecruit.findWidget("btnYuan" + temp).getWidth() >> 1) + (image_xing[imageFrameCont].getHeight() >> 1) * i;
			int y = conRecruit.findWidget("btnYuan" + temp).getY() + (conRecruit.findWidget("btnYuan" + temp).getHeight() - image_xing[imageFrameCont].getHeight());
			g.drawImage(image_xing[imageFrameCont], x - image_xing[imageFrameCont].getHeight() / 3 * liang[temp], y);
		}
		cont++;
		// The upgrade arrow uses this node's data on the currently selected unit. It is drawn in
		// the top-right corner only when result is 1 and the player has enough of the item and
		// enough guild donation.
		int pid = playerID[selectHero];
		AbstractUnit unit = CommonData.player;
		if (pid != -1) {
			unit = CommonData.player.getPet(pid);
		}
		RecruitRefingData dataInfo = unit.getRecruitRefingData();
		RefiningData refData = dataInfo.getRefiningData(temp);
		if (refData != null && refData.getResult() != 2) {
			if (refData.getResult() == 1 && (CommonData.player.findAllItemCount(refData.getItemId()) >= refData.getCount()) && (CommonData.player.guildDonate >= refData.getNeedGuild())) {
				g.drawImage(image_up, conRecruit.findWidget("btnYuan" + temp).getX() + conRecruit.findWidget("btnYuan" + temp).getWidth() - image_up.getWidth(), conRecruit.findWidget("btnYuan" + temp).getY());
			}
		}
	}

	private void paintLine(Graphics g) {
		for (int i = 0; i < 4; i++) {
			int x = conRecruit.findWidget("btnYuan" + i).getX() + (conRecruit.findWidget("btnYuan" + i).getWidth() >> 1);
			int y = conRecruit.findWidget("btnYuan" + i).getY() + (conRecruit.findWidget("btnYuan" + i).getHeight() >> 1);

			int x2 = conRecruit.findWidget("btnYuan" + (i + 1)).getX() + (conRecruit.findWidget("btnYuan" + (i + 1)).getWidth() >> 1);
			int y2 = conRecruit.findWidget("btnYuan" + (i + 1)).getY() + (conRecruit.findWidget("btnYuan" + (i + 1)).getHeight() >> 1);
			if (liang[i] == 0 && liang[i + 1] == 0) {
				g.setColor(0x8E776F);
			} else {
				g.setColor(0xFFD633);
			}
			g.drawLine(x, y, x2, y2, 3);
		}
	}

	/**
	 * Tab events 8 and 9 both take the tab index from eventX as the new selectHero and refresh the
	 * screen.
	 */
	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 9 || e.event == 8) {
					selectHero = e.param.eventX;
					refresh();
				}
				return false;
			}
		});
		tabPanel.setContentProvider(new ContentProvider() {
			@Override
			public Object[] getRankImage(int column) {
				return null;
			}

			@Override
			public ImageSet getImage(int column) {
				return null;
			}

			@Override
			public Object getDataObject(int column) {
				return null;
			}

			@Override
			public Object[] getFrontImage(int column) {
				return null;
			}

			@Override
			public int getColumnCount() {
				// There is one column per playerID entry, which is the player plus each pet.
				return playerID == null ? 0 : playerID.length;
			}

			@Override
			public int getTitleColor(int column) {
				// Attribute 96 of the player (column 0) or of the pet is turned into the title
				// colour by Tool.getCompNameQualityColor.
				int quality = 0;
				if (column == 0) {
					quality = CommonData.player.getAttribute((byte) 96);
				} else {
					if (playerID != null) {
						quality = CommonData.player.getPet(playerID[column]).getAttribute((byte) 96);
					}
				}
				return Tool.getCompNameQualityColor(quality);
			}

			@Override
			public String getTitle(int column) {

				// Column 0 is titled with the player's name; any other column uses the pet id
				// stored at that column of playerID.
				return column == 0 ? CommonData.player.name : (playerID != null && column - 1 < playerID.length) ? CommonData.player.getPet(playerID[column]).name : "";
			}

			@Override
			public String getSubTitle2(int column) {
				return "";
			}

			@Override
			public String getSubTitle1(int column) {
				// The subtitle is the unit's level followed by the localized level suffix.
				return column == 0 ? CommonData.player.level + Utilities.getLocalizeString(R.string.ListPanel_level) : (playerID != null && column - 1 < playerID.length) ? CommonData.player.getPet(playerID[column]).level + Utilities.getLocalizeString(R.string.ListPanel_level) : "";
			}

			@Override
			public int getImageColumnWidth() {
				return 2;
			}

			@Override
			public String getValue(int column) {
				return null;
			}

			@Override
			public String getPlayerName(int column) {
				return null;
			}

			@Override
			public String getPlayerLevel(int column) {
				return null;
			}
		});

	}

	/**
	 * 刷新界面
	 */
	public void refresh() {
		// Rebuilds the whole screen from the selected unit's data: node images, then the property
		// rows and lock rules, then the smelting price, then the upgrade requirements.
		String proTitle;
		// The tab strip is refreshed first, so its titles and colours follow any change in the pet
		// list data.
		tabPanel.refresh();
		int pid = playerID[selectHero];
		AbstractUnit unit = CommonData.player;
		if (pid != -1) {
			unit = CommonData.player.getPet(pid);
		}
		RecruitRefingData dataInfo = unit.getRecruitRefingData();
		// 刷新当前id的状态
		RefiningData refData = dataInfo.getRefiningData(select);

		// Copies each node's current level into liang. Button images, stars, lines and the centre
		// image all read from this cache.
		for (int i = 0; i < 5; i++) {
			if (refData != null) {
				liang[i] = dataInfo.getRefiningData(i).getCurLevel();
			}
		}
		for (int i = 0; i < 5; i++) {
			conRecruit.findWidget("btnYuan" + i).setbackgroudImage("yuan_shen" + liang[i]);
		}
		// 设置中央大图片
		yuanWidget.setbackgroudImage("yuan_shen" + liang[select]);

		// A level-0 node has no properties to show, so the else branch hides every property, lock,
		// smelting and activation control.
		if (liang[select] != 0) {
			// Only rows 0 and 1 are laid out here; the row-2 controls are hidden further down.
			int lineCont = 2;
			// 激活过为了显示正常的图片
			for (int i = 0; i < lineCont; i++) {
				conRecruit.findWidget("titleLock" + i).setVisible(true);
				conRecruit.findWidget("txtPropertyUp" + i).setVisible(true);
				conRecruit.findWidget("txtPropertyUpRange" + i).setVisible(true);
				conRecruit.findWidget("imgLockBox" + i).setVisible(true);
				conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
			}
			conRecruit.findWidget("btnRefinery").setVisible(true);
			conRecruit.findWidget("titleSoulRefineryNeed").setVisible(true);
			conRecruit.findWidget("txtxianliantip").setVisible(true);
			conRecruit.findWidget("imgMoneyIcon").setVisible(true);
			conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(true);
			conRecruit.findWidget("txtSoulRefineryFree").setVisible(true);

			suoDingCont2 = 0;
			for (int i = 0; i < lineCont; i++) {
				PropertyData proData = refData.getPropertyData(i);
				// Active property: the activation button of that row is hidden, and quality 1, 2
				// and 3 map to quality colours 2, 4 and 5.
				if (proData.getState() == 1) {
					// 属性已激活，隐藏激活按钮和文字
					if (i == 1) {
						conRecruit.findWidget("btn_JiHuo1").setVisible(false);
						conRecruit.findWidget("txtjihuo1").setVisible(false);
					} else if (i == 2) {
						conRecruit.findWidget("btn_JiHuo2").setVisible(false);
						conRecruit.findWidget("txtjihuo2").setVisible(false);
					}

					if (proData.getQuality() == 1) {
						conRecruit.findWidget("txtPropertyUp" + i).setFtColor(Tool.getQuanlityColor(2));
					} else if (proData.getQuality() == 2) {
						conRecruit.findWidget("txtPropertyUp" + i).setFtColor(Tool.getQuanlityColor(4));
					} else if (proData.getQuality() == 3) {
						conRecruit.findWidget("txtPropertyUp" + i).setFtColor(Tool.getQuanlityColor(5));
					}

					// The row title is the attribute name and " + ", then getMoneyString of the
					// value, then the ATTR_SUFFIX entry for the mark when there is one.
					proTitle = getAttrName(proData.getMark(), i) + Utilities.getMoneyString(proData.getValue());
					String proSuffix = AbstractUnit.ATTR_SUFFIX.get(Byte.valueOf((byte) proData.getMark()));
					if (proSuffix != null) {
						proTitle += proSuffix;
					}
					conRecruit.findWidget("txtPropertyUp" + i).setTitle(proTitle);
					conRecruit.findWidget("txtPropertyUpRange" + i).setTitle(proData.getProperty());
					// 锁定1 要显示 不锁定2 需要置灰
					if (proData.getLock() == 1) {
						conRecruit.findWidget("btnLockMark" + i).setVisible(true);
						conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
						curProState[i] = 1;
					} else if (proData.getLock() == 2) {
						curProState[i] = 2;
					}
				} else if (proData.getState() == 2) {
					conRecruit.findWidget("txtPropertyUp" + i).setFtColor(0x808080);
					conRecruit.findWidget("txtPropertyUp" + i).setTitle("");
					conRecruit.findWidget("txtPropertyUpRange" + i).setTitle("");
					conRecruit.findWidget("btnLockMark" + i).setVisible(false);
					conRecruit.findWidget("imgLockBox" + i).setVisible(false);
					conRecruit.findWidget("titleLock" + i).setVisible(false);
					conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
					// 当一个属性为没激活状态，显示激活按钮和文字
					if (i == 1) {
						conRecruit.findWidget("btn_JiHuo1").setVisible(true);
						conRecruit.findWidget("txtjihuo1").setVisible(true);
						// 激活控件
						conRecruit.findWidget("btn_JiHuo1").setStyle(Widget.STYLE_NONE);

						suoDingCont2 += 1;
					} else if (i == 2) {
						conRecruit.findWidget("btn_JiHuo2").setVisible(true);
						conRecruit.findWidget("txtjihuo2").setVisible(true);
						if (suoDingCont2 == 1) {
							conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_IGNORE_EVENT);
							conRecruit.findWidget("btn_JiHuo2").addStyleFlag(Widget.STYLE_SHOWGRAY);
						} else if (suoDingCont2 == 0) {
							conRecruit.findWidget("btn_JiHuo2").removeStyleFlag(Widget.STYLE_SHOWGRAY);
							conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_NONE);
						}

						suoDingCont2 += 1;
					}
				}
			}

			// Row 2 is never displayed, so its lock controls and activation button are hidden, and
			// suoDingCont2 gets the extra one that the lock rules below expect.
			if (lineCont == 2) {
				// 统一解决3个 和2个属性个时候的特殊情况
				suoDingCont2 += 1;
				conRecruit.findWidget("btnLockMark" + 2).setVisible(false);
				conRecruit.findWidget("imgLockBox" + 2).setVisible(false);
				conRecruit.findWidget("titleLock" + 2).setVisible(false);
				conRecruit.findWidget("btn_JiHuo2").setVisible(false);
			}
			// Counts the displayed rows whose lock state is 1.
			suoDingCont = 0;
			for (int i = 0; i < lineCont; i++) {
				if (curProState[i] == 1) {
					suoDingCont += 1;
				}
			}
			// Lock rules. When suoDingCont2 is 2 (row 1 inactive), every lock box is disabled.
			// When it is 1 and a row is locked, the other row's box is disabled. Example: both
			// rows active with row 0 locked makes row 1's box inert, so at most one row can be
			// locked.
			for (int i = 0; i < lineCont; i++) {
				// 显示是否锁定
				if (suoDingCont2 == 2) {
					conRecruit.findWidget("btnLockMark" + i).setVisible(false);
					conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
				}
				// 当只有一个可以锁定让不可锁定的按钮置灰
				else if (suoDingCont2 == 1) {
					if (curProState[i] == 1) {
						for (int j = 0; j < 2; j++) {
							if (i != j) {
								conRecruit.findWidget("btnLockMark" + j).setVisible(false);
								conRecruit.findWidget("imgLockBox" + j).setStyle(Widget.STYLE_IGNORE_EVENT);
							}
						}
						break;
					} else {
						conRecruit.findWidget("btnLockMark" + i).setVisible(false);
						conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
						conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
					}
				} else if (suoDingCont2 == 0) {
					if (suoDingCont == 2) {
						if (curProState[i] == 2) {
							conRecruit.findWidget("btnLockMark" + i).setVisible(false);
							conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
						}
					} else if (suoDingCont == 1) {
						if (curProState[i] == 2) {
							conRecruit.findWidget("btnLockMark" + i).setVisible(false);
							conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
						}
					} else {
						conRecruit.findWidget("btnLockMark" + i).setVisible(false);
						conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
						conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
					}
				}
			}

			// 为个控件显示是否激活
			for (int i = 0; i < lineCont; i++) {
				PropertyData proData = refData.getPropertyData(i);
				if (proData.getState() == 2) {
					conRecruit.findWidget("imgLockBox" + i).setVisible(false);
					conRecruit.findWidget("titleLock" + i).setVisible(false);
					conRecruit.findWidget("btnLockMark" + i).setVisible(false);
				}
			}

			// 没有免费次数时显示洗炼消耗
			if (GameFunction.getGuild().getRefiningFreeCount() == 0) {
				conRecruit.findWidget("txtSoulRefineryFree").setVisible(false);
				conRecruit.findWidget("titleSoulRefineryNeed").setVisible(true);
				conRecruit.findWidget("txtxianliantip").setVisible(true);
				conRecruit.findWidget("imgMoneyIcon").setVisible(true);
				conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(true);
				int lockCount = 0;
				for (int i = 0; i < lineCont; i++) {
					PropertyData proData = refData.getPropertyData(i);

					if (proData.getLock() == 1) {
						lockCount++;
					}
				}
				conRecruit.findWidget("txtSoulRefineryNeedMoney").setTitle(String.valueOf(GameFunction.getGuild().getRefiningCost(lockCount)));
			} else {

				conRecruit.findWidget("txtSoulRefineryFree").setVisible(true);
				conRecruit.findWidget("titleSoulRefineryNeed").setVisible(false);
				conRecruit.findWidget("txtxianliantip").setVisible(false);
				conRecruit.findWidget("imgMoneyIcon").setVisible(false);
				conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(false);

				conRecruit.findWidget("txtSoulRefineryFree").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_MianFei) + GameFunction.getGuild().getRefiningFreeCount());
			}
		}

		else {

			for (int i = 0; i < 3; i++) {
				conRecruit.findWidget("imgLockBox" + i).setVisible(false);
				conRecruit.findWidget("btnLockMark" + i).setVisible(false);
				conRecruit.findWidget("titleLock" + i).setVisible(false);
				conRecruit.findWidget("txtPropertyUp" + i).setVisible(false);
				conRecruit.findWidget("txtPropertyUpRange" + i).setVisible(false);
				curProState[i] = 0;
			}
			conRecruit.findWidget("btnRefinery").setVisible(false);
			conRecruit.findWidget("titleSoulRefineryNeed").setVisible(false);
			conRecruit.findWidget("txtxianliantip").setVisible(false);
			conRecruit.findWidget("imgMoneyIcon").setVisible(false);
			conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(false);
			conRecruit.findWidget("txtSoulRefineryFree").setVisible(false);

			conRecruit.findWidget("btn_JiHuo1").setVisible(false);
			conRecruit.findWidget("btn_JiHuo2").setVisible(false);
			conRecruit.findWidget("txtjihuo1").setVisible(false);
			conRecruit.findWidget("txtjihuo2").setVisible(false);
		}
		// The item requirement reads "name have/need" and turns red when short. Example: 3 owned
		// of 5 needed shows "name 3/5" in red.
		if (CommonData.player.findAllItemCount(refData.getItemId()) >= refData.getCount()) {
			conRecruit.findWidget("txtSoulStarUpNeedData").setFtColor(0xFFFFFF);
		} else {
			conRecruit.findWidget("txtSoulStarUpNeedData").setFtColor(0xFF0000);
		}
		conRecruit.findWidget("txtSoulStarUpNeedData").setTitle(refData.getName() + " " + CommonData.player.findAllItemCount(refData.getItemId()) + "/" + refData.getCount());

		// The guild donation requirement also turns red when the player's donation is below the
		// node's need.
		if (CommonData.player.guildDonate >= refData.getNeedGuild()) {
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setFtColor(0xFFFFFF);
		} else {
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setFtColor(0xFF0000);
		}
		conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setTitle(String.valueOf((refData.getNeedGuild())));

		// Result 2 greys out and disables the upgrade button; result 1 enables it with the normal
		// image.
		if (refData.getResult() == 2) {
			conRecruit.findWidget("btnSoulUpStar").addStyleFlag(Widget.STYLE_GRAY);
			conRecruit.findWidget("btnSoulUpStar").setEnabled(false);

		} else if (refData.getResult() == 1) {
			conRecruit.findWidget("btnSoulUpStar").setbackgroudImage("upstar");
			conRecruit.findWidget("btnSoulUpStar").setEnabled(true);
		}

		// Level 4 or more counts as full: the upgrade button is disabled, the requirement widgets
		// are hidden and the "full" text is shown. Below 4 the button is enabled unless result is
		// 2.
		if (refData.getCurLevel() >= 4) {
			conRecruit.findWidget("btnSoulUpStar").addStyleFlag(Widget.STYLE_GRAY);
			conRecruit.findWidget("btnSoulUpStar").setEnabled(false);
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setVisible(false);
			conRecruit.findWidget("imgGuildDonateIcon").setVisible(false);
			conRecruit.findWidget("txtSoulStarUpNeedData").setVisible(false);
			conRecruit.findWidget("titleSoulStarUpNeed").setVisible(false);
			//设置满
			conRecruit.findWidget("btnFullTxt").setVisible(true);
			conRecruit.findWidget("btnFullTxt").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_YiMan));
		} else {
			conRecruit.findWidget("btnSoulUpStar").setbackgroudImage("upstar");
			conRecruit.findWidget("btnSoulUpStar").setEnabled(refData.getResult() != 2);
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setVisible(true);
			conRecruit.findWidget("imgGuildDonateIcon").setVisible(true);
			conRecruit.findWidget("txtSoulStarUpNeedData").setVisible(true);
			conRecruit.findWidget("titleSoulStarUpNeed").setVisible(true);
			conRecruit.findWidget("btnFullTxt").setVisible(false);
		}
		// Updates the currency and guild donation balances shown on the screen.
		conRecruit.findWidget("label_tianbi").setTitle(Utilities.getMoneyString(CommonData.player.currency));
		conRecruit.findWidget("label_banggong").setTitle(Utilities.getMoneyString(CommonData.player.guildDonate));
	}

	/**
	 * Looks up the display name of attribute index through a byte key. A missing name becomes
	 * empty, and " + " is always appended, so the value can follow it directly.
	 */
	private String getAttrName(int index, int curPos) {
		String temp = AbstractUnit.ATTR_NAME_MAP.get(new Byte((byte) index));
		if (temp == null) {
			temp = "";
		}
		return temp + " + ";
	}

	/**
	 * Handles only main type 123. Each reply is written into the node that is selected when the
	 * reply arrives, on the unit whose tab is selected then.
	 */
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		switch (segment.mainType) {
		case 123:
			switch (segment.subType) {
			case 4:

				// Upgrade reply, subtype 4. The fixed fields are read in wire order; needGuild is
				// a long and all the others are ints or a string.
				int id = segment.readInt();
				int curLevel = segment.readInt();
				int itemId = segment.readInt();
				String name = segment.readString();
				int count = segment.readInt();
				long needGuild = segment.readLong();
				int result = segment.readInt();
				int needCoins = segment.readInt();
				int activateCoins = segment.readInt();
				int freeCount = segment.readInt();
				int pid = playerID[selectHero];
				AbstractUnit unit = CommonData.player;
				if (pid != -1) {
					unit = CommonData.player.getPet(pid);
				}
				RecruitRefingData dataInfo = unit.getRecruitRefingData();
				RefiningData refData = dataInfo.getRefiningData(select);
				// Each property comes as its own byte blob: a leading int that is skipped, then
				// mark, state, lock, value, a UTF string and quality. A blob that fails to parse
				// leaves that slot's old values in place.
				short proSize = segment.readShort();
				for (int i = 0; i < proSize; i++) {
					byte[] proData = segment.readBytes();
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(proData));
					try {
						dis.readInt();
						int mark = dis.readInt();
						int state = dis.readInt();
						int lock = dis.readInt();
						int value = dis.readInt();
						String msg = dis.readUTF();
						int quality = dis.readInt();
						PropertyData pro = refData.getPropertyData(i);
						pro.setLock(lock);
						pro.setMark(mark);
						pro.setProperty(msg);
						pro.setValue(value);
						pro.setState(state);
						pro.setQuality(quality);
					} catch (Exception e) {
					}
				}
				refData.setId(id);
				refData.setCurLevel(curLevel);
				refData.setItemId(itemId);
				refData.setName(name);
				refData.setCount(count);
				refData.setNeedGuild(needGuild);
				refData.setResult(result);
				refData.setCoinCount(needCoins);
				refData.setEnableNeedCoins(activateCoins);
				refData.setFreeCount(freeCount);

				// Recomputes liang so the floating green message can show the node's new level
				// before refresh runs.
				for (int i = 0; i < 5; i++) {
					liang[i] = dataInfo.getRefiningData(i).getCurLevel();
				}
				StringFlying sf = new StringFlying(Utilities.getLocalizeString(R.string.FrmRecruitRefining_Sheng,"" + liang[select]), -1);
				sf.color = 0x00FF00;
				World.addMotionEffect(sf);

				refresh();
				// Removes the wait dialog opened by openUpgradeStarRequest.
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			case 6:

				// 洗炼请求的返回的数据
				short smeltingSize = segment.readShort();
				int pid3 = playerID[selectHero];
				AbstractUnit unit3 = CommonData.player;
				if (pid3 != -1) {
					unit3 = CommonData.player.getPet(pid3);
				}
				RecruitRefingData dataInfos = unit3.getRecruitRefingData();
				RefiningData refDatas = dataInfos.getRefiningData(select);

				for (int i = 0; i < smeltingSize; i++) {
					byte[] proData1 = segment.readBytes();
					DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(proData1));
					try {
						dis2.readInt();
						int mark = dis2.readInt();
						int state = dis2.readInt();
						int lock = dis2.readInt();
						int value = dis2.readInt();
						String msg = dis2.readUTF();
						int quality = dis2.readInt();
						PropertyData pro = refDatas.getPropertyData(i);
						pro.setLock(lock);
						pro.setMark(mark);
						pro.setProperty(msg);
						pro.setValue(value);
						pro.setState(state);
						pro.setQuality(quality);
					} catch (Exception e) {
					}
				}
				// The free count comes after the blobs and feeds the free-or-price display in
				// refresh.
				GameFunction.getGuild().setRefiningFreeCount(segment.readInt());

				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();

				break;
			case 26:
				int pid1 = playerID[selectHero];
				AbstractUnit unit1 = CommonData.player;
				if (pid1 != -1) {
					unit1 = CommonData.player.getPet(pid1);
				}
				RecruitRefingData dataInfo1 = unit1.getRecruitRefingData();
				RefiningData refData1 = dataInfo1.getRefiningData(select);

				// Activation reply, subtype 26: the target slot is activateIndex, which the
				// activation button set before it sent the request.
				PropertyData pro = refData1.getPropertyData(activateIndex);

				segment.readInt();
				int recruitId = segment.readInt();
				// A recruit id of -1 ends handling: only the wait dialog is removed and no slot
				// data changes.
				if (recruitId == -1) {
					CommonComponent.getUIPanel().clearMessageDialogue();
					break;
				}
				// The property fields here are read directly from the segment, not from a nested
				// blob, and they are then copied into the slot.
				segment.readInt();
				int mark1 = segment.readInt();

				int state1 = segment.readInt();
				int lock1 = segment.readInt();
				int value1 = segment.readInt();
				String msg1 = segment.readString();
				int quality1 = segment.readInt();
				pro.setLock(lock1);
				pro.setMark(mark1);
				pro.setProperty(msg1);
				pro.setValue(value1);
				pro.setState(state1);
				pro.setQuality(quality1);
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;

			}

		}

		// Returns false for every segment, including the ones handled above.
		return false;
	}

	/**
	 * Unregisters before closing, so no later reply calls refresh on the closed container. Then it
	 * releases the star and arrow images by name and stops the highlight rotation.
	 */
	public void closeUI() {
		CommonProcessor.unloadMessageHandler(this);
		conRecruit.close();
		instance = null;
		for (int i = 0; i < image_xing.length; i++) {
			ImageManager.releaseImage(image_xing[i].getName());
			image_xing[i] = null;
		}
		ImageManager.releaseImage(image_up.getName());
		image_up = null;
		JGActionManager.sharedJGActionManager().removeAction(selectLightAction);
	}

}
