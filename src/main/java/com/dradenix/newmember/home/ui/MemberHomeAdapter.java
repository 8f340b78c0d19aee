/*
 * Builds the member home list from rows of different types, each created and bound by one
 * dedicated presenter. Both setData overloads, one for the home-page result and one for the tab
 * result, clear itemTypes, always put the header first, and then, for each section that has data,
 * append its type and create a new presenter for it. onCreateViewHolder and onBindViewHolder
 * switch on that type and delegate, so row order is exactly the order of appends and each type
 * appears at most once. setData does not notify the list itself; the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.http.member.entity.MemberUserInfo;
import com.dradenix.newmember.home.presenter.HomeBannerPresenter;
import com.dradenix.newmember.home.presenter.HomeHeaderInfoPresenter;
import com.dradenix.newmember.home.presenter.HomeMemberPlusPresenter;
import com.dradenix.newmember.home.presenter.HomeMemberPrivilegePresenter;
import com.dradenix.newmember.home.presenter.HomeMemberStorePresenter;
import com.dradenix.newmember.home.presenter.HomeMyPrivilegePresenter;
import com.dradenix.newmember.home.presenter.MemberBeltInfoPresenter;
import com.dradenix.newmember.home.presenter.MemberRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class MemberHomeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Row position to view type; its size is the item count, and it is rebuilt from scratch on
     * every setData.
     */
    private List<Integer> itemTypes;
    /**
     * Passed to every presenter this adapter creates.
     */
    public int mSource;
    /**
     * 0:头部个人信息
     * 1:我的特权
     * 2:墨卡会员权益
     * 3:会员Plus权益
     * 4:会员中心顶部banner
     * 5:会员专享商城
     * 6:推荐
     * 7:腰带
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_MY_PRIVILEGE = 1;
    private final static int TYPE_MEMBER_PRIVILEGE = 2;
    private final static int TYPE_MEMBER_PLUS = 3;
    private final static int TYPE_MEMBER_HEADER_BANNER = 4;
    private final static int TYPE_MEMBER_STORE = 5;
    private final static int TYPE_RECOMMEND = 6;
    private final static int TYPE_BELT_INFO = 7;
    /**
     * Each presenter stays null until its section first appears in a setData call; after that it
     * is replaced on every call that includes the section.
     */
    private HomeHeaderInfoPresenter headerPresenter;
    private HomeMyPrivilegePresenter myPrivilegePresenter;
    private HomeMemberPrivilegePresenter memberPrivilegePresenter;
    private HomeMemberPlusPresenter memberPlusPresenter;
    private HomeBannerPresenter bannerPresenter;
    private HomeMemberStorePresenter storePresenter;
    private MemberRecommendPresenter recommendPresenter;
    private MemberBeltInfoPresenter beltInfoPresenter;


    /**
     * Kept so that onResume can hand the latest user info back to the header presenter.
     */
    private MemberUserInfo userInfo;

    /**
     * A snapshot of AccountProvider's VIP flag, taken on each setData.
     */
    private boolean vip;

    public MemberHomeAdapter(Context context, int source) {
        this.context = context;
        itemTypes = new ArrayList<>();
        mSource = source;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Delegates to the presenter for the type; the switch only reaches presenters whose type
        // was appended, since both are set together in setData.
        switch (viewType) {
            case TYPE_HEADER:
                holder = headerPresenter.onCreateViewHolder(parent);
                break;
            case TYPE_MEMBER_HEADER_BANNER:
                holder = bannerPresenter.onCreateViewHolder(parent);
                break;
            case TYPE_MEMBER_PLUS:
                holder = memberPlusPresenter.onCreateViewHolder(parent);
                break;
            case TYPE_MEMBER_STORE:
                holder = storePresenter.onCreateViewHolder(parent);
                break;
            case TYPE_MY_PRIVILEGE:
                holder = myPrivilegePresenter.onCreateViewHolder(parent);
                break;
            case TYPE_MEMBER_PRIVILEGE:
                holder = memberPrivilegePresenter.onCreateViewHolder(parent);
                break;
            case TYPE_RECOMMEND:
                holder = recommendPresenter.onCreateViewHolder(parent);
                break;
            case TYPE_BELT_INFO:
                holder = beltInfoPresenter.onCreateViewHolder(parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from itemTypes for this position, so itemTypes must not change
        // between create and bind without a notify.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                headerPresenter.onBindViewHolder(holder);
                break;
            case TYPE_MEMBER_HEADER_BANNER:
                bannerPresenter.onBindViewHolder(holder);
                break;
            case TYPE_MEMBER_PLUS:
                memberPlusPresenter.onBindViewHolder(holder);
                break;
            case TYPE_MEMBER_STORE:
                storePresenter.onBindViewHolder(holder);
                break;
            case TYPE_MY_PRIVILEGE:
                myPrivilegePresenter.onBindViewHolder(holder);
                break;
            case TYPE_MEMBER_PRIVILEGE:
                memberPrivilegePresenter.onBindViewHolder(holder);
                break;
            case TYPE_RECOMMEND:
                recommendPresenter.onBindViewHolder(holder);
                break;
            case TYPE_BELT_INFO:
                beltInfoPresenter.onBindViewHolder(holder);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside itemTypes throws IndexOutOfBoundsException.
        return itemTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Only the header presenter receives pause and resume; the other sections have no lifecycle
     * hooks here.
     */
    public void onPause() {
        if (headerPresenter != null) {
            headerPresenter.onPause();
        }
    }

    public void onResume() {
        if (headerPresenter != null) {
            headerPresenter.onResume(userInfo);
        }
    }

    /**
     * Home-page order: header, my privileges, member privileges, Plus goods, then the banner. For
     * example, a VIP user with a non-null my_right_list, three right types, no Plus info and two
     * activities gives itemTypes [0, 1, 2, 4], which is four rows.
     */
    public void setData(MemberHomeResult data) {
        if (data == null) {
            return;
        }
        userInfo = data.user_member_info;
        itemTypes.clear();
        itemTypes.add(TYPE_HEADER);
        headerPresenter = new HomeHeaderInfoPresenter(context, null ,mSource);
        headerPresenter.setData(data.user_member_info);
        this.vip = AccountProvider.getInstance().getIsVip();
        // My privileges appear only for VIP users, and unlike the other sections a non-null but
        // empty list still adds this row, because its size is not checked.
        if (vip) {
            if (data.my_right_list != null) {
                itemTypes.add(TYPE_MY_PRIVILEGE);
                myPrivilegePresenter = new HomeMyPrivilegePresenter(context, null,mSource);
                myPrivilegePresenter.setData(data.my_right_list);
            }
        }
        if (data.right_type_list != null && data.right_type_list.size() > 0) {
            itemTypes.add(TYPE_MEMBER_PRIVILEGE);
            memberPrivilegePresenter = new HomeMemberPrivilegePresenter(context, null,mSource);
            memberPrivilegePresenter.setData(data.right_type_list);
        }
        // The Plus row needs both member_plus_info and a non-empty goods_list inside it.
        if (data.member_plus_info != null && data.member_plus_info.goods_list != null && data.member_plus_info.goods_list.size() > 0) {
            itemTypes.add(TYPE_MEMBER_PLUS);
            memberPlusPresenter = new HomeMemberPlusPresenter(context,mSource);
            memberPlusPresenter.setData(data.member_plus_info);
        }
        if (data.activity_list != null && data.activity_list.size() > 0) {
            itemTypes.add(TYPE_MEMBER_HEADER_BANNER);
            bannerPresenter = new HomeBannerPresenter(context, 1, null,mSource);
            bannerPresenter.setData(data.activity_list);
        }

    }

    /**
     * Tab order: header, recommendations, belt, store, then member privileges. The same presenters
     * are reused for the shared types, so right_type_list ends up last here but comes second in
     * the home-page order.
     */
    public void setData(MemberTabResult data) {
        if (data == null) {
            return;
        }
        userInfo = data.user_member_info;
        itemTypes.clear();
        itemTypes.add(TYPE_HEADER);
        headerPresenter = new HomeHeaderInfoPresenter(context, null, mSource);
        headerPresenter.setData(data.user_member_info);
        this.vip = AccountProvider.getInstance().getIsVip();

        if (data.recommend_list != null && data.recommend_list.size() > 0) {
            itemTypes.add(TYPE_RECOMMEND);
            recommendPresenter = new MemberRecommendPresenter(context, null, mSource);
            recommendPresenter.setData(data.recommend_list);
        }
        // The belt row needs only a non-null belt_info, since it is a single object rather than a
        // list.
        if (data.belt_info != null) {
            itemTypes.add(TYPE_BELT_INFO);
            beltInfoPresenter = new MemberBeltInfoPresenter(context, null, mSource);
            beltInfoPresenter.setData(data.belt_info);
        }
        // Only this overload adds the store row; the home-page overload never creates a store
        // presenter.
        if (data.goods_list != null && data.goods_list.size() > 0) {
            itemTypes.add(TYPE_MEMBER_STORE);
            storePresenter = new HomeMemberStorePresenter(context, null, mSource);
            storePresenter.setData(data.goods_list);
        }
        if (data.right_type_list != null && data.right_type_list.size() > 0) {
            itemTypes.add(TYPE_MEMBER_PRIVILEGE);
            memberPrivilegePresenter = new HomeMemberPrivilegePresenter(context, null, mSource);
            memberPrivilegePresenter.setData(data.right_type_list);
        }
    }
}
