// Stand-in for com.facebook.HttpMethod (4.x API).
package com.facebook;

public enum HttpMethod
{
	GET, POST, DELETE
}
