package com.elnerio.android.lib;

/**
 * The checkout library's resource keys. Their values collide with the app's own resource ids, so
 * they are keys, not Android resource ids: BitmapLoader turns a key into its field name and serves
 * the app resource of that name.
 */
public final class R {

    /**
     * Drawable resource ids, one distinct int per name, rising by one in field order from 2130837504.
     * The fields are not final, so they are not compile-time constants. They can't be switch case
     * labels, and reads see any value assigned at runtime.
     */
    public static final class drawable {
        public static int btn_code_lock_default = 2130837504;
        public static int btn_code_lock_touched = 2130837505;
        public static int button_add_disabled = 2130837506;
        public static int button_add_press = 2130837507;
        public static int button_add_up = 2130837508;
        public static int card_back = 2130837509;
        public static int cards_americanexpress_l = 2130837510;
        public static int cards_americanexpress_s = 2130837511;
        public static int cards_diners_l = 2130837512;
        public static int cards_diners_s = 2130837513;
        public static int cards_discover_l = 2130837514;
        public static int cards_discover_s = 2130837515;
        public static int cards_jcb_l = 2130837516;
        public static int cards_jcb_s = 2130837517;
        public static int cards_mastercard_l = 2130837518;
        public static int cards_mastercard_s = 2130837519;
        public static int cards_other_l = 2130837520;
        public static int cards_other_s = 2130837521;
        public static int cards_paypal_l = 2130837522;
        public static int cards_paypal_s = 2130837523;
        public static int cards_visa_l = 2130837524;
        public static int cards_visa_s = 2130837525;
        public static int checkmark = 2130837526;
        public static int close_btn = 2130837527;
        public static int cvvcards = 2130837528;
        public static int error_icon = 2130837529;
        public static int indicator_code_lock_drag_direction_green_up = 2130837530;
        public static int indicator_code_lock_drag_direction_red_up = 2130837531;
        public static int indicator_code_lock_point_area_default = 2130837532;
        public static int indicator_code_lock_point_area_green = 2130837533;
        public static int indicator_code_lock_point_area_red = 2130837534;
        public static int info = 2130837535;
        public static int logo_big = 2130837536;
        public static int logo_small = 2130837537;
        public static int paypal = 2130837538;
        public static int sandbox = 2130837539;
        public static int security_button_press = 2130837540;
        public static int security_button_up = 2130837541;
        public static int zooz_androidtap_logo = 2130837542;
        public static int zooz_icon = 2130837543;
    }

    /**
     * String resource ids. The 56 values cover 2130903040 through 2130903095, each used once, but not
     * in the alphabetical order of the names. A new entry needs an unused value, or two names would
     * resolve to the same string. The fields are not final, so they are not compile-time constants and
     * can't be switch case labels.
     */
    public static final class string {
        public static int add_new_payment_method = 2130903040;
        public static int blocked_pattern_text = 2130903069;
        public static int card_number = 2130903041;
        public static int card_owner = 2130903044;
        public static int close = 2130903088;
        public static int cvv = 2130903043;
        public static int cvv_help = 2130903060;
        public static int cvv_help_title = 2130903074;
        public static int error = 2130903089;
        public static int error_default_message = 2130903078;
        public static int expiration = 2130903042;
        public static int external_sto_unavailable = 2130903081;
        public static int forgot_pattern_dialog_text = 2130903071;
        public static int forgot_pattern_dialog_title = 2130903076;
        public static int fs_not_accepted = 2130903091;
        public static int incorrect_pattern_text = 2130903068;
        public static int incorrect_pattern_title = 2130903067;
        public static int invalid_credit_card = 2130903085;
        public static int invalid_or_not_accepted_card = 2130903086;
        public static int next_button = 2130903053;
        public static int not_accepted = 2130903087;
        public static int owner_id = 2130903046;
        public static int pattern_check_help_text = 2130903073;
        public static int pattern_check_help_title = 2130903077;
        public static int pattern_create_help_text = 2130903072;
        public static int pattern_create_help_title = 2130903075;
        public static int pay_now = 2130903062;
        public static int pay_with_paypal = 2130903084;
        public static int paypal_init_error = 2130903082;
        public static int paypal_loading = 2130903083;
        public static int please_enter_card_details = 2130903070;
        public static int processing = 2130903095;
        public static int redraw_pattern_text = 2130903064;
        public static int redraw_pattern_title = 2130903063;
        public static int remember_me = 2130903052;
        public static int returned_user_introtext = 2130903050;
        public static int returned_user_title = 2130903049;
        public static int saved_pattern_text = 2130903066;
        public static int saved_pattern_title = 2130903065;
        public static int secured_by = 2130903061;
        public static int security_pattern_check_instructions = 2130903056;
        public static int security_pattern_create_instructions = 2130903055;
        public static int security_pattern_create_title = 2130903054;
        public static int select_a_card = 2130903048;
        public static int select_payment_method = 2130903047;
        public static int server_api_error = 2130903093;
        public static int server_general_error = 2130903092;
        public static int server_network_error = 2130903094;
        public static int show_payment_methods = 2130903051;
        public static int sweet = 2130903090;
        public static int terms_conditions_link = 2130903080;
        public static int terms_conditions_text = 2130903079;
        public static int thank_you_exit_button = 2130903059;
        public static int thank_you_text = 2130903058;
        public static int thank_you_title = 2130903057;
        public static int zip_code = 2130903045;
    }
}
