package com.dradenix.mjpersonalmodule.utils;

import android.text.TextUtils;

import com.dradenix.mpc.personal.vo.pb.MojiConcern;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {

    /**
     * The cards that can be shown: those with a title and a link to follow, in the server's order.
     */
    public static List<MojiConcern.ConcernInfo.Concern> getCardBeans(ArrayList<MojiConcern.ConcernInfo.Concern> cards) {
        List<MojiConcern.ConcernInfo.Concern> beans = new ArrayList<>();
        for (MojiConcern.ConcernInfo.Concern card : cards) {
            if (card != null && !TextUtils.isEmpty(card.getTitle()) && !TextUtils.isEmpty(card.getLinkParam())) {
                beans.add(card);
            }
        }
        return beans;
    }
}
