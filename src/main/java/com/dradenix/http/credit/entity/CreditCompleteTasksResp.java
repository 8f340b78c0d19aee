package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The task numbers the server accepted as done.
 */
public class CreditCompleteTasksResp extends MJBaseRespRc {
    public List<Integer> done_list;
}
