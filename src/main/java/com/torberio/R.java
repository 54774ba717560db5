package com.torberio;

public final class R {
	public static final class dimen {
		public static final int padding_large = 2131099650;
		public static final int padding_medium = 2131099649;
		public static final int padding_small = 2131099648;
	}
	public static final class drawable {
		public static final int back_n = 2130837540;
		public static final int back_p = 2130837541;
		public static final int back_selector = 2130837542;
		public static final int edit_bg = 2130837767;
		public static final int ic_action_search = 2130837965;
		public static final int ic_launcher = 2130837966;
		public static final int pay_btn_bg = 2130838127;
		public static final int pay_btn_n = 2130838128;
		public static final int pay_btn_p = 2130838129;
		public static final int umeng_common_gradient_green = 2130838347;
		public static final int umeng_common_gradient_orange = 2130838348;
		public static final int umeng_common_gradient_red = 2130838349;
		public static final int welcome = 2130838404;
	}
	public static final class layout {
		public static final int umeng_common_download_notification = 2130903046;
		public static final int xm_layout_base_pay_v2 = 2130903049;
		public static final int xm_base_pay = 2130903048;
	}
	public static final class string {
		public static final int xm_string_pay_item_num = 2131165206;
		public static final int xm_string_pay_support = 2131165214;
		public static final int xm_string_pay_total_title = 2131165209;
		public static final int UMGprsCondition = 2131165228;
		public static final int xm_update_download_complete_notify = 2131165200;
		public static final int xm_string_pay_total_unit = 2131165212;
		public static final int umeng_common_info_interrupt = 2131165216;
		public static final int xm_check_update_loading = 2131165192;
		public static final int title_activity_main = 2131165187;
		public static final int app_name = 2131165184;
		public static final int umeng_common_action_pause = 2131165217;
		public static final int UMUpdateTitle = 2131165224;
		public static final int UMUpdateSize = 2131165226;
		public static final int xm_create_xm_order_loading = 2131165188;
		public static final int hello_world = 2131165185;
		public static final int UMDialog_InstallAPK = 2131165233;
		public static final int UMBreak_Network = 2131165223;
		public static final int xm_check_update_failed = 2131165193;
		public static final int xm_string_pay_item_unit = 2131165207;
		public static final int UMNotNow = 2131165231;
		public static final int UMUpdateNow = 2131165229;
		public static final int xm_string_pay_failed = 2131165213;
		public static final int menu_settings = 2131165186;
		public static final int UMAppUpdate = 2131165230;
		public static final int xm_check_login_failed = 2131165191;
		public static final int UMNewVersion = 2131165225;
		public static final int xm_string_pay_title = 2131165210;
		public static final int umeng_common_download_notification_prefix = 2131165220;
		public static final int xm_create_xm_order_failed = 2131165189;
		public static final int UMTargetSize = 2131165227;
		public static final int UMToast_IsUpdating = 2131165232;
		public static final int umeng_common_network_break_alert = 2131165221;
		public static final int xm_check_login_loading = 2131165190;
		public static final int umeng_common_action_continue = 2131165218;
		public static final int umeng_common_download_failed = 2131165222;
		public static final int umeng_common_action_cancel = 2131165219;
		public static final int umeng_common_action_info_exist = 2131165215;
		public static final int xm_string_pay_btn = 2131165211;
		public static final int xm_string_pay_item_price_in_rmb = 2131165208;
		public static final int xm_string_pay_item_name = 2131165205;
		public static final int xm_download_error_retry = 2131165202;
		public static final int xm_cancel = 2131165204;
		public static final int xm_confirm = 2131165203;
		public static final int xm_download_cancel = 2131165199;
		public static final int xm_update_downloading = 2131165198;
		public static final int xm_update_cancel = 2131165195;
		public static final int xm_download_error_title = 2131165201;
		public static final int xm_update_exit = 2131165197;
		public static final int xm_update_title = 2131165196;
		public static final int xm_update_ok = 2131165194;
	}
	public static final class color {
		public static final int xm_color_pay_text = 2131034113;
		public static final int xm_color_pay_rmb = 2131034114;
		public static final int xm_color_pay_support = 2131034115;
		public static final int xm_color_pay_backgraund = 2131034112;
	}
	public static final class style {
		public static final int XMPayFontBigger = 2131230723;
		public static final int AppTheme = 2131230720;
		public static final int XMPayFont = 2131230722;
		public static final int XMDialogActivity = 2131230721;
	}
	public static final class id {
		public static final int linearLayout1 = 2131361832;
		public static final int textView_rmb = 2131361828;
		public static final int editText_num = 2131361827;
		public static final int xm_tx_num = 2131361833;
		public static final int textView_title = 2131361835;
		public static final int relativeLayout1 = 2131361831;
		public static final int linearLayout2 = 2131361834;
		public static final int btn_pay = 2131361829;
		public static final int textView_unitPrice = 2131361826;
		public static final int btn_return = 2131361830;
		public static final int umeng_common_progress_text = 2131361811;
		public static final int textView_itemName = 2131361825;
		public static final int umeng_common_notification_controller = 2131361812;
		public static final int umeng_common_rich_notification_cancel = 2131361814;
		public static final int umeng_common_app = 2131361809;
		public static final int umeng_common_appIcon = 2131361810;
		public static final int umeng_common_description = 2131361817;
		public static final int umeng_common_notification = 2131361815;
		public static final int umeng_common_rich_notification_continue = 2131361813;
		public static final int umeng_common_progress_bar = 2131361818;
		public static final int umeng_common_title = 2131361816;
	}
}
