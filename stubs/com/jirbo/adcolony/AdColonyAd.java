// Stand-in for the AdColony 2.x ad result (com.jirbo.adcolony.AdColonyAd): with no fill an attempt is
// neither shown nor skipped.
package com.jirbo.adcolony;

public class AdColonyAd
{
	public boolean shown()
	{
		return false;
	}

	public boolean skipped()
	{
		return false;
	}
}
