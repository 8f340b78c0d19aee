package com.dradenix.http.credit;

import com.dradenix.http.cs.entity.DuibaURLResp;

/**
 * Asks for a signed-in address of the credit mall: type says which mall page, redirect the page
 * to open inside it (empty for its home).
 */
public class DuibaRequest extends CreditBaseRequest<DuibaURLResp> {

    public DuibaRequest(int type, String redirect) {
        super("json/credit/duiba_url");
        addKeyValue("type", type);
        addKeyValue("redirect", redirect == null ? "" : redirect);
    }
}
