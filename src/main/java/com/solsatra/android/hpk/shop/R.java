package com.solsatra.android.hpk.shop;

public final class R
{
    private R() {
        super();
    }
    
    public static final class array
    {
        public static int features;
        public static int otherConfigs;
        
        private array() {
            super();
        }
        
        static {
            array.features = 2130903040;
            array.otherConfigs = 2130903041;
        }
    }
    
    public static final class attr
    {
        public static int indicatorColor;
        public static int indicatorName;
        public static int maxHeight;
        public static int maxWidth;
        public static int minHeight;
        public static int minWidth;
        
        private attr() {
            super();
        }
        
        static {
            attr.indicatorColor = 2130969018;
            attr.indicatorName = 2130969022;
            attr.maxHeight = 2130969183;
            attr.maxWidth = 2130969187;
            attr.minHeight = 2130969192;
            attr.minWidth = 2130969196;
        }
    }
    
    public static final class color
    {
        public static int age_appropriate_btn_default;
        public static int age_appropriate_btn_focused;
        public static int age_appropriate_btn_pressed;
        public static int hpk_bg_button;
        public static int hpk_black_text;
        public static int hpk_border;
        public static int hpk_border_button;
        public static int hpk_description_color;
        public static int hpk_loading_color;
        public static int hpk_loading_text_color;
        public static int hpk_policy_btn_text;
        public static int hpk_policy_main_bg_color;
        public static int hpk_press_text;
        public static int hpk_selected_color;
        public static int hpk_stroke_color;
        public static int hpk_test;
        public static int hpk_text_button_color;
        public static int hpk_text_connection_lost;
        public static int hpk_unpress_text;
        public static int hpk_unselected_color;
        
        private color() {
            super();
        }
        
        static {
            color.age_appropriate_btn_default = 2131099675;
            color.age_appropriate_btn_focused = 2131099676;
            color.age_appropriate_btn_pressed = 2131099677;
            color.hpk_bg_button = 2131099753;
            color.hpk_black_text = 2131099754;
            color.hpk_border = 2131099755;
            color.hpk_border_button = 2131099756;
            color.hpk_description_color = 2131099757;
            color.hpk_loading_color = 2131099758;
            color.hpk_loading_text_color = 2131099759;
            color.hpk_policy_btn_text = 2131099760;
            color.hpk_policy_main_bg_color = 2131099761;
            color.hpk_press_text = 2131099762;
            color.hpk_selected_color = 2131099763;
            color.hpk_stroke_color = 2131099764;
            color.hpk_test = 2131099765;
            color.hpk_text_button_color = 2131099766;
            color.hpk_text_connection_lost = 2131099767;
            color.hpk_unpress_text = 2131099768;
            color.hpk_unselected_color = 2131099769;
        }
    }
    
    public static final class dimen
    {
        public static int hpk_policy_button_margin;
        public static int hpk_stroke_width;
        
        private dimen() {
            super();
        }
        
        static {
            dimen.hpk_policy_button_margin = 2131165370;
            dimen.hpk_stroke_width = 2131165371;
        }
    }
    
    public static final class drawable
    {
        public static int age_appropriate_background_header;
        public static int age_appropriate_bg;
        public static int age_appropriate_dotted;
        public static int age_appropriate_ic_close_black_24dp;
        public static int age_appropriate_icon;
        public static int age_appropriate_popup_background;
        public static int age_appropriate_price_btn_backgroud;
        public static int hpk_age_appropriate_btn_x;
        public static int hpk_age_appropriate_x;
        public static int hpk_background_popup;
        public static int hpk_brown_btn;
        public static int hpk_checkbox_checked_custom_size;
        public static int hpk_checkbox_custom;
        public static int hpk_checkbox_unchecked_custom_size;
        public static int hpk_dialog_background;
        public static int hpk_disabled_btn;
        public static int hpk_green_btn;
        public static int hpk_grey_btn;
        public static int hpk_policy_bg_activity;
        public static int hpk_policy_bg_phase2_new;
        public static int hpk_policy_checkbox_checked;
        public static int hpk_policy_checkbox_unchecked;
        public static int hpk_policy_desc_bg;
        public static int hpk_policy_main_bg;
        public static int hpk_policy_menu_bg;
        public static int hpk_policy_menu_item;
        public static int hpk_policy_menu_item_picked;
        public static int hpk_policy_pager_bg;
        public static int hpk_policy_tabs_selector;
        public static int hpk_red_btn;
        public static int icon_bottom_left;
        public static int icon_top_left;
        public static int icon_top_right;
        public static int rounded_background;
        
        private drawable() {
            super();
        }
        
