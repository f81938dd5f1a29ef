/*
 * Holds, in one static field, the id of the order being paid.
 */
package com.pelnolio.define;

public class UserData {
    // 当前支付的订单号，XFOperate.pay 创建订单后写入
    public static String orderId = "";
}
