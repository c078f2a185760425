/*
 * Holds configuration values: several page links, random-name settings, broadcast text, a badge
 * flag and a nested QuitModel. The string fields round-trip through a Parcel in declaration order,
 * and the nested model is written last as a Parcelable. String getters return "" for unset values
 * via retString. The nested model is returned as stored and may be null, which the image dialog's
 * create checks for.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Flags such as use_randname and show_badge are kept as strings like "1", so callers compare text
 * rather than booleans.
 */
public class ConfigModel extends BaseModel implements Parcelable {
    /**
     * password_url : 密码页地址
     * agreement_url : 协议页地址
     * pay_url : 支付页地址
     * use_randname : 1
     * randname_prefix : 随机名前缀
     * broadcast : 广播内容
     * suggest_url : 建议页地址
     * help_url : 帮助页地址
     * show_badge : 1
     * quitModel : {"image":"图片地址","url":"跳转地址"}
     */

    private String password_url;
    private String agreement_url;
    private String pay_url;
    private String use_randname;
    private String randname_prefix;
    private String broadcast;
    private String suggest_url;
    private String help_url;
    private String show_badge;
    private QuitModel quitModel;

    public ConfigModel() {
    }

    /**
     * Nine strings are read in the order writeToParcel writes them, then the nested model; moving
     * any line without its partner breaks every field after it.
     */
    protected ConfigModel(Parcel in) {
        password_url = in.readString();
        agreement_url = in.readString();
        pay_url = in.readString();
        use_randname = in.readString();
        randname_prefix = in.readString();
        broadcast = in.readString();
        suggest_url = in.readString();
        help_url = in.readString();
        show_badge = in.readString();
        // QuitModel's class loader is passed so Parcel can find QuitModel's CREATOR when
        // rebuilding the nested object.
        quitModel = in.readParcelable(QuitModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(password_url);
        dest.writeString(agreement_url);
        dest.writeString(pay_url);
        dest.writeString(use_randname);
        dest.writeString(randname_prefix);
        dest.writeString(broadcast);
        dest.writeString(suggest_url);
        dest.writeString(help_url);
        dest.writeString(show_badge);
        // A null quitModel is written as a null Parcelable and reads back as null, so its absence
        // survives the round trip.
        dest.writeParcelable(quitModel, flags);
    }

    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel in) {
            return new ConfigModel(in);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };

    public String getPassword_url() {
        return retString(password_url);
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getAgreement_url() {
        return retString(agreement_url);
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getPay_url() {
        return retString(pay_url);
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * Unset reads as "", so a check for "1" treats a missing value the same as any other non-"1"
     * value.
     */
    public String getUse_randname() {
        return retString(use_randname);
    }

    public void setUse_randname(String use_randname) {
        this.use_randname = use_randname;
    }

    public String getRandname_prefix() {
        return retString(randname_prefix);
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public String getBroadcast() {
        return retString(broadcast);
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getSuggest_url() {
        return retString(suggest_url);
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public String getHelp_url() {
        return retString(help_url);
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getShow_badge() {
        return retString(show_badge);
    }

    public void setShow_badge(String show_badge) {
        this.show_badge = show_badge;
    }

    /**
     * Unlike the string getters this can return null; callers must check for it, as the dialog
     * builder does before loading the image.
     */
    public QuitModel getQuitModel() {
        return quitModel;
    }

    public void setQuitModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }
}
