package com.dradenix.http.redpoint;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * The unread message counts of the user (or of a guest) since a time in milliseconds.
 */
public class UnreadCountRequest extends MJBaseHttpRequest<UnreadCountRequest.UnreadCount> {

    public UnreadCountRequest(long since) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/redpoint/unread"));
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
        addKeyValue("since", since);
    }

    public static class UnreadCount extends com.dradenix.requestcore.entity.MJBaseRespRc {
        public int xiaomo_count;
        public int user_count;
    }
}
