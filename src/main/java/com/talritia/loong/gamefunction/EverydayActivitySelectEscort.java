/*
 * Runs a selection form through three request/response round trips with the server, all under
 * segment type 62. The constructor registers the static instance and sends subtype 3. The matching
 * response stores quality, the five reward values and the time, then builds the form. The two
 * refresh buttons confirm first and then send subtype 5, whose response updates quality and
 * redraws. The send button issues subtype 7, whose response closes the form. Every request
 * replaces mdpre with a new loading dialog that the next response closes, so each response handler
 * assumes its request was sent first.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.CommonComponent;
import com.sumsharp.loong.common.CommonData;
import com.sumsharp.loong.common.Utilities;
import com.sumsharp.loong.common.VIPInfo;
import com.sumsharp.loong.effect.StringFlying;
import com.sumsharp.loong.net.UWAPSegment;
import com.torberio.games.xiaojiang.tmnb.R;

import java.io.IOException;

import javax.microedition.media.MediaManager;

public class EverydayActivitySelectEscort {

	/**
	 * Created in GetChargeDartQualityResponse and null before it, so initFrm and refresh must not
	 * run until that response arrives.
	 */
	private UIContainer con = null;
	
	// 按钮控件
	private Widget btnTitle, btnExit, btnSend, btnRefresh, btnRefreshAll;
	
	/**
	 * lblMoney is retitled on every refresh; lblCredit only gets its colour set.
	 */
	private ColorLabel lblCredit, lblMoney;
	
	/**
	 * Set by the constructor and set back to null when the form closes through the exit button or
	 * StartSendResponse.
	 */
	public static EverydayActivitySelectEscort instance;
	
	/**
	 * Index 0..4: it selects the entry of value shown in lblMoney and the highlighted state
	 * widget, and at 4 both refresh buttons are locked.
	 */
	private byte quality;
	
	private byte result;
	
	/**
	 * Shown in whole minutes as time / 60, so 150 displays as 2.
	 */
	private int time;
	
	/**
	 * Must hold at least five entries, because initFrm reads indices 0..4 and refresh reads
	 * value[quality].
	 */
	private int[] value;
	
	/**
	 * Becomes true once a refresh-all request gets result 1, and from then on keeps both refresh
	 * buttons locked for this instance.
	 */
	private boolean isRefreshAll=false;
	
	/**
	 * Records whether the last refresh request was a refresh-all, so RefreshQualityResponse can
	 * tell which kind it is answering.
	 */
	private boolean isopenRefreshAll=false;
	
	/**
	 * Incremented each time the single-refresh confirm dialog opens, whether or not the player
	 * confirms.
	 */
	private int refreshTimes=0;
	
	/**
	 * Loading dialog of the request in flight; it is replaced by each request method and closed by
	 * the matching response.
	 */
	public MessageDialogue mdpre;
	
	/**
	 * Nothing is shown here apart from the loading dialog; the form appears only after
	 * GetChargeDartQualityResponse runs.
	 */
	public EverydayActivitySelectEscort(){
		instance=this;
		GetChargeDartRefreshQualityRequest();
	}
	
	/**
	 * Sends subtype 3 with no payload, then pushes a loading dialog that stays up until the
	 * response closes it.
	 */
	private void GetChargeDartRefreshQualityRequest(){
		UWAPSegment seg = new UWAPSegment((byte) 62, (byte) 3);
		Utilities.sendRequest(seg);
		
		mdpre = new MessageDialogue("", Utilities
				.getLocalizeString(R.string.StageFunction_loading), false,
				0, null);
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
	}
	
	/**
	 * The fields are set before initFrm because initFrm reads value and time. mdpre must already
	 * exist, so this must not be called without a prior request.
	 */
	public void GetChargeDartQualityResponse(byte quality,int[] value,int time){
		this.quality=quality;
		this.value=value;
		this.time=time;
		mdpre.close();
        byte[] frmData = CommonComponent.getUIPanel().loadForm("frmEverydayGiveTreasure");
        con = CommonComponent.getUIPanel().createFromFile(frmData,null,null);
        CommonComponent.getUIPanel().pushUI(con);
        initFrm();
	}

	/**
	 * The flag is set before the boolean is written, so it reflects this request even if the write
	 * throws. The IOException is only printed, and the segment is sent anyway.
	 */
	private void RefreshQualityRequest(boolean isAll){
		UWAPSegment seg = new UWAPSegment((byte) 62, (byte) 5);
		try {
			
			isopenRefreshAll=isAll;
			seg.writeBoolean(isAll);
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		Utilities.sendRequest(seg);
		
		mdpre = new MessageDialogue("", Utilities
				.getLocalizeString(R.string.StageFunction_loading), false,
				0, null);
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
	}
	
	/**
	 * A msg of "-1" means no floating text. Result 1 for a refresh-all locks both refresh buttons.
	 * refresh() then redraws using the new quality.
	 */
	public void RefreshQualityResponse(byte result,byte quality,String msg){
		this.result=result;
		this.quality=quality;
		if(result==1&&isopenRefreshAll){
			isRefreshAll=true;
		}
		mdpre.close();
		if(!msg.equals("-1")){
			StringFlying sf = new StringFlying(msg, -1);
			sf.color = 0x00ff00;
			World.addMotionEffect(sf);
		}
		refresh();
	}
	
	/**
	 * Sends subtype 7 with no payload; its reply is handled by StartSendResponse.
	 */
	private void StartSendRequest(){
		UWAPSegment seg = new UWAPSegment((byte) 62, (byte) 7);
		Utilities.sendRequest(seg);
		
		mdpre = new MessageDialogue("", Utilities
				.getLocalizeString(R.string.StageFunction_loading), false,
				0, null);
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
	}
	
	/**
	 * Closes the loading dialog and the form, drops the static instance, and flags the sent convoy to
	 * find gold, which keeps its escort button off.
	 */
	public void StartSendResponse(String msg){
		mdpre.close();
		con.close();
		instance=null;
		StringFlying sf = new StringFlying(msg, -1);
		sf.color = 0x00ff00;
		World.addMotionEffect(sf);
		GameFunction.getFindGold().setYunbao(true);
	}
	
    /**
     * Sends subtype 1 with no payload and, unlike the other requests, pushes no loading dialog.
     */
    private void initRequest() {
        UWAPSegment seg = new UWAPSegment((byte) 62, (byte) 1);
        Utilities.sendRequest(seg);
    }
	
	/**
	 * Binds the widgets of the loaded form. The five rows show value[0] through value[4] in the
	 * order fu, lu, shou, xi, cai. It calls refresh last so that the highlight and button states
	 * match the loaded quality.
	 */
	private void initFrm() {
        // 获取控件
        btnTitle = con.findWidget("title");
        btnTitle.setbackgroudImage("tianjiexunbaotitle");
        
        btnExit = con.findWidget("exit");
        btnExit.setbackgroudImage("cha");
        
        btnSend= con.findWidget("btnSongbao");
        btnSend.setbackgroudImage("songbao_start");
        
        btnRefresh= con.findWidget("btnRefresh");
        btnRefresh.setbackgroudImage("shuaxin");
        
        btnRefreshAll= con.findWidget("btnRefreshAll");
        btnRefreshAll.setbackgroudImage("shuaman");
        
        con.findWidget("caizi").setbackgroudImage("songbao_cai");
        con.findWidget("xizi").setbackgroudImage("songbao_xi");
        con.findWidget("shouzi").setbackgroudImage("songbao_shou");
        con.findWidget("luzi").setbackgroudImage("songbao_lu");
        con.findWidget("fuzi").setbackgroudImage("songbao_fu");
       
        
        //运宝时间
        ColorLabel lblTime = (ColorLabel) con.findWidget("lbltime");
        lblTime.setFtColor(0xffff00);
        // The time label is the localized prefix, then time / 60 truncated, then the localized
        // suffix.
        lblTime.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaotime)+String.valueOf(time / 60)+Utilities.getLocalizeString(R.string.EverydaySele_timetip));
    	
        //当前状态下奖励铜币
        lblMoney = (ColorLabel) con.findWidget("lblmoney");
        lblMoney.setFtColor(0xffff00);
        
        lblCredit = (ColorLabel) con.findWidget("lblcredit");
        lblCredit.setFtColor(0xffff00);
        
        ColorLabel lblFutip = (ColorLabel) con.findWidget("futips");
        lblFutip.setFtColor(0xffff00);
        lblFutip.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
        
        ColorLabel lblFumoeny = (ColorLabel) con.findWidget("fumoney");
        lblFumoeny.setFtColor(0xffff00);
        // value[0] is the fu row; the later rows continue with indices 1 to 4 in the order listed.
        lblFumoeny.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money)+Utilities.getMoneyString(value[0]));
        
        ColorLabel lblFucredit = (ColorLabel) con.findWidget("fucredit");
        lblFucredit.setFtColor(0xffff00);
        
        ColorLabel lblLutip = (ColorLabel) con.findWidget("lutip");
        lblLutip.setFtColor(0xffff00);
        lblLutip.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
        
        ColorLabel lblLumoeny = (ColorLabel) con.findWidget("lumoney");
        lblLumoeny.setFtColor(0xffff00);
        lblLumoeny.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money)+Utilities.getMoneyString(value[1]));
        
        ColorLabel lblLucredit = (ColorLabel) con.findWidget("lucredit");
        lblLucredit.setFtColor(0xffff00);
        
        
        ColorLabel lblShoutip = (ColorLabel) con.findWidget("shoutip");
        lblShoutip.setFtColor(0xffff00);
        lblShoutip.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
        
        ColorLabel lblShoumoeny = (ColorLabel) con.findWidget("shoumoney");
        lblShoumoeny.setFtColor(0xffff00);
        lblShoumoeny.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money)+Utilities.getMoneyString(value[2]));
        
        ColorLabel lblShoucredit = (ColorLabel) con.findWidget("shoucredit");
        lblShoucredit.setFtColor(0xffff00);
        
        ColorLabel lblXitip = (ColorLabel) con.findWidget("xitip");
        lblXitip.setFtColor(0xffff00);
        lblXitip.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
        
        ColorLabel lblXimoeny = (ColorLabel) con.findWidget("ximoney");
        lblXimoeny.setFtColor(0xffff00);
        lblXimoeny.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money)+Utilities.getMoneyString(value[3]));
        
        ColorLabel lblXicredit = (ColorLabel) con.findWidget("xicredit");
        lblXicredit.setFtColor(0xffff00);
        
        ColorLabel lblCaitip = (ColorLabel) con.findWidget("caitip");
        lblCaitip.setFtColor(0xffff00);
        lblCaitip.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
        
        ColorLabel lblCaimoeny = (ColorLabel) con.findWidget("caimoney");
        lblCaimoeny.setFtColor(0xffff00);
        lblCaimoeny.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money)+Utilities.getMoneyString(value[4]));
        
        ColorLabel lblCaicredit = (ColorLabel) con.findWidget("caicredit");
        lblCaicredit.setFtColor(0xffff00);
        // 事件
        initButtons();
		refresh();
	}
	
	/**
	 * With quality 2, lblMoney shows value[2] and the loop highlights state3 while state1, state2,
	 * state4 and state5 get the plain image. A quality outside 0..4 throws an index exception on
	 * value.
	 */
	private void refresh(){
		lblMoney.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_jianglitongqian)+Utilities.getMoneyString(value[quality]));
		for(int state=1;state<6;state++){
			if(state==quality+1){
				con.findWidget("state"+state).setbackgroudImage("songbao_dichenxuanzhong");
			}else{
				con.findWidget("state"+state).setbackgroudImage("songbao_dichen");	
			}
		}
		// Both refresh buttons are locked after a successful refresh-all or when quality reaches
		// 4.
		if(isRefreshAll||quality==4){
			btnRefresh.addStyleFlag(Widget.STYLE_GRAY);
			btnRefresh.setEnabled(false);
			btnRefreshAll.addStyleFlag(Widget.STYLE_GRAY);
			btnRefreshAll.setEnabled(false);
		}else{
			btnRefresh.setEnabled(true);
			btnRefreshAll.setEnabled(true);
		}
		
		// btnRefreshAll is offered only at a pay count of exactly 1, and stays locked as above.
		VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY);
		if(info.getPayCount() == 1 && !(isRefreshAll||quality==4)){
			btnRefreshAll.setEnabled(true);
		}else{
			btnRefreshAll.addStyleFlag(Widget.STYLE_GRAY);
			btnRefreshAll.setEnabled(false);
		}
	}

	/**
	 * Every handler swaps between pressed and released images on 32768 and 32769, acts on event 3,
	 * and returns false.
	 */
	private void initButtons() {
		 btnExit.addEventHandler(new EventHandler() {
	            public boolean handleEvent(Event e) {
	                switch (e.event) {
	                    case 3: // 点击

	                    	 // Exit closes the form and clears instance without sending anything
	                    	 // to the server.
	                    	 con.close();
	                    	 instance=null;
	                         break;
	                    case 32768: // 按下
	                     	 btnExit.setbackgroudImage("cha_anxia");
	                        break;
	                    case 32769: // 松开
	                    	btnExit.setbackgroudImage("cha");	
	                        break;
	                }
	                return false;
	            }
	        });
		 
		 btnSend.addEventHandler(new EventHandler() {
	            public boolean handleEvent(Event e) {
	                switch (e.event) {
	                    case 3:
	                    	// Sending needs no confirmation; it goes straight to the server.
	                    	StartSendRequest();
	                        break;
	                    case 32768:
	                    	 btnSend.setbackgroudImage("songbao_startpress");
	                        break;
	                    case 32769:
	                    	btnSend.setbackgroudImage("songbao_start");	
	                        break;
	                }
	                return false;
	            }
	        });
		 
		 btnRefresh.addEventHandler(new EventHandler() {
	            public boolean handleEvent(Event e) {
	                switch (e.event) {
	                    case 3:
	                    	MediaManager.getInstance().playSound(0, 0);
	                    	// The cost shown in the confirm text comes from the VIP entry
	                    	// VIP_ID_TREASURE_REFRESH.
	                    	VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH);
	                    	MessageDialogue md = MessageDialogue
									.openConfirm(
											"",
											Utilities
													.getLocalizeString(
															R.string.EverydaySele_refreshtip,
															String.valueOf(info.getPayCost())),
											null);
	        				md
	        						.setButtonHandler(new MsgButtonHandler() {
	        							public void buttonPressed(int button) {
	        								// Only the OK button sends a request; any other button
	        								// just dismisses the dialog.
	        								if (button == MessageDialogue.MSG_BUTTON_OK) {
	        									RefreshQualityRequest(false);
	        								}
	        							}
	        						});
	        				refreshTimes++;
	                        break;
	                    case 32768:
	                    	btnRefresh.setbackgroudImage("shuaxinxiao");
	                        break;
	                    case 32769:
	                    	btnRefresh.setbackgroudImage("shuaxin");	
	                        break;
	                }
	                return false;
	            }
	        });
		 
		 btnRefreshAll.addEventHandler(new EventHandler() {
	            public boolean handleEvent(Event e) {
	                switch (e.event) {
	                    case 3:
	                    	MediaManager.getInstance().playSound(0, 0);
	                    	MessageDialogue md = MessageDialogue
									.openConfirm(
											"",
											Utilities
													.getLocalizeString(R.string.EverydaySele_refreshAll),
											null);
	        				md
	        						.setButtonHandler(new MsgButtonHandler() {
	        							public void buttonPressed(int button) {
	        								if (button == MessageDialogue.MSG_BUTTON_OK) {
	        									// The same request as a single refresh, but with
	        									// true, so its response can lock refreshing.
	        									RefreshQualityRequest(true);
	        								}
	        							}
	        						});
	                    	
	                        break;
	                    case 32768:
	                    	
	                    	btnRefreshAll.setbackgroudImage("shuamanxiao");
	                        break;
	                    case 32769:
	                    	
	                    	btnRefreshAll.setbackgroudImage("shuaman");	
	                        break;
	                }
	                return false;
	            }
	        });
		 
	}
	
	
}
