// Stand-in for com.facebook.GraphResponse (4.x API): either a JSON answer or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
	private final JSONObject jsonObject;
	private final FacebookRequestError error;

	GraphResponse(JSONObject jsonObject, FacebookRequestError error)
	{
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public FacebookRequestError getError()
	{
		return error;
	}

	public JSONObject getJSONObject()
	{
		return jsonObject;
	}

	public String getRawResponse()
	{
		return jsonObject == null ? null : jsonObject.toString();
	}
}
