/*
 * Holds one entry of a menu: its name, a visibility flag, a link, an icon address and a badge
 * count. String fields go through retString, so they read as "" when unset. The two int fields
 * come back raw and default to 0. Parceling writes strings and ints interleaved in one fixed
 * order.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BallMenuModel extends BaseModel implements Parcelable {
    /**
     * menu_name : 论坛
     * is_show : 1
     * base_url : 跳转地址
     * icon : 图标地址
     * badge : 0
     */

    private String menu_name;
    private int is_show;
    private String base_url;
    private String icon;
    private int badge;

    public BallMenuModel() {
    }

    /**
     * The read order (string, int, string, string, int) must match writeToParcel; mixing up
     * readString and readInt would corrupt every later field.
     */
    protected BallMenuModel(Parcel in) {
        menu_name = in.readString();
        is_show = in.readInt();
        base_url = in.readString();
        icon = in.readString();
        badge = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menu_name);
        dest.writeInt(is_show);
        dest.writeString(base_url);
        dest.writeString(icon);
        dest.writeInt(badge);
    }

    public static final Creator<BallMenuModel> CREATOR = new Creator<BallMenuModel>() {
        @Override
        public BallMenuModel createFromParcel(Parcel in) {
            return new BallMenuModel(in);
        }

        @Override
        public BallMenuModel[] newArray(int size) {
            return new BallMenuModel[size];
        }
    };

    public String getMenu_name() {
        return retString(menu_name);
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    /**
     * Returned as stored; an entry built with the no-argument constructor and never set reads 0.
     */
    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getBase_url() {
        return retString(base_url);
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getIcon() {
        return retString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * A raw count with no bounds check, so negative values pass through unchanged.
     */
    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
