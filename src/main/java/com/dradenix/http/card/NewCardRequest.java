package com.dradenix.http.card;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the card server for the cards the main page shows for a city, near the user's last fix;
 * members (isVip) may get other cards.
 */
public class NewCardRequest extends MJBaseHttpRequest<NewCardResp> {

    public NewCardRequest(int cityId, boolean isVip, double lon, double lat) {
        super(RequestManagerCenter.getInstance().getServerUrl("card/main_page"));
        addKeyValue("city_id", cityId);
        addKeyValue("is_vip", isVip ? 1 : 0);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }
}
