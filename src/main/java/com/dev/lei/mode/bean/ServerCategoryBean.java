/*
 * Describes one service category (id, display name, icon value) and makes it Parcelable so it can
 * pass between Android components. writeToParcel and the Parcel constructor must handle the fields
 * in the same order.
 */
package com.dev.lei.mode.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerCategoryBean implements Parcelable {

    /**
     * Category id constants: 1 to 6 form a contiguous block, while 99 and 100 stand apart from it.
     */
    public static final int CATEGORY_JIUYUAN = 2;
    public static final int CATEGORY_WEIXIU = 1;
    public static final int CATEGORY_XICHE = 3;
    public static final int CATEGORY_BAOYANG = 4;
    public static final int CATEGORY_LUNTAIFUWU = 5;

    public static final int CATEGORY_SHANGJIARUZHU = 100;
    public static final int CATEGORY_QITA = 6;
    public static final int CATEGORY_WEIZHANG = 99;

    private int serviceItemId;
    private String name;
    private int icon;

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getServiceItemId() {
        return serviceItemId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceItemId(int serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, string, int. The Parcel constructor reads in this exact order, so
        // reordering either side corrupts every field read after the change.
        dest.writeInt(this.serviceItemId);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
    }

    public ServerCategoryBean() {

    }

    public ServerCategoryBean(Parcel in) {
        this.serviceItemId = in.readInt();
        this.name = in.readString();
        this.icon = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<ServerCategoryBean> CREATOR = new Creator<ServerCategoryBean>() {
        @Override
        public ServerCategoryBean createFromParcel(Parcel source) {
            return new ServerCategoryBean(source);
        }

        @Override
        public ServerCategoryBean[] newArray(int size) {
            return new ServerCategoryBean[size];
        }
    };
}
