/*
 * Holds the data for an announcement: title, text, an image with its size, a link, a type and a
 * close flag. All eight values are kept as strings and are written to and read from a Parcel in
 * one fixed order. The getters turn missing values into "" through BaseModel.retString. Width and
 * height fall back to "200" instead.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The setters store values unchanged, and the getters normalise them on read, so the stored fields
 * may be null.
 */
public class AnnouncementModel extends BaseModel implements Parcelable {

    /**
     * title : 公告标题
     * content : 公告内容
     * image : 图片地址
     * url : 跳转地址
     * width : 图片宽度
     * height : 图片高度
     * type : 类型
     * can_close : 1
     */

    private String title;
    private String content;
    private String image;
    private String url;
    private String width;
    private String height;
    private String type;
    private String can_close;

    public AnnouncementModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; if a field is added or
     * moved in one method without the other, every later field reads the wrong value.
     */
    protected AnnouncementModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        image = in.readString();
        url = in.readString();
        width = in.readString();
        height = in.readString();
        type = in.readString();
        can_close = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(type);
        dest.writeString(can_close);
    }

    /**
     * Lets Parcel and Intent extras rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<AnnouncementModel> CREATOR = new Creator<AnnouncementModel>() {
        @Override
        public AnnouncementModel createFromParcel(Parcel in) {
            return new AnnouncementModel(in);
        }

        @Override
        public AnnouncementModel[] newArray(int size) {
            return new AnnouncementModel[size];
        }
    };

    /**
     * retString maps a null or empty title to "", so callers never need a null check.
     */
    public String getTitle() {
        return retString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return retString(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return retString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return retString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        // A null or empty width yields "200", e.g. an announcement with no width reports "200";
        // the value is returned as text, not parsed.
        return TextUtils.isEmpty(width)?"200":width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        // Same fallback as getWidth: a missing height yields "200".
        return TextUtils.isEmpty(height)?"200":height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return retString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The close flag stays a string such as "1"; it is never converted to a boolean here, and an
     * unset flag reads as "".
     */
    public String getCan_close() {
        return retString(can_close);
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }
}
