/*
 * Describes a player role: server id and name, role id and name, role level, VIP level and a
 * remainder amount. All seven values are stored as strings. Getters return "" for unset values via
 * retString. The values can be set through the seven-argument constructor or the setters, and are
 * written to and read from a Parcel in one fixed order.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The level and remainder values are never parsed into numbers here, so text such as "300" is
 * passed through unchanged.
 */
public class RoleModel extends BaseModel implements Parcelable {
    /**
     * serverid : 1
     * servername : 上海9服
     * roleid : 9527
     * rolename : 角色名
     * rolelevel : 300
     * viplevel : 80
     * remainder : 100000
     */

    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public RoleModel() {
    }

    /**
     * The arguments are positional and all are strings, so the compiler cannot catch swapped
     * values; keep the order serverid, servername, roleid, rolename, rolelevel, viplevel,
     * remainder.
     */
    public RoleModel(String serverid, String servername, String roleid, String rolename, String rolelevel, String viplevel, String remainder) {
        this.serverid = serverid;
        this.servername = servername;
        this.roleid = roleid;
        this.rolename = rolename;
        this.rolelevel = rolelevel;
        this.viplevel = viplevel;
        this.remainder = remainder;
    }

    /**
     * Reads the same seven strings in the same order writeToParcel writes them; changing one
     * method without the other shifts every later field.
     */
    protected RoleModel(Parcel in) {
        serverid = in.readString();
        servername = in.readString();
        roleid = in.readString();
        rolename = in.readString();
        rolelevel = in.readString();
        viplevel = in.readString();
        remainder = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverid);
        dest.writeString(servername);
        dest.writeString(roleid);
        dest.writeString(rolename);
        dest.writeString(rolelevel);
        dest.writeString(viplevel);
        dest.writeString(remainder);
    }

    public static final Creator<RoleModel> CREATOR = new Creator<RoleModel>() {
        @Override
        public RoleModel createFromParcel(Parcel in) {
            return new RoleModel(in);
        }

        @Override
        public RoleModel[] newArray(int size) {
            return new RoleModel[size];
        }
    };

    /**
     * retString maps a null or empty id to "", so a role built with the empty constructor reports
     * "" for every field.
     */
    public String getServerid() {
        return retString(serverid);
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return retString(servername);
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return retString(roleid);
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return retString(rolename);
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return retString(rolelevel);
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getViplevel() {
        return retString(viplevel);
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    /**
     * Returned as text; a caller that needs a number must parse it and handle "" for an unset
     * value.
     */
    public String getRemainder() {
        return retString(remainder);
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }
}
