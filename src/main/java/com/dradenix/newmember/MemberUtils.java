package com.dradenix.newmember;

import com.dradenix.account.data.AccountProvider;

public class MemberUtils {
    public static final int VIP_STATUS_GUEST = 0;
    public static final int VIP_STATUS_NOT_MEMBER = 1;
    public static final int VIP_STATUS_MEMBER = 2;

    /**
     * 0 when nobody is signed in, 1 for a signed-in user who is not a member, 2 for a member.
     */
    public static int getVipStatus() {
        AccountProvider account = AccountProvider.getInstance();
        if (!account.isLogin()) {
            return VIP_STATUS_GUEST;
        }
        return account.getIsVip() ? VIP_STATUS_MEMBER : VIP_STATUS_NOT_MEMBER;
    }

    /**
     * The entry a member page was opened from as the statistics report it; "0" when none was given.
     */
    public static String convertSource(int source) {
        return source < 0 ? "0" : String.valueOf(source);
    }
}
