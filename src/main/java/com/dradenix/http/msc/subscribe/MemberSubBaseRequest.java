package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;

/**
 * A request to the member subscription service, sent like the other member requests.
 */
public abstract class MemberSubBaseRequest<M> extends MemberBaseRequest<M> {

    public MemberSubBaseRequest(String path) {
        super(path);
    }
}
