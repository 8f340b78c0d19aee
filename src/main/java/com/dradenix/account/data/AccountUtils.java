/*
 * Turns the account server's answers into the device's own forms: isFirstLogin reads the
 * first-login flag of a login result, and warpUserInfoForDB copies a UserInfoEntity field by field
 * into the UserInfo that UserInfoSQLiteManager stores.
 */
package com.dradenix.account.data;

import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;

import java.util.Date;

public class AccountUtils {

    /**
     * A null result counts as not first; only a flag of exactly 1 means first login, so 0 or 2
     * both give false.
     */
    public static boolean isFirstLogin(LoginResultEntity result) {
        return result != null && result.is_first_login == 1;
    }

    /**
     * The server's profile as it is stored on the device; null for no profile.
     */
    public static UserInfo warpUserInfoForDB(UserInfoEntity entity) {
        if (entity == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.sns_id = entity.sns_id;
        info.nick = entity.nick;
        info.mobile = entity.mobile;
        info.email = entity.email;
        info.secret = entity.secret;
        info.gender = entity.gender;
        // A server birthday of 0 or less means no birthday and becomes null, which
        // UserInfoSQLiteManager stores as 0 and reads back as null.
        info.birthday = entity.birthday > 0 ? new Date(entity.birthday) : null;
        info.pregnancy = entity.pregnancy;
        info.icon_url = entity.icon_url;
        info.sns_type = entity.sns_type;
        info.grade = entity.grade;
        info.star = entity.star;
        info.inkrity = entity.inkrity;
        info.ink_shell = entity.ink_shell;
        info.is_vip = entity.is_vip;
        info.vip_end_time = entity.vip_end_time;
        return info;
    }
}
