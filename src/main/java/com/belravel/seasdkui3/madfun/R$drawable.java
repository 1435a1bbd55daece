/*
 * Holds fixed integer ids for this package's drawable resources, one per image or drawable, so
 * code can refer to them directly. The values must match the resources packaged with the app.
 */
package com.belravel.seasdkui3.madfun;

public final class R$drawable {
  public static final int bt_sea_bind_channel_icon = 2131231129;

  public static final int bt_sea_channel_icon_white = 2131231130;

  public static final int bt_sea_choose_channel_icon = 2131231131;

  /**
   * The progress_loading ids hold both a center and a rotate drawable.
   */
  public static final int btn_permission_normal = 2131231138;

  public static final int launcher_logo = 2131231198;

  public static final int madfun_landscape = 2131231199;

  public static final int madfun_portrait = 2131231200;

  public static final int progress_loading_center = 2131231228;

  public static final int progress_loading_rotate = 2131231229;

  /**
   * The bind and choose icons come in matching sets for the same three providers: facebook, google
   * and naver.
   */
  public static final int ub_bind_facebook = 2131231233;

  public static final int ub_bind_google = 2131231234;

  public static final int ub_bind_naver = 2131231235;

  /**
   * The checkbox and password drawables come in paired states: normal and pressed, close and open.
   */
  public static final int ub_checkbox_normal = 2131231236;

  public static final int ub_checkbox_pressed = 2131231237;

  public static final int ub_choose_facebook = 2131231238;

  public static final int ub_choose_google = 2131231239;

  public static final int ub_choose_naver = 2131231240;

  public static final int ub_password_close = 2131231241;

  public static final int ub_password_open = 2131231242;

  public static final int ub_pay_channel_icon = 2131231243;

  public static final int ub_tips = 2131231244;

  public static final int ub_visitor = 2131231245;

  /**
   * A private constructor blocks instances; the class only carries constants.
   */
  private R$drawable() {}
}
