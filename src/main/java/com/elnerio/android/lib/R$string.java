package com.elnerio.android.lib;

/**
 * String resource ids. The 56 values cover 2130903040 through 2130903095, each used once, but not
 * in the alphabetical order of the names. A new entry needs an unused value, or two names would
 * resolve to the same string. The fields are not final, so they are not compile-time constants and
 * can't be switch case labels.
 */
public final class R$string {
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
