// Stand-in for the Google Play billing service behind GameActivity.inAppPurchase. No store is reached,
// so it answers unpaid: a price is the caller's default and a purchase grants nothing.
package com.ralrozo.bubblewords;

import android.content.Context;

import com.talrolin.slib.IGT_InappItems;

public class BillingClient
{
	public BillingClient(Context context)
	{
	}

	public String getProductPrice(String sku, String defaultPrice)
	{
		return defaultPrice;
	}

	public void PurchaseItem(String sku, IGT_InappItems items)
	{
		System.out.println("BillingClient: purchase of " + sku + " not made, no billing service");
	}
}
