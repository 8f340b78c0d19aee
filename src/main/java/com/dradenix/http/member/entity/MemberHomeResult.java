package com.dradenix.http.member.entity;

import java.util.List;

/**
 * The member home page: the member tab's data (member state, privilege types, recommendations,
 * mall products, the belt strip) and the privileges the user holds, the member plus products and
 * activity banners.
 */
public class MemberHomeResult extends MemberTabResult {
    public List<MyPrivilege> my_right_list;
    public MemberPlusInfo member_plus_info;
    public List<MemberRecommend> activity_list;

    public static class MemberPlusInfo {
        public String title;
        public List<MemberGoods> goods_list;
    }
}
