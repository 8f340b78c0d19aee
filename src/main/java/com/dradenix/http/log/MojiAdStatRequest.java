/*
 * Request to a host the caller chooses, carrying the given JSON parameters; the host and
 * parameters are logged at debug level when it is constructed.
 */
package com.dradenix.http.log;

import com.dradenix.tool.log.MJLogger;

import org.json.JSONObject;

public class MojiAdStatRequest extends MojiAdStatBaseRequest{

	public MojiAdStatRequest(String adHost,JSONObject postParams) {
		super(adHost);
		addParamWithJsonObj(postParams);
		MJLogger.d("MojiAdStatRequest", "adhost:"+adHost+"  params- >"+postParams.toString());
	}

}
