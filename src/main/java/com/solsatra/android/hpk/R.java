package com.solsatra.android.hpk;

public final class R {

	private R() {
	}

	public static final class array {
		public static int features = 0x7f030000;

		private array() {
		}
	}

	public static final class attr {
		public static int indicatorColor = 0x7f0401ba;
		public static int indicatorName = 0x7f0401be;
		public static int maxHeight = 0x7f04025f;
		public static int maxWidth = 0x7f040263;
		public static int minHeight = 0x7f040268;
		public static int minWidth = 0x7f04026c;

		private attr() {
		}
	}

	public static final class color {
		public static int age_appropriate_btn_default = 0x7f06001b;
		public static int age_appropriate_btn_focused = 0x7f06001c;
		public static int age_appropriate_btn_pressed = 0x7f06001d;
		public static int hpk_bg_button = 0x7f060069;
		public static int hpk_black_text = 0x7f06006a;
		public static int hpk_border = 0x7f06006b;
		public static int hpk_border_button = 0x7f06006c;
		public static int hpk_description_color = 0x7f06006d;
		public static int hpk_loading_color = 0x7f06006e;
		public static int hpk_loading_text_color = 0x7f06006f;
		public static int hpk_policy_btn_text = 0x7f060070;
		public static int hpk_policy_main_bg_color = 0x7f060071;
		public static int hpk_press_text = 0x7f060072;
		public static int hpk_selected_color = 0x7f060073;
		public static int hpk_stroke_color = 0x7f060074;
		public static int hpk_text_button_color = 0x7f060076;
		public static int hpk_text_connection_lost = 0x7f060077;
		public static int hpk_unpress_text = 0x7f060078;
		public static int hpk_unselected_color = 0x7f060079;

		private color() {
		}
	}

	public static final class dimen {
		public static int hpk_policy_button_margin = 0x7f0700ba;
		public static int hpk_stroke_width = 0x7f0700bb;

		private dimen() {
		}
	}

	public static final class drawable {
		public static int age_appropriate_background_header = 0x7f080055;
		public static int age_appropriate_bg = 0x7f080056;
		public static int age_appropriate_dotted = 0x7f080057;
		public static int age_appropriate_ic_close_black_24dp = 0x7f080058;
		public static int age_appropriate_icon = 0x7f080059;
		public static int age_appropriate_popup_background = 0x7f08005a;
		public static int age_appropriate_price_btn_backgroud = 0x7f08005b;
		public static int hpk_age_appropriate_btn_x = 0x7f080079;
		public static int hpk_age_appropriate_x = 0x7f08007a;
		public static int hpk_background_popup = 0x7f08007b;
		public static int hpk_brown_btn = 0x7f08007c;
		public static int hpk_checkbox_checked_custom_size = 0x7f08007d;
		public static int hpk_checkbox_custom = 0x7f08007e;
		public static int hpk_checkbox_unchecked_custom_size = 0x7f08007f;
		public static int hpk_dialog_background = 0x7f080080;
		public static int hpk_disabled_btn = 0x7f080081;
		public static int hpk_green_btn = 0x7f080082;
		public static int hpk_grey_btn = 0x7f080083;
		public static int hpk_policy_bg_activity = 0x7f080084;
		public static int hpk_policy_bg_phase2_new = 0x7f080085;
		public static int hpk_policy_checkbox_checked = 0x7f080086;
		public static int hpk_policy_checkbox_unchecked = 0x7f080087;
		public static int hpk_policy_desc_bg = 0x7f080088;
		public static int hpk_policy_main_bg = 0x7f080089;
		public static int hpk_policy_menu_bg = 0x7f08008a;
		public static int hpk_policy_menu_item = 0x7f08008b;
		public static int hpk_policy_menu_item_picked = 0x7f08008c;
		public static int hpk_policy_pager_bg = 0x7f08008d;
		public static int hpk_policy_tabs_selector = 0x7f08008e;
		public static int hpk_red_btn = 0x7f08008f;
		public static int icon_bottom_left = 0x7f0800b1;
		public static int icon_top_left = 0x7f0800b2;
		public static int icon_top_right = 0x7f0800b3;
		public static int rounded_background = 0x7f0800e8;

