/*
 * Fetches the signed-in user's credit tasks, each with its done status.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditTaskListResp;

public class CreditTaskStatusRequest extends CreditBaseRequest<CreditTaskListResp> {

    public CreditTaskStatusRequest() {
        super("json/credit/task_status");
    }
}
