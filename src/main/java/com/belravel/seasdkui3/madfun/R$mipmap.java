/*
 * Holds the single mipmap id, a notification icon, so code can refer to it without a lookup.
 */
package com.belravel.seasdkui3.madfun;

public final class R$mipmap {
  public static final int ub_notification_icon = 2131558405;

  private R$mipmap() {}
}
