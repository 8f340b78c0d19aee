package com.dradenix.http.sunglow;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The sunglow (burning clouds) forecast map of an area: a picture (image, a URL) laid over the
 * map between the boundary corners ("lat,lng": right-top, left-top, right-bottom, left-bottom).
 * loadDataType 2 means the page was opened for the user's own place; userAreaInfo is that area.
 */
public class GlowPageBean extends MJBaseRespRc implements Parcelable {
    public String image;
    public List<String> boundary;
    public int loadDataType;
    public AreaInfo userAreaInfo;

    public GlowPageBean() {
    }

    protected GlowPageBean(Parcel in) {
        image = in.readString();
        boundary = in.createStringArrayList();
        loadDataType = in.readInt();
        userAreaInfo = (AreaInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeStringList(boundary);
        dest.writeInt(loadDataType);
        dest.writeSerializable(userAreaInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GlowPageBean> CREATOR = new Creator<GlowPageBean>() {
        @Override
        public GlowPageBean createFromParcel(Parcel in) {
            return new GlowPageBean(in);
        }

        @Override
        public GlowPageBean[] newArray(int size) {
            return new GlowPageBean[size];
        }
    };
}
