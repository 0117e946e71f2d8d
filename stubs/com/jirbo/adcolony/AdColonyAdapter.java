// Stand-in for the AdColony AdMob mediation adapter (com.jirbo.adcolony.AdColonyAdapter); only its class
// is used, as the key of a network extras bundle.
package com.jirbo.adcolony;

public class AdColonyAdapter
{
}
