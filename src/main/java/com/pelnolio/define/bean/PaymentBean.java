/*
 * Holds one purchase request: role, server, goods and order data. fastjson parses it from Unity
 * JSON in XFForUnity.Pay and serialises it back in the virtual-pay callback. Prices are kept as
 * strings of cents. Total amounts and yuan values are not stored; they are computed on each call
 * from unitPrice and count.
 */
package com.pelnolio.define.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class PaymentBean {
    /**
     * The "0.00" pattern always gives two fraction digits and at least one integer digit, e.g. 6.0
     * becomes "6.00" and 0.5 becomes "0.50".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    private String serverId;    // 角色所在的区服id
    private String serverName;  // 角色所在的区服名称
    private String roleId;      // 游戏角色唯一标识
    private String roleName;    // 游戏角色名称
    /**
     * The field is capitalised but the accessors are getRoleLevel and setRoleLevel, so fastjson
     * uses the key roleLevel.
     */
    private String RoleLevel;   // 游戏角色等级
    private int roleBalance;    // 游戏角色余额
    private String roleVip;     // 游戏角色VIP等级
    private String userParty;   // 角色所属的帮会
    /**
     * getAmount parses this with Integer.valueOf, so it must be whole digits there. The yuan
     * getters parse it as a double.
     */
    private String unitPrice;   // 商品单价（单位：分）
    /**
     * Defaults to one, so JSON without a count still yields amount equal to unit price.
     */
    private int count = 1;      // 购买数量
    /**
     * Stays "0" when the JSON omits the key or setGoodsId receives an empty value.
     */
    private String goodsId = "0";   // 具体商品的标识
    private String goodsName;   // 具体商品的名称
    private String appname;     // 游戏名称
    private String extn;        // 透传参数
    private String callbackUrl; // 游戏服务器回调地址
    private String orderId;     // 订单id
    private int exchangeRate;   // 兑换比例
    private String gameMoneyName;   // 游戏币名称

    public PaymentBean() {
    }

    /**
     * Prints only stored fields; derived amounts and yuan values are left out.
     */
    @Override
    public String toString() {
        return "PaymentBean{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", RoleLevel='" + RoleLevel + '\'' +
                ", roleBalance=" + roleBalance +
                ", roleVip='" + roleVip + '\'' +
                ", userParty='" + userParty + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", count=" + count +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", appname='" + appname + '\'' +
                ", extn='" + extn + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", gameMoneyName='" + gameMoneyName + '\'' +
                '}';
    }

    /**
     * The amount in cents and the name are joined with no separator: unitPrice "600", count 2 and
     * goodsName "Gems" give "1200Gems".
     */
    public String getGoodsDesc() {
        return getAmount() + goodsName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getUnitPriceYuan() {
        // Converts the cent string to yuan for one unit: "600" becomes 600.0 / 100 = 6.0 and is
        // formatted as "6.00".
        return df.format(Double.valueOf(unitPrice) / 100);
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getAmount() {
        // Integer arithmetic in cents: "600" with count 3 gives "1800".
        return String.valueOf(Integer.valueOf(unitPrice) * count);
    }

    public String getAmountYuan() {
        // Uses double arithmetic, so unlike getAmount it accepts fractional text: "600" with count
        // 3 gives 18.0, shown as "18.00".
        return df.format(Double.valueOf(unitPrice) * count / 100);
    }

    public String getRoleLevel() {
        return RoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getUserParty() {
        return userParty;
    }

    public void setUserParty(String userParty) {
        this.userParty = userParty;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        // TextUtils.isEmpty is true for null and for "", so both leave the current goodsId in
        // place.
        if (TextUtils.isEmpty(goodsId)) return;
        this.goodsId = goodsId;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getGameMoneyName() {
        return gameMoneyName;
    }

    public void setGameMoneyName(String gameMoneyName) {
        this.gameMoneyName = gameMoneyName;
    }
}
