/*
 * Carries one card between components as a Parcelable, writing and reading its fields and its
 * typed list of entries.
 */
package com.dradenix.http.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One card: its kind (classify, e.g. "SIRIASIS" for heatstroke), its entries, and for a
 * recommended card (isRecommend 1) the picture shown with it.
 */
public class NewCardRespCards implements Parcelable {
    public String classify;
    public int isRecommend;
    public String picUrl;
    public List<NewCardData> cardData;

    public NewCardRespCards() {
    }

    /**
     * Reads in the exact order writeToParcel writes, so changing one without the other shifts
     * every later field.
     */
    protected NewCardRespCards(Parcel in) {
        classify = in.readString();
        isRecommend = in.readInt();
        picUrl = in.readString();
        // A null list written by writeTypedList comes back as null, not as an empty list.
        cardData = in.createTypedArrayList(NewCardData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classify);
        dest.writeInt(isRecommend);
        dest.writeString(picUrl);
        dest.writeTypedList(cardData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild cards and arrays of them.
     */
    public static final Creator<NewCardRespCards> CREATOR = new Creator<NewCardRespCards>() {
        @Override
        public NewCardRespCards createFromParcel(Parcel in) {
            return new NewCardRespCards(in);
        }

        @Override
        public NewCardRespCards[] newArray(int size) {
            return new NewCardRespCards[size];
        }
    };
}
