/*
 * Holds an image address and a link, the pair that the image dialog shows and opens. Getters
 * return "" for unset values, which the dialog relies on when it checks whether there is a link to
 * open. Parceling writes the image first and then the link, and CREATOR reads them back in that
 * same order.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuitModel extends BaseModel implements Parcelable {
    private String image;//图片地址
    private String url;//跳转地址

    public QuitModel() {
    }

    /**
     * Stores both values as given; null is allowed and reads back as "" through the getters.
     */
    public QuitModel(String image, String url) {
        this.image = image;
        this.url = url;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuitModel> CREATOR = new Creator<QuitModel>() {
        @Override
        public QuitModel createFromParcel(Parcel source) {
            // Fills the private fields directly in the order writeToParcel writes them, image then
            // link, rather than going through a Parcel constructor.
            QuitModel quitModel = new QuitModel();
            quitModel.image = source.readString();
            quitModel.url = source.readString();
            return quitModel;
        }

        @Override
        public QuitModel[] newArray(int size) {
            return new QuitModel[size];
        }
    };
}
