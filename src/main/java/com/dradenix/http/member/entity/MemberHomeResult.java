package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The member home page: the user's member state, the privileges they hold and all there are, the
 * member plus products, activity banners, recommendations, mall products and the belt strip.
 */
public class MemberHomeResult extends MJBaseRespRc {
    public MemberUserInfo user_member_info;
    public List<MyPrivilege> my_right_list;
    public List<RightType> right_type_list;
    public MemberPlusInfo member_plus_info;
    public List<MemberRecommend> activity_list;
    public List<MemberRecommend> recommend_list;
    public List<MemberGoods> goods_list;
    public MemberRecommend belt_info;

    public static class MemberPlusInfo {
        public String title;
        public List<MemberGoods> goods_list;
    }
}
