/*
 * Carries one order from the game to a channel plug-in as plain fields set one at a time. Nothing
 * here checks or derives a value, so a field left unset stays 0 or null. Money, counts and the
 * role level are ints, while ids, names and the VIP level are strings. QihooUserTest shows a 360
 * pay screen receiving price 6 as the text amount "6", exchange rate 10 as an int extra, and
 * userId as its app_user_id.
 */
package com.elnotra.sdk;

/**
 * The game's order: what is bought, by whom, and the game's own order id and notify address
 * (extension). Price, exchange rate, buy count, role level and money left are ints.
 */
public class PayParams {

    /**
     * A whole number that is not scaled here, so a price of 6 is still 6 when it reaches the pay
     * screen.
     */
    private int price;
    /**
     * Passed on as an int; QihooPayInfo keeps the same value as text instead.
     */
    private int exchangeRate;
    private String productId;
    private String productName;
    private int buyNum;
    private String orderId;
    private String extension;
    /**
     * The game's id for the buyer; QihooUserTest sets a role id here and expects it back as the
     * pay screen's app_user_id.
     */
    private String userId;
    private String userName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, although the role reports in QihooUserTest carry the grade as a string.
     */
    private int roleLevel;
    /**
     * Text, unlike the role level.
     */
    private String vipLevel;
    private String userParty;
    private String moneyName;
    /**
     * An int; together with moneyName it describes the player's balance in that currency.
     */
    private int moneyLeft;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserParty() {
        return userParty;
    }

    public void setUserParty(String userParty) {
        this.userParty = userParty;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public int getMoneyLeft() {
        return moneyLeft;
    }

    public void setMoneyLeft(int moneyLeft) {
        this.moneyLeft = moneyLeft;
    }
}
