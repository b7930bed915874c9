/*
 * Holds one purchase as plain fields with getters and setters. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order and with the same types, and
 * CREATOR rebuilds an instance from a Parcel. Unset strings travel as null and unset ints as 0.
 */
package com.game.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One purchase request from the game. Parcelable because the pay screen gets it through an
 * Intent extra ("params"); orderID is filled in once the server has created the order.
 */
public class GamePayParams implements Parcelable {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A String, so a value such as "6" passes through as written.
     */
    private String price;
    /**
     * buyNum and coinNum, like sid, have setters but no getters here. Their values can only be
     * read back by unparcelling.
     */
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String sid;
    private String roleId;
    private String roleName;
    /**
     * An int here, while GameUserExtraData keeps roleLevel as a String.
     */
    private int roleLevel;
    private String vip;
    private String extension;
    private String orderID;

    public GamePayParams() {
    }

    /**
     * Reads must follow writeToParcel field for field. Any field added to the class needs a line
     * in both places at the same position, or every later field is misread.
     */
    protected GamePayParams(Parcel in) {
        // readString returns null where writeToParcel wrote null, so unset fields stay null after
        // the trip.
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        price = in.readString();
        buyNum = in.readInt();
        coinNum = in.readInt();
        serverId = in.readString();
        serverName = in.readString();
        sid = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readInt();
        vip = in.readString();
        extension = in.readString();
        orderID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(price);
        dest.writeInt(buyNum);
        dest.writeInt(coinNum);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(sid);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(vip);
        dest.writeString(extension);
        dest.writeString(orderID);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a GamePayParams from a Parcel.
     */
    public static final Creator<GamePayParams> CREATOR = new Creator<GamePayParams>() {
        @Override
        public GamePayParams createFromParcel(Parcel in) {
            return new GamePayParams(in);
        }

        @Override
        public GamePayParams[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new GamePayParams[size];
        }
    };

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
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

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * Stays null until set. It is carried in the parcel as the last field.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
