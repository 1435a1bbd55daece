/*
 * Constant IDs of string resources for a pay platform, event listeners, the game name, two
 * agreement URLs and a set of server URLs. Most URL entries come in pairs, a _release ID and a
 * _test ID for the same endpoint, so code that chooses an environment takes one ID from each pair.
 */
package com.garvobex.onesdk.qoogamesdk;

public final class R$string {
    public static final int btPayPlatform = 2131689533;
    public static final int bt_event_listeners = 2131689536;
    public static final int game_name = 2131689622;
    public static final int ub_privacy_agreement_url = 2131689687;
    public static final int ub_user_agreement_url = 2131689693;
    /**
     * Each url_ pair below differs only in its suffix, and the two IDs of a pair are consecutive
     * with release first, e.g. 2131689695 and 2131689696.
     */
    public static final int url_customer_h5_release = 2131689695;
    public static final int url_customer_h5_test = 2131689696;
    public static final int url_logout_account_release = 2131689697;
    public static final int url_logout_account_test = 2131689698;
    public static final int url_sa_server_release = 2131689699;
    public static final int url_sa_server_test = 2131689700;
    public static final int url_sea_onesdk_release = 2131689701;
    public static final int url_sea_onesdk_test = 2131689702;
    public static final int url_server_base_pay_release = 2131689703;
    public static final int url_server_base_pay_test = 2131689704;
    public static final int url_server_base_release = 2131689705;
    public static final int url_server_base_test = 2131689706;
    public static final int url_translate_server_release = 2131689707;
    public static final int url_translate_server_test = 2131689708;
    public static final int url_web_pay_release = 2131689709;
    public static final int url_web_pay_test = 2131689710;

    private R$string() {
    }
}
