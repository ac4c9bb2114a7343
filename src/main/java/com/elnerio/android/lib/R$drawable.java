package com.elnerio.android.lib;

/**
 * Drawable resource ids, one distinct int per name, rising by one in field order from 2130837504.
 * The fields are not final, so they are not compile-time constants. They can't be switch case
 * labels, and reads see any value assigned at runtime.
 */
public final class R$drawable {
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