        static {
            drawable.age_appropriate_background_header = 2131230805;
            drawable.age_appropriate_bg = 2131230806;
            drawable.age_appropriate_dotted = 2131230807;
            drawable.age_appropriate_ic_close_black_24dp = 2131230808;
            drawable.age_appropriate_icon = 2131230809;
            drawable.age_appropriate_popup_background = 2131230810;
            drawable.age_appropriate_price_btn_backgroud = 2131230811;
            drawable.hpk_age_appropriate_btn_x = 2131230841;
            drawable.hpk_age_appropriate_x = 2131230842;
            drawable.hpk_background_popup = 2131230843;
            drawable.hpk_brown_btn = 2131230844;
            drawable.hpk_checkbox_checked_custom_size = 2131230845;
            drawable.hpk_checkbox_custom = 2131230846;
            drawable.hpk_checkbox_unchecked_custom_size = 2131230847;
            drawable.hpk_dialog_background = 2131230848;
            drawable.hpk_disabled_btn = 2131230849;
            drawable.hpk_green_btn = 2131230850;
            drawable.hpk_grey_btn = 2131230851;
            drawable.hpk_policy_bg_activity = 2131230852;
            drawable.hpk_policy_bg_phase2_new = 2131230853;
            drawable.hpk_policy_checkbox_checked = 2131230854;
            drawable.hpk_policy_checkbox_unchecked = 2131230855;
            drawable.hpk_policy_desc_bg = 2131230856;
            drawable.hpk_policy_main_bg = 2131230857;
            drawable.hpk_policy_menu_bg = 2131230858;
            drawable.hpk_policy_menu_item = 2131230859;
            drawable.hpk_policy_menu_item_picked = 2131230860;
            drawable.hpk_policy_pager_bg = 2131230861;
            drawable.hpk_policy_tabs_selector = 2131230862;
            drawable.hpk_red_btn = 2131230863;
            drawable.icon_bottom_left = 2131230897;
            drawable.icon_top_left = 2131230898;
            drawable.icon_top_right = 2131230899;
            drawable.rounded_background = 2131230952;
        }
    }
    
    public static final class id
    {
        public static int SCROLLER_ID;
        public static int age_appropriate_close;
        public static int age_appropriate_dialog;
        public static int age_appropriate_head;
        public static int age_appropriate_tvInfo;
        public static int bottom_margin_guideline;
        public static int btnHpkDeletionCancel;
        public static int btnHpkDeletionSend;
        public static int btn_hpk_policy_sdk;
        public static int btn_hpk_privacy_decline;
        public static int btn_hpk_privacy_next;
        public static int descAgreeBtn;
        public static int descDeclineBtn;
        public static int etHpkDeletionPhoneNumber;
        public static int etHpkDeletionReason;
        public static int hpkConfirmBtn;
        public static int hpkDescNetworkError;
        public static int hpkOKBtn;
        public static int hpkTitleNetworkError;
        public static int hpk_deletion_dialog;
        public static int hpk_login_background;
        public static int hpk_ok_dialog_layout;
        public static int hpk_page_policy;
        public static int hpk_policy_activity_layout;
        public static int hpk_policy_checkbox;
        public static int hpk_policy_confirm_dialog_layout;
        public static int hpk_policy_desc_content_bg;
        public static int hpk_policy_loading_anim;
        public static int hpk_policy_main_dialog;
        public static int hpk_policy_menu;
        public static int hpk_policy_menu_scrollview;
        public static int hpk_policy_text;
        public static int hpk_policy_viewpager2;
        public static int hpk_privacy_background;
        public static int icon_bottom_left;
        public static int icon_top_left;
        public static int icon_top_right;
        public static int llHpkCancelButtons;
        public static int textView3;
        public static int title_age_appropriate_textView;
        public static int tvHpkDeletionDesc;
        public static int tvHpkDeletionDesc2;
        public static int tvHpkDeletionMsg;
        public static int tvHpkDeletionTitle;
        public static int tvHpkDialogDesc;
        public static int tvHpkDialogTitle;
        
        private id() {
            super();
        }
        
