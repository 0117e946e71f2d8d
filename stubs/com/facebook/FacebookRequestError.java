// Stand-in for com.facebook.FacebookRequestError (4.x API): the error of a GraphResponse.
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String toString()
	{
		return "FacebookRequestError: " + errorMessage;
	}
}