		private drawable() {
		}
	}

	public static final class id {
		public static int SCROLLER_ID = 0x7f09000a;
		public static int age_appropriate_close = 0x7f090048;
		public static int age_appropriate_dialog = 0x7f090049;
		public static int age_appropriate_head = 0x7f09004a;
		public static int age_appropriate_tvInfo = 0x7f09004b;
		public static int bottom_margin_guideline = 0x7f090061;
		public static int btnHpkDeletionCancel = 0x7f09006d;
		public static int btnHpkDeletionSend = 0x7f09006e;
		public static int btn_hpk_policy_sdk = 0x7f090073;
		public static int btn_hpk_privacy_decline = 0x7f090074;
		public static int btn_hpk_privacy_next = 0x7f090075;
		public static int descAgreeBtn = 0x7f0900a9;
		public static int descDeclineBtn = 0x7f0900aa;
		public static int etHpkDeletionPhoneNumber = 0x7f0900ca;
		public static int etHpkDeletionReason = 0x7f0900cb;
		public static int hpkConfirmBtn = 0x7f0900ec;
		public static int hpkDescNetworkError = 0x7f0900ed;
		public static int hpkOKBtn = 0x7f0900ee;
		public static int hpkTitleNetworkError = 0x7f0900ef;
		public static int hpk_deletion_dialog = 0x7f0900f0;
		public static int hpk_login_background = 0x7f0900f1;
		public static int hpk_ok_dialog_layout = 0x7f0900f2;
		public static int hpk_page_policy = 0x7f0900f3;
		public static int hpk_policy_activity_layout = 0x7f0900f4;
		public static int hpk_policy_checkbox = 0x7f0900f5;
		public static int hpk_policy_confirm_dialog_layout = 0x7f0900f6;
		public static int hpk_policy_desc_content_bg = 0x7f0900f7;
		public static int hpk_policy_loading_anim = 0x7f0900f8;
		public static int hpk_policy_main_dialog = 0x7f0900f9;
		public static int hpk_policy_menu = 0x7f0900fa;
		public static int hpk_policy_menu_scrollview = 0x7f0900fb;
		public static int hpk_policy_text = 0x7f0900fc;
		public static int hpk_policy_viewpager2 = 0x7f0900fd;
		public static int hpk_privacy_background = 0x7f0900fe;
		public static int icon_bottom_left = 0x7f090100;
		public static int icon_top_left = 0x7f090103;
		public static int icon_top_right = 0x7f090104;
		public static int llHpkCancelButtons = 0x7f090125;
		public static int textView3 = 0x7f0901fc;
		public static int title_age_appropriate_textView = 0x7f090209;
		public static int tvHpkDeletionDesc = 0x7f090219;
		public static int tvHpkDeletionDesc2 = 0x7f09021a;
		public static int tvHpkDeletionMsg = 0x7f09021b;
		public static int tvHpkDeletionTitle = 0x7f09021c;
		public static int tvHpkDialogDesc = 0x7f09021d;
		public static int tvHpkDialogTitle = 0x7f09021e;

		private id() {
		}
	}

	public static final class layout {
		public static int age_appropriate_popup = 0x7f0c001e;
		public static int hpk_deletion_account_popup = 0x7f0c0039;
		public static int hpk_desc_dialog_policy = 0x7f0c003a;
		public static int hpk_login_dialog_layout_uc = 0x7f0c003b;
		public static int hpk_main_dialog_policy = 0x7f0c003c;
		public static int hpk_ok_dialog = 0x7f0c003d;
		public static int hpk_page_policy = 0x7f0c003e;
		public static int hpk_policy_confirm_dialog = 0x7f0c003f;
		public static int hpk_policy_layout = 0x7f0c0040;

		private layout() {
		}
	}

