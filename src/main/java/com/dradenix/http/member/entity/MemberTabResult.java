/*
 * Response entity for the member tab, holding a belt entry, goods, recommendations, right types
 * and the user's member info.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberTabResult extends MJBaseRespRc {

    /**
     * belt_info reuses the MemberRecommend type that the recommend_list entries use.
     */
    public MemberRecommend belt_info;
    public List<MemberGoods> goods_list;
    public List<MemberRecommend> recommend_list;
    public List<RightType> right_type_list;
    public MemberUserInfo user_member_info;
}
