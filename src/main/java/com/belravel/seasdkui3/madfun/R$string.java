/*
 * Holds fixed integer ids for this package's string resources, covering account labels, agreement
 * texts and links, and service addresses. The values must match the resources packaged with the
 * app.
 */
package com.belravel.seasdkui3.madfun;

public final class R$string {
  public static final int ub_account_ubj = 2131689684;

  public static final int ub_dialog_del_title = 2131689685;

  public static final int ub_pay_madfun = 2131689686;

  /**
   * The agreement entries pair a display title with a separate url id.
   */
  public static final int ub_privacy_agreement_url = 2131689687;

  public static final int ub_privacy_policy = 2131689688;

  public static final int ub_ubj_id = 2131689691;

  public static final int ub_user_agreement = 2131689692;

  public static final int ub_user_agreement_url = 2131689693;

  /**
   * Each url_ id has a release twin and a test twin for the same address, so code that changes
   * environment must switch every pair it uses.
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

  /**
   * A private constructor blocks instances; the class only carries constants.
   */
  private R$string() {}
}
