package com.dradenix.http.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a card: its type (0 the day's own value), its level (0 none, higher is
 * stronger) and the words for that level.
 */
public class NewCardData implements Parcelable {
    public int type;
    public int level;
    public String levelDesc;

    public NewCardData() {
    }

    protected NewCardData(Parcel in) {
        type = in.readInt();
        level = in.readInt();
        levelDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeString(levelDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewCardData> CREATOR = new Creator<NewCardData>() {
        @Override
        public NewCardData createFromParcel(Parcel in) {
            return new NewCardData(in);
        }

        @Override
        public NewCardData[] newArray(int size) {
            return new NewCardData[size];
        }
    };
}
