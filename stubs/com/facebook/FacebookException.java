// Stand-in for com.facebook.FacebookException (4.x API).
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