        static {
            id.SCROLLER_ID = 2131296266;
            id.age_appropriate_close = 2131296328;
            id.age_appropriate_dialog = 2131296329;
            id.age_appropriate_head = 2131296330;
            id.age_appropriate_tvInfo = 2131296331;
            id.bottom_margin_guideline = 2131296353;
            id.btnHpkDeletionCancel = 2131296365;
            id.btnHpkDeletionSend = 2131296366;
            id.btn_hpk_policy_sdk = 2131296371;
            id.btn_hpk_privacy_decline = 2131296372;
            id.btn_hpk_privacy_next = 2131296373;
            id.descAgreeBtn = 2131296425;
            id.descDeclineBtn = 2131296426;
            id.etHpkDeletionPhoneNumber = 2131296458;
            id.etHpkDeletionReason = 2131296459;
            id.hpkConfirmBtn = 2131296492;
            id.hpkDescNetworkError = 2131296493;
            id.hpkOKBtn = 2131296494;
            id.hpkTitleNetworkError = 2131296495;
            id.hpk_deletion_dialog = 2131296496;
            id.hpk_login_background = 2131296497;
            id.hpk_ok_dialog_layout = 2131296498;
            id.hpk_page_policy = 2131296499;
            id.hpk_policy_activity_layout = 2131296500;
            id.hpk_policy_checkbox = 2131296501;
            id.hpk_policy_confirm_dialog_layout = 2131296502;
            id.hpk_policy_desc_content_bg = 2131296503;
            id.hpk_policy_loading_anim = 2131296504;
            id.hpk_policy_main_dialog = 2131296505;
            id.hpk_policy_menu = 2131296506;
            id.hpk_policy_menu_scrollview = 2131296507;
            id.hpk_policy_text = 2131296508;
            id.hpk_policy_viewpager2 = 2131296509;
            id.hpk_privacy_background = 2131296510;
            id.icon_bottom_left = 2131296512;
            id.icon_top_left = 2131296515;
            id.icon_top_right = 2131296516;
            id.llHpkCancelButtons = 2131296549;
            id.textView3 = 2131296764;
            id.title_age_appropriate_textView = 2131296777;
            id.tvHpkDeletionDesc = 2131296793;
            id.tvHpkDeletionDesc2 = 2131296794;
            id.tvHpkDeletionMsg = 2131296795;
            id.tvHpkDeletionTitle = 2131296796;
            id.tvHpkDialogDesc = 2131296797;
            id.tvHpkDialogTitle = 2131296798;
        }
    }
    
    public static final class layout
    {
        public static int age_appropriate_popup;
        public static int hpk_deletion_account_popup;
        public static int hpk_desc_dialog_policy;
        public static int hpk_login_dialog_layout_uc;
        public static int hpk_main_dialog_policy;
        public static int hpk_ok_dialog;
        public static int hpk_page_policy;
        public static int hpk_policy_confirm_dialog;
        public static int hpk_policy_layout;
        
        private layout() {
            super();
        }
        
        static {
            layout.age_appropriate_popup = 2131492894;
            layout.hpk_deletion_account_popup = 2131492921;
            layout.hpk_desc_dialog_policy = 2131492922;
            layout.hpk_login_dialog_layout_uc = 2131492923;
            layout.hpk_main_dialog_policy = 2131492924;
            layout.hpk_ok_dialog = 2131492925;
            layout.hpk_page_policy = 2131492926;
            layout.hpk_policy_confirm_dialog = 2131492927;
            layout.hpk_policy_layout = 2131492928;
        }
    }
    
    public static final class string
    {
        public static int age_appropriate_confirm;
        public static int age_appropriate_description;
        public static int age_appropriate_title;
        public static int app_key;
        public static int app_name;
        public static int game_client_id;
        public static int game_download_source;
        public static int game_ggi;
        public static int game_id;
        public static int game_igp;
        public static int game_namespace;
        public static int game_operator;
        public static int game_pid;
        public static int game_platform;
        public static int game_portal_code;
        public static int game_transport;
        public static int game_use_age_appropriate;
        public static int game_use_alipay_sandbox;
        public static int game_use_channel_account;
        public static int game_version;
        public static int game_version_code;
        public static int hpk_button_confirm;
        public static int hpk_cancel_back;
        public static int hpk_cancel_des1;
        public static int hpk_cancel_des2;
        public static int hpk_cancel_msg_err_input;
        public static int hpk_cancel_msg_err_limit;
        public static int hpk_cancel_msg_err_ok;
        public static int hpk_cancel_phone_hint;
        public static int hpk_cancel_reason_hint;
        public static int hpk_cancel_send;
        public static int hpk_cancel_tile;
        public static int hpk_connection_lost_try_again;
        public static int hpk_cookies_policy_title;
        public static int hpk_err_msg_abnormal;
        public static int hpk_err_title;
        public static int hpk_eula_title;
        public static int hpk_honor_privacy_policy;
        public static int hpk_honor_privacy_policy1;
        public static int hpk_honor_privacy_policy2;
        public static int hpk_loading_text;
        public static int hpk_policy_check_box_text;
        public static int hpk_policy_title_network_error;
        public static int hpk_privacy_button_agree;
        public static int hpk_privacy_button_decline;
        public static int hpk_privacy_desc;
        public static int hpk_privacy_policy_title;
        public static int hpk_term_of_use_title;
        public static int hpk_xiaomi_privacy_policy;
        public static int pay_channel;
        public static int shop_billing_provider;
        public static int shop_code;
        public static int shop_id;
        public static int shop_market;
        public static int shop_name;
        public static int shop_version;
        
