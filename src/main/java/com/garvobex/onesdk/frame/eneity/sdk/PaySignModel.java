/*
 * Holds eight public, mutable string fields for one payment request, with no checks on their
 * values, and prints them all in toString.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import androidx.annotation.NonNull;

import com.jszc.sdk.entity.CustomSerializable;

public class PaySignModel implements CustomSerializable {
   public String userId;
   public String outOrderNo;
   public String roleId;
   public String goodsId;
   /**
    * Money is text, so no numeric format or range is enforced here.
    */
   public String money;
   public String callBackInfo;
   public String key;
   public String platformGoodsId;

   @NonNull
   @Override
   public String toString() {
      // Null fields print as "null".
      return "PaySignModel: " +
              "userId=" + userId +
              ",outOrderNo=" + outOrderNo +
              ",roleId=" + roleId +
              ",goodsId=" + goodsId +
              ",money=" + money +
              ",callBackInfo=" + callBackInfo +
              ",key=" + key +
              ",platformGoodsId=" + platformGoodsId;
   }
}
