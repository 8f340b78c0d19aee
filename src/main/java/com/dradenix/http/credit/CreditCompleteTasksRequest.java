package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditCompleteTasksResp;

import org.json.JSONArray;

/**
 * Reports credit tasks the user has done, by task number.
 */
public class CreditCompleteTasksRequest extends CreditBaseRequest<CreditCompleteTasksResp> {

    public CreditCompleteTasksRequest(JSONArray taskNums) {
        super("json/credit/complete_tasks");
        addKeyValue("task_nums", taskNums);
    }
}
