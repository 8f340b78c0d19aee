/*
 * Asks the credit server for the signed-in user's grade, stars and credits.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditGrowthCenterResp;

public class CreditGrowthCenterRequest extends CreditBaseRequest<CreditGrowthCenterResp> {

    public CreditGrowthCenterRequest() {
        super("json/credit/growth_center");
    }
}
