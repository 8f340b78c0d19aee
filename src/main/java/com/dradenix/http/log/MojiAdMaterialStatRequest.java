/*
 * Request to the "ad/data2/print" path that carries the given JSON object as its parameters
 * through addParamWithJsonObj.
 */
package com.dradenix.http.log;

import org.json.JSONObject;

public class MojiAdMaterialStatRequest extends MojiAdMatStatBaseRequest{

	public MojiAdMaterialStatRequest(JSONObject postParams) {
		super("ad/data2/print");
		addParamWithJsonObj(postParams);
	}

}
