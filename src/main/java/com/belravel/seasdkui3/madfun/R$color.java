/*
 * Holds fixed integer ids for this package's color resources, one constant per named color, so
 * code can refer to colors without looking them up by name. The values must match the resources
 * packaged with the app.
 */
package com.belravel.seasdkui3.madfun;

public final class R$color {
  public static final int bt_permission_name_color = 2131099698;

  public static final int bt_sea_channel_color = 2131099699;

  public static final int btn_policy_disagree_bg = 2131099700;

  public static final int btn_policy_disagree_bg_stroke = 2131099701;

  public static final int btn_policy_disagree_text = 2131099702;

  public static final int btn_unbind_disagree_bg = 2131099703;

  public static final int btn_unbind_disagree_bg_stroke = 2131099704;

  public static final int btn_unbind_disagree_text = 2131099705;

  /**
   * The ub_ colors cover account text highlights and the choose-account button.
   */
  public static final int ub_account_change_pw_high_light_text = 2131099798;

  public static final int ub_account_high_light_text = 2131099799;

  public static final int ub_account_register_high_light_text = 2131099800;

  public static final int ub_btn_dark_bg = 2131099801;

  public static final int ub_choose_account_btn_bg = 2131099802;

  public static final int ub_choose_account_text_color = 2131099803;

  /**
   * A private constructor blocks instances; the class only carries constants.
   */
  private R$color() {}
}
