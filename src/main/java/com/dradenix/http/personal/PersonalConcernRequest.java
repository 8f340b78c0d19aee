/*
 * Builds the personal centre's card request for a city from city_id, the md5 and the access token,
 * and reads the answer into ConcernResp, whose concern_info holds the cards beside the base result
 * code.
 */
package com.dradenix.http.personal;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The personal centre's cards for a city, sent with the md5 of the cards already shown.
 */
public class PersonalConcernRequest extends MJBaseHttpRequest<PersonalConcernRequest.ConcernResp> {

    public PersonalConcernRequest(int cityId, String md5) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/personal/concern"));
        addKeyValue("city_id", cityId);
        addKeyValue("md5", md5);
        // The token is read once, here, so a request built before sign-in keeps that earlier
        // token.
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }

    public static class ConcernResp extends MJBaseRespRc {
        public MojiConcern.ConcernInfo concern_info;
    }
}
