/*
 * Answers interstitial requests from the ad mediation layer by driving the shared panel object
 * from IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3(). requestInterstitialAd registers the
 * listener on that object, passes the server parameter to it, and then calls h() or i() depending
 * on the connection, the panel type from a() and the result of a(type). showInterstitial then
 * calls b() and f(). When the panel object is null, both methods do nothing, and the lifecycle
 * callbacks are empty.
 */
package com.ralrozo.an.adlibrary3;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.a_2;
import com.google.android.gms.ads.mediation.customevent.e;
import com.google.android.gms.ads.mediation.customevent.f;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

// interstitial panel ad
public class IGT_Ad_IntsPanelManager implements e {

    /**
     * Type codes compared with the panel object's a() result; they are public static and not
     * final, so other code can change them.
     */
    public static int PanelType_Top = 1;

    public static int PanelType_Bottom = 2;

    public IGT_Ad_IntsPanelManager() {

    }
    @Override
    public void onResume() {

    }
    @Override
    public void onPause() {

    }
    @Override
    public void onDestroy() {
    }


    /**
     * When the panel object exists, each call ends in exactly one call to h() or i(); when it is
     * null, nothing is called and the listener hears nothing.
     */
    @Override
    public void requestInterstitialAd(Context context, f listener, String serverParameter, a_2 s, Bundle b) {

        System.out.println("Adscustom igtadtest PanelAdReached V3 serverparams = "+serverParameter);

        if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null) {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(listener);

            if(IGT_Ad_IntsData.getIntsDataObj().hasInternetConn()) {

                // Runs before the type checks below, so those checks read a() after the panel
                // object has received this parameter.
                if (serverParameter != null)
                    IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(serverParameter);

                // h() is reached only when the parameter is non-null, a() equals 2 (bottom) or 1
                // (top), and a() with that same type returns true; every other case, including no
                // connection, ends in i().
                if (serverParameter != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a() == PanelType_Bottom)
                {

                    if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(PanelType_Bottom) )
                    {

                       System.out.println("Adscustom notify to admob bottom received");
                        IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().h();
                    }
                    else
                    {

                        IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
                    }
                }
                else if (serverParameter != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a() == PanelType_Top)
                {


                    if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a(PanelType_Top) )
                    {
                       System.out.println("Adscustom notify to admob top received");
                        IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().h();
                    }
                    else
                    {
                        IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
                    }
                }
                else {
                     IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
                }

            }
            else
            {
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().i();
            }


        }

    }

    /**
     * b() runs before f(), and the printed value is a() read after both calls.
     */
    @Override
    public void showInterstitial() {

        if(IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null) {
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().b();
            IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().f();

            System.out.println("Adscustom igtadtest PanelAdShownType v3 = "+IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().a());
        }
    }


}
