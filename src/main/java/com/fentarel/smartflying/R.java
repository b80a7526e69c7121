package com.fentarel.smartflying;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int horizontal_page_margin = 2131034119;
        public static final int margin_huge = 2131034118;
        public static final int margin_large = 2131034117;
        public static final int margin_medium = 2131034116;
        public static final int margin_small = 2131034115;
        public static final int margin_tiny = 2131034114;
        public static final int vertical_page_margin = 2131034120;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837504;
        public static final int arrow_left = 2130837505;
        public static final int arrow_right = 2130837506;
        public static final int arrow_up = 2130837507;
        public static final int bottom_trim = 2130837508;
        public static final int fly_icon_release = 2130837509;
        public static final int ic_launcher = 2130837510;
        public static final int left_trim = 2130837511;
        public static final int level_beginner = 2130837512;
        public static final int level_beginner_pressed = 2130837513;
        public static final int level_bgn = 2130837514;
        public static final int level_exp = 2130837515;
        public static final int level_exper = 2130837516;
        public static final int level_exper_pressed = 2130837517;
        public static final int level_inter = 2130837518;
        public static final int level_intermediate = 2130837519;
        public static final int level_intermediate_pressed = 2130837520;
        public static final int main_bg_decorate = 2130837521;
        public static final int mode_stick_down = 2130837522;
        public static final int mode_stick_up = 2130837523;
        public static final int right_trim = 2130837524;
        public static final int setting_icon_release = 2130837525;
        public static final int stick_bg = 2130837526;
        public static final int stick_handler = 2130837527;
        public static final int stick_large = 2130837528;
        public static final int stick_large_off = 2130837529;
        public static final int stick_large_on = 2130837530;
        public static final int stick_medium = 2130837531;
        public static final int stick_medium_off = 2130837532;
        public static final int stick_medium_on = 2130837533;
        public static final int stick_small = 2130837534;
        public static final int stick_small_off = 2130837535;
        public static final int stick_small_on = 2130837536;
        public static final int switch_middle = 2130837537;
        public static final int thr_bg = 2130837538;
        public static final int thr_handler = 2130837539;
        public static final int tile = 2130837540;
        public static final int welcome_logo = 2130837541;
        public static final int yaw_bg = 2130837542;
        public static final int yaw_handler = 2130837543;
    }

    public static final class id {
        public static final int arrow_left_down = 2131230727;
        public static final int arrow_left_left = 2131230733;
        public static final int arrow_left_right = 2131230734;
        public static final int arrow_left_up = 2131230726;
        public static final int arrow_right_down = 2131230738;
        public static final int arrow_right_left = 2131230744;
        public static final int arrow_right_right = 2131230745;
        public static final int arrow_right_up = 2131230737;
        public static final int device_address = 2131230721;
        public static final int device_name = 2131230720;
        public static final int fly = 2131230723;
        public static final int imageView1 = 2131230768;
        public static final int joyStickDivider = 2131230749;
        public static final int joyStickGroup = 2131230747;
        public static final int joyStickView1 = 2131230748;
        public static final int joyStickView2 = 2131230750;
        public static final int main_bg = 2131230722;
        public static final int menu_connect = 2131230770;
        public static final int menu_disconnect = 2131230771;
        public static final int menu_refresh = 2131230769;
        public static final int menu_scan = 2131230772;
        public static final int menu_stop = 2131230773;
        public static final int modeSwitchView = 2131230755;
        public static final int mode_stick_left = 2131230729;
        public static final int mode_stick_right = 2131230740;
        public static final int mode_switch = 2131230752;
        public static final int mode_switch_middle = 2131230753;
        public static final int radioGroup_level = 2131230762;
        public static final int radioGroup_stick = 2131230757;
        public static final int radio_bgn = 2131230763;
        public static final int radio_exp = 2131230765;
        public static final int radio_inter = 2131230764;
        public static final int radio_large = 2131230758;
        public static final int radio_medium = 2131230759;
        public static final int radio_small = 2131230760;
        public static final int setting = 2131230724;
        public static final int trimTuningView_left = 2131230725;
        public static final int trimTuningView_left_down = 2131230735;
        public static final int trimTuningView_right = 2131230736;
        public static final int trimTuningView_right_down = 2131230746;
        public static final int txt_left_bottom = 2131230730;
        public static final int txt_left_left = 2131230731;
        public static final int txt_left_right = 2131230732;
        public static final int txt_left_up = 2131230728;
        public static final int txt_level = 2131230761;
        public static final int txt_mode_hint = 2131230754;
        public static final int txt_mode_title = 2131230751;
        public static final int txt_right_bottom = 2131230743;
        public static final int txt_right_left = 2131230741;
        public static final int txt_right_right = 2131230742;
        public static final int txt_right_up = 2131230739;
        public static final int txt_stick_size = 2131230756;
        public static final int txt_use_accel = 2131230766;
        public static final int use_accel_switch = 2131230767;
    }

    public static final class layout {
        public static final int actionbar_indeterminate_progress = 2130903040;
        public static final int listitem_device = 2130903041;
        public static final int main_layout = 2130903042;
        public static final int mode_select_layout = 2130903043;
        public static final int play_layout = 2130903044;
        public static final int setting_activity = 2130903045;
        public static final int welcome_activity = 2130903046;
    }

    public static final class menu {
        public static final int gatt_services = 2131165184;
        public static final int main = 2131165185;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int ble_not_supported = 2130968577;
        public static final int connected = 2130968583;
        public static final int connecting = 2130968582;
        public static final int disconnected = 2130968584;
        public static final int error_bluetooth_not_supported = 2130968586;
        public static final int label_data = 2130968578;
        public static final int label_device_address = 2130968579;
        public static final int label_state = 2130968580;
        public static final int main_menu_fly = 2130968594;
        public static final int main_menu_setting = 2130968595;
        public static final int menu_connect = 2130968590;
        public static final int menu_disconnect = 2130968591;
        public static final int menu_scan = 2130968592;
        public static final int menu_stop = 2130968593;
        public static final int no_data = 2130968581;
        public static final int setting_ail_left = 2130968604;
        public static final int setting_ail_right = 2130968605;
        public static final int setting_ele_down = 2130968607;
        public static final int setting_ele_up = 2130968606;
        public static final int setting_level = 2130968598;
        public static final int setting_mode = 2130968599;
        public static final int setting_mode_hint1 = 2130968600;
        public static final int setting_mode_hint2 = 2130968601;
        public static final int setting_rud_down = 2130968609;
        public static final int setting_rud_up = 2130968608;
        public static final int setting_stick_size = 2130968597;
        public static final int setting_thr_down = 2130968603;
        public static final int setting_thr_up = 2130968602;
        public static final int setting_use_accel = 2130968596;
        public static final int title_devices = 2130968585;
        public static final int unknown_characteristic = 2130968588;
        public static final int unknown_device = 2130968587;
        public static final int unknown_service = 2130968589;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int Theme_Base = 2131099650;
        public static final int Theme_Sample = 2131099651;
        public static final int Widget = 2131099652;
        public static final int Widget_SampleMessage = 2131099653;
        public static final int Widget_SampleMessageTile = 2131099654;
    }
}
