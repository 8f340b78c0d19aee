package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The user's level (grade and star) and credits (inkrity, ink_shell).
 */
public class CreditGrowthCenterResp extends MJBaseRespRc {
    public int grade;
    public int star;
    public int inkrity;
    public int ink_shell;
}
