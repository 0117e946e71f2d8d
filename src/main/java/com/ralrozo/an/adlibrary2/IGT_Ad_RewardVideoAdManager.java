/*
 * Loads and shows one rewarded video ad for the whole app, using static state that init must set
 * up first: init creates the ad object, the preferences, the ad callbacks and the Handler that
 * cacheRewardVideo and ShowRewardVideo post to. Because those two methods go through that Handler,
 * loading and showing run on the thread that called init. The ad callbacks update the loading and
 * loaded flags, retry a failed load up to three times while online, and store the time the last
 * video was closed. A background thread fetches a cooldown in seconds from a URL into preferences,
 * and getRewardVideoAdStatus and getRemainingTime compare the time since the last closed video
 * with the cooldown held in memory.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.a.a_2;
import com.google.android.gms.ads.a.b;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.g;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class IGT_Ad_RewardVideoAdManager
{

    /**
     * Set to true by init; nothing in this class reads it.
     */
    public static boolean videoAdInstatiated = false;

    /**
     * Holds System.currentTimeMillis() from the moment the last video was closed, which the
     * cooldown checks measure from.
     */
    protected static String LAST_VIDEO_WATCHED_TIME_PREF_MS = "lastVideoWatchedTimePrefKey";
    /**
     * Stores the cooldown fetched from the URL; init reads it back, falling back to
     * timeIntervalInMins converted to seconds.
     */
    private static String TIME_INTERVAL_IN_SECS_PREF = "timeIntervalInSecsPrefKey";

    public static String ZONE_ID = null;

    private static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Message codes that RewardVideoHandler tells apart by msg.what.
     */
    private static int MSG_REWARD_SHOW_AD = 1;
    private static int MSG_REWARD_LOAD_AD = 2;

    private static Handler RewardVideoHandler;

    /**
     * Makes the check of mIsRewardedVideoLoading and the start of a request in loadRewardedVideoAd
     * one step, so two callers cannot both start a request.
     */
    private static final Object mLock = new Object();

    private static b mRewardedVideoAd;

    protected static SharedPreferences.Editor videoEdit;

    private static SharedPreferences videoPref;

    private static int videoTimeIntervalInSecs;

    private static int videoDefaultTimeInSecs;

    private static String phplink;


    static Context context;

    /**
     * True from the start of a request until the loaded or failed callback clears it, which stops
     * duplicate requests.
     */
    private static boolean mIsRewardedVideoLoading;

    public interface VideoRewardListener
    {

        void rewardForVideoAd(a_2 rewardItem);

        void rewardedVideoAdClosed();
    }

    private static VideoRewardListener videoRewardListener = null;

    public static void setVideoRewardListner(VideoRewardListener listner)
    {
        videoRewardListener = listner;
    }



    /**
     * What isRewardVideoAvailable reports; only the loaded callback sets it, and a new request, a
     * failure or a close clears it.
     */
    private static boolean bRewardVideoAdLoaded = false;

    /**
     * Counts automatic retries after failed loads; an explicit cache request and closing a video
     * both reset it.
     */
    private static int onFailedToLoadAdCount = 0;

    private static void loadRewardedVideoAd() {
        synchronized (mLock) {
            // Does nothing while a request is in flight or while mRewardedVideoAd.b() returns
            // true.
            if (!mIsRewardedVideoLoading && !mRewardedVideoAd.b()) {
                bRewardVideoAdLoaded = false;
                mIsRewardedVideoLoading = true;

                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);


                c adRequest = null;
                // With a zone ID the request carries AdColony extras as well as the AdMob extras;
                // without one it carries only the AdMob extras.
                if(ZONE_ID != null) {
                    AdColonyBundleBuilder.setZoneId(ZONE_ID);
                     adRequest = new c.a_2().a(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                            .a(AdMobAdapter.class, extras)
                            .a();
                }
                else
                {
                     adRequest = new c.a_2().a(AdMobAdapter.class, extras)

                            .a();
                }

                // The result comes back through the listener that init registered on
                // mRewardedVideoAd.
                mRewardedVideoAd.a(AD_UNIT_ID, adRequest);

            }
        }
    }

    public static void cacheRewardVideo()
    {
        // Goes through the Handler, whose case for this message also resets the retry count before
        // loading.
        RewardVideoHandler.sendEmptyMessage(MSG_REWARD_LOAD_AD);
    }


    public static void ShowRewardVideo()
    {
        RewardVideoHandler.sendEmptyMessage(MSG_REWARD_SHOW_AD);
    }


    public static boolean isRewardVideoAvailable()
    {
        return bRewardVideoAdLoaded;
    }

    private static void showRewardedVideo() {

        // When b() returns false, a load starts instead of a show, so the caller must call
        // ShowRewardVideo again once the ad has loaded.
        if (mRewardedVideoAd.b())
        {
            mRewardedVideoAd.a();
        }
        else
        {
            loadRewardedVideoAd();
        }

    }

    /**
     * Runs on the thread started by init, so the blocking network call stays off the caller's
     * thread.
     */
    private static void readValuesFromPhp(String textUrl) {

        HttpClient httpClient = new DefaultHttpClient();

        //make GET request to the given URL
        HttpGet httpGet = new HttpGet(
                textUrl);

        HttpResponse response = null;
        // Execute HTTP Get Request
        try {
            response = httpClient.execute(httpGet);

            if(response != null)
            {
                    assignValues(EntityUtils.toString(response.getEntity()));
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On a network error the stored or default cooldown is read into memory instead.
            readValuesFromPref();
        } finally {
            // In finally, so the connections are released whether the request succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }


    }

    private static void assignValues(String text) {

        // Only the first space-separated token counts: a body of "300 x" stores 300, while an
        // empty or non-numeric body throws and falls back to the preferences.
        String values[] = text.split(" ");
        try {
            int timeInSecs = Integer.parseInt(values[0]);
            System.out.println("reward:time from php ====" + timeInSecs );

            // Only the preference changes here; videoTimeIntervalInSecs stays the same until
            // readValuesFromPref runs again, for example at the next init.
            videoEdit.putInt(TIME_INTERVAL_IN_SECS_PREF, timeInSecs);
            videoEdit.commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("reward:time from php Exception occurs ====" );
            readValuesFromPref();
        }
    }

    private static void readValuesFromPref() {
        videoTimeIntervalInSecs = videoPref.getInt(TIME_INTERVAL_IN_SECS_PREF, videoDefaultTimeInSecs);
        System.out.println("reward:read value from pref is ====" + videoTimeIntervalInSecs);
    }

    /**
     * Must run before any other method here, because it creates the ad object, preferences and
     * Handler they use; timeIntervalInMins of 5 gives a default of 300 seconds.
     */
    protected static void init(Context activityContext, String adUnitId, int timeIntervalInMins, String phpfilelink) {

        context = activityContext;

        mRewardedVideoAd = g.a(context);

        videoTimeIntervalInSecs = timeIntervalInMins * 60;
        videoDefaultTimeInSecs = timeIntervalInMins * 60;

        AD_UNIT_ID = adUnitId;
        videoPref = context.getSharedPreferences("lastVideoWatchdTimePref", 0);
         videoEdit = videoPref.edit();
        videoAdInstatiated = true;

        onFailedToLoadAdCount = 0;

        phplink = phpfilelink;

        // Loads the cooldown saved by an earlier fetch right away, before the new fetch has
        // finished.
        readValuesFromPref();
       Thread th =  new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("reward: thread starts");
                readValuesFromPhp(phplink);
            }
        });
        th.start();


        mRewardedVideoAd.a(new com.google.android.gms.ads.a.c() {


            @Override
            public void onRewardedVideoAdLeftApplication() {
                Toast.makeText(context, "onRewardedVideoAdLeftApplication",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdClosed() {

                if (videoRewardListener != null) {
                    videoRewardListener.rewardedVideoAdClosed();
                }

                // Starts loading the next video right after a close, so another can be ready for
                // the next show.
                loadRewardedVideoAd();

                onFailedToLoadAdCount = 0;

                bRewardVideoAdLoaded  = false;

                //last video watched time
                videoEdit.putLong(LAST_VIDEO_WATCHED_TIME_PREF_MS, System.currentTimeMillis());

                videoEdit.commit();

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                mIsRewardedVideoLoading = false;

                bRewardVideoAdLoaded = false;

                // Retries only while fewer than three retries have been made and IGT_Ad_IntsData
                // reports a connection, so the fourth failure in a row ends retrying until the
                // count is reset.
                if(onFailedToLoadAdCount < 3)
                {
                    if(IGT_Ad_IntsData.getIntsDataObj().hasInternetConn()) {

                        onFailedToLoadAdCount++;

                        loadRewardedVideoAd();
                    }
                }

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                mIsRewardedVideoLoading = false;
                bRewardVideoAdLoaded = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewarded(a_2 rewardItem) {
                if (videoRewardListener != null) {
                    videoRewardListener.rewardForVideoAd(rewardItem);
                }

            }

            @Override
            public void onRewardedVideoStarted() {

            }
        });


        // Created without a Looper, so it handles messages on the thread that called init.
        RewardVideoHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REWARD_SHOW_AD)
                {
                    showRewardedVideo();
                }
                if (msg.what == MSG_REWARD_LOAD_AD)
                {
                    onFailedToLoadAdCount = 0;

                    loadRewardedVideoAd();
                }

            }
        };

    }

    /**
     * With no saved timestamp, the default makes the difference equal to the cooldown, so the
     * result is true. With a 300 s cooldown and a close 120 s ago, 120000 < 300000 gives false.
     */
    public static boolean getRewardVideoAdStatus() {

        boolean showAd = false;
        long currentTime = System.currentTimeMillis();

        long lastAdWatchedTimeInMS = videoPref.getLong(LAST_VIDEO_WATCHED_TIME_PREF_MS,
                (currentTime - videoTimeIntervalInSecs *1000));

        long timeDiffInMS = currentTime - lastAdWatchedTimeInMS;

        if (timeDiffInMS >= videoTimeIntervalInSecs * 1000) {
            showAd = true;
        }

        return showAd;
    }


    public static String getRemainingTime() {
        long currentTime = System.currentTimeMillis();

        long lastAdWatchedTimeInMS = videoPref.getLong(LAST_VIDEO_WATCHED_TIME_PREF_MS,
                (currentTime - videoTimeIntervalInSecs * 1000));

        // With a 300 s cooldown and 120 s elapsed this gives 180, shown as "3m 0s"; a negative
        // result is clamped to 0.
        long timeDiffInSeconds = videoTimeIntervalInSecs - (currentTime - lastAdWatchedTimeInMS) / 1000;

        if (timeDiffInSeconds < 0) {
            timeDiffInSeconds = 0;
        }

        int minutes = (int) timeDiffInSeconds / 60;
        int seconds = (int) timeDiffInSeconds % 60;

        return minutes + "m " + seconds + "s";
    }


}