	public static final class string {
		public static int age_appropriate_confirm = 0x7f1000db;
		public static int age_appropriate_description = 0x7f1000dc;
		public static int age_appropriate_title = 0x7f1000dd;
		public static int game_client_id = 0x7f100119;
		public static int game_download_source = 0x7f10011a;
		public static int game_ggi = 0x7f10011b;
		public static int game_igp = 0x7f10011d;
		public static int game_namespace = 0x7f10011e;
		public static int game_operator = 0x7f10011f;
		public static int game_pid = 0x7f100120;
		public static int game_platform = 0x7f100121;
		public static int game_portal_code = 0x7f100122;
		public static int game_transport = 0x7f100123;
		public static int game_use_age_appropriate = 0x7f100124;
		public static int game_use_alipay_sandbox = 0x7f100125;
		public static int game_use_channel_account = 0x7f100126;
		public static int game_version = 0x7f100127;
		public static int game_version_code = 0x7f100128;
		public static int hpk_button_confirm = 0x7f100133;
		public static int hpk_cancel_back = 0x7f100134;
		public static int hpk_cancel_des1 = 0x7f100135;
		public static int hpk_cancel_des2 = 0x7f100136;
		public static int hpk_cancel_msg_err_input = 0x7f100137;
		public static int hpk_cancel_msg_err_limit = 0x7f100138;
		public static int hpk_cancel_msg_err_ok = 0x7f100139;
		public static int hpk_cancel_phone_hint = 0x7f10013a;
		public static int hpk_cancel_reason_hint = 0x7f10013b;
		public static int hpk_cancel_send = 0x7f10013c;
		public static int hpk_cancel_tile = 0x7f10013d;
		public static int hpk_connection_lost_try_again = 0x7f10013e;
		public static int hpk_cookies_policy_title = 0x7f10013f;
		public static int hpk_err_msg_abnormal = 0x7f100140;
		public static int hpk_err_title = 0x7f100141;
		public static int hpk_eula_title = 0x7f100142;
		public static int hpk_honor_privacy_policy = 0x7f100143;
		public static int hpk_honor_privacy_policy1 = 0x7f100144;
		public static int hpk_honor_privacy_policy2 = 0x7f100145;
		public static int hpk_loading_text = 0x7f100146;
		public static int hpk_policy_check_box_text = 0x7f100147;
		public static int hpk_policy_title_network_error = 0x7f100148;
		public static int hpk_privacy_button_agree = 0x7f100149;
		public static int hpk_privacy_button_decline = 0x7f10014a;
		public static int hpk_privacy_desc = 0x7f10014b;
		public static int hpk_privacy_policy_title = 0x7f10014c;
		public static int hpk_term_of_use_title = 0x7f10014d;
		public static int hpk_xiaomi_privacy_policy = 0x7f10014e;
		public static int shop_billing_provider = 0x7f1001bb;
		public static int shop_code = 0x7f1001bc;
		public static int shop_id = 0x7f1001bd;
		public static int shop_market = 0x7f1001be;
		public static int shop_name = 0x7f1001bf;
		public static int shop_version = 0x7f1001c0;

		private string() {
		}
	}

	public static final class style {
		public static int AnimationLoadingView = 0x7f110008;
		public static int PrivacyThemeBase = 0x7f110123;
		public static int Theme_TransparentAgeAppropriate = 0x7f1101f9;
		public static int logindialog = 0x7f110309;
		public static int mydialog = 0x7f11030a;
		public static int noticeDialog = 0x7f11030b;

		private style() {
		}
	}

	public static final class styleable {
		public static int[] AnimationLoadingView = {0x7f0401ba, 0x7f0401be, 0x7f04025f, 0x7f040263, 0x7f040268,
				0x7f04026c};
		public static int AnimationLoadingView_indicatorColor = 0;
		public static int AnimationLoadingView_indicatorName = 1;
		public static int AnimationLoadingView_maxHeight = 2;
		public static int AnimationLoadingView_maxWidth = 3;
		public static int AnimationLoadingView_minHeight = 4;
		public static int AnimationLoadingView_minWidth = 5;

		private styleable() {
		}
	}
}
