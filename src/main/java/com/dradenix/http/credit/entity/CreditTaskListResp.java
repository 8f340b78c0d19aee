/*
 * Credit tasks returned by the task status request.
 */
package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class CreditTaskListResp extends MJBaseRespRc {
    public List<CreditTaskStatus> list;
}