        private string() {
            super();
        }
        
        static {
            string.age_appropriate_confirm = 2131755227;
            string.age_appropriate_description = 2131755228;
            string.age_appropriate_title = 2131755229;
            string.app_key = 2131755231;
            string.app_name = 2131755232;
            string.game_client_id = 2131755289;
            string.game_download_source = 2131755290;
            string.game_ggi = 2131755291;
            string.game_id = 2131755292;
            string.game_igp = 2131755293;
            string.game_namespace = 2131755294;
            string.game_operator = 2131755295;
            string.game_pid = 2131755296;
            string.game_platform = 2131755297;
            string.game_portal_code = 2131755298;
            string.game_transport = 2131755299;
            string.game_use_age_appropriate = 2131755300;
            string.game_use_alipay_sandbox = 2131755301;
            string.game_use_channel_account = 2131755302;
            string.game_version = 2131755303;
            string.game_version_code = 2131755304;
            string.hpk_button_confirm = 2131755315;
            string.hpk_cancel_back = 2131755316;
            string.hpk_cancel_des1 = 2131755317;
            string.hpk_cancel_des2 = 2131755318;
            string.hpk_cancel_msg_err_input = 2131755319;
            string.hpk_cancel_msg_err_limit = 2131755320;
            string.hpk_cancel_msg_err_ok = 2131755321;
            string.hpk_cancel_phone_hint = 2131755322;
            string.hpk_cancel_reason_hint = 2131755323;
            string.hpk_cancel_send = 2131755324;
            string.hpk_cancel_tile = 2131755325;
            string.hpk_connection_lost_try_again = 2131755326;
            string.hpk_cookies_policy_title = 2131755327;
            string.hpk_err_msg_abnormal = 2131755328;
            string.hpk_err_title = 2131755329;
            string.hpk_eula_title = 2131755330;
            string.hpk_honor_privacy_policy = 2131755331;
            string.hpk_honor_privacy_policy1 = 2131755332;
            string.hpk_honor_privacy_policy2 = 2131755333;
            string.hpk_loading_text = 2131755334;
            string.hpk_policy_check_box_text = 2131755335;
            string.hpk_policy_title_network_error = 2131755336;
            string.hpk_privacy_button_agree = 2131755337;
            string.hpk_privacy_button_decline = 2131755338;
            string.hpk_privacy_desc = 2131755339;
            string.hpk_privacy_policy_title = 2131755340;
            string.hpk_term_of_use_title = 2131755341;
            string.hpk_xiaomi_privacy_policy = 2131755342;
            string.pay_channel = 2131755414;
            string.shop_billing_provider = 2131755451;
            string.shop_code = 2131755452;
            string.shop_id = 2131755453;
            string.shop_market = 2131755454;
            string.shop_name = 2131755455;
            string.shop_version = 2131755456;
        }
    }
    
    public static final class style
    {
        public static int AnimationLoadingView;
        public static int PrivacyThemeBase;
        public static int Theme_TransparentAgeAppropriate;
        public static int logindialog;
        public static int mydialog;
        public static int noticeDialog;
        
        private style() {
            super();
        }
        
        static {
            style.AnimationLoadingView = 2131820552;
            style.PrivacyThemeBase = 2131820835;
            style.Theme_TransparentAgeAppropriate = 2131821049;
            style.logindialog = 2131821321;
            style.mydialog = 2131821322;
            style.noticeDialog = 2131821323;
        }
    }
    
    public static final class styleable
    {
        public static int AnimationLoadingView_indicatorColor;
        public static int AnimationLoadingView_indicatorName;
        public static int AnimationLoadingView_maxHeight;
        public static int AnimationLoadingView_maxWidth;
        public static int AnimationLoadingView_minHeight;
        public static int AnimationLoadingView_minWidth;
        public static int[] AnimationLoadingView;
        
        private styleable() {
            super();
        }
        
        static {
            styleable.AnimationLoadingView_indicatorColor = 0;
            styleable.AnimationLoadingView_indicatorName = 1;
            styleable.AnimationLoadingView_maxHeight = 2;
            styleable.AnimationLoadingView_maxWidth = 3;
            styleable.AnimationLoadingView_minHeight = 4;
            styleable.AnimationLoadingView_minWidth = 5;
            styleable.AnimationLoadingView = new int[] { 2130969018, 2130969022, 2130969183, 2130969187, 2130969192, 2130969196 };
        }
    }
}
