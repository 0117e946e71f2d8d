/*
 * Keeps the rewarded-video settings (a minimum wait between videos and one weight per ad network),
 * loads them from SharedPreferences, then refreshes them from a space-separated text file fetched
 * over HTTP on a background thread. When a video is requested, the networks are tried from highest
 * to lowest weight: AdColony at weight index 1 and Chartboost at index 2. A shown AdColony video
 * pays out through VideoRewardListener and stamps the watch time that later gates the next video.
 * All state is static, and init must run first because every other method reads videoPref.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.content.SharedPreferences;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This class fetches the values from php file in internet and assigns the
 * values to itself
 */

public class IGT_Ad_VideoAdManager {


    public interface VideoRewardListener {
        void rewardForVideoAd(int nAmount);

        void rewardedVideoAdClosed();
    }

    private static SharedPreferences videoPref;
    protected static SharedPreferences.Editor videoEdit;
    /**
     * Stays 0 until readValuesFromPref runs; the stored default is 300.
     */
    private static int videoTimeIntervalInSecs = 0;

    protected static String LAST_VIDEO_WATCHED_TIME_PREF_MS = "lastVideoWatchedTimePrefKey";

    private static String TIME_INTERVAL_IN_SECS_PREF = "timeIntervalInSecsPrefKey";
    private static String AD_NETWORK_COUNT_PREF = "adNetworkCountPrefKey";
    private static String PROBABILITY_PREF_KEY_PREFIX = "ProbabilityPrefixKey";
    /**
     * Weights by network slot: slot 0 is never played, 1 is AdColony and 2 is Chartboost, and a
     * weight of 0 turns that network off.
     */
    private static int adProbability[];
    private static int adNetworkCount = 3;

    public static VideoRewardListener videoRewardListener;
    public static int nRewardPerVideo = 2;
    public static boolean videoAdInstatiated = false;
    /**
     * Must be set before any AdColony ad is built, since each AdColonyV4VCAd is created from this
     * zone.
     */
    public static String v4vc_zoneId;
    public static boolean bShowTime = false;


    private static AdColonyAdListener adColonyListener;


    protected static void init(final Context context, final String appId, String phpLink) {

        videoPref = context.getSharedPreferences("lastVideoWatchdTimePref",
                Context.MODE_PRIVATE);

        videoEdit = videoPref.edit();
        // Loads the stored or default settings first, so valid values exist while the network
        // fetch is still running.
        readValuesFromPref();

        adColonyListener = new AdColonyAdListener() {

            @Override
            public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                // A shown ad pays nRewardPerVideo, saves the watch time that restarts the wait,
                // and only then reports the close; a skipped ad reports the close without any
                // reward.
                if (adColonyAd.shown()) {
                    if (videoRewardListener != null)
                        videoRewardListener.rewardForVideoAd(nRewardPerVideo);

                    videoEdit.putLong(LAST_VIDEO_WATCHED_TIME_PREF_MS, System.currentTimeMillis());
                    videoEdit.commit();

                    if (videoRewardListener != null)
                        videoRewardListener.rewardedVideoAdClosed();
                }

                if (adColonyAd.skipped()) {
                    if (videoRewardListener != null)
                        videoRewardListener.rewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdColonyAdStarted(AdColonyAd adColonyAd) {

            }
        };

        videoAdInstatiated = true;

        final String mPhpLinkforVideo = phpLink;
        Thread thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the calling thread because it makes a blocking HTTP request.
                readValuesFromPhp(mPhpLinkforVideo);

            }
        });

        thread1.start();


    }

    protected static void onPause() {
    }

    protected static void onResume() {

    }

    protected static void onDestroy() {
    }

    /**
     * Expects "interval count w0 w1 ...", for example "300 3 10 40 50", which gives a 300 s wait
     * and weights 10, 40 and 50. It writes only to preferences, and the static fields keep their
     * earlier values until readValuesFromPref runs again.
     */
    private static void assignValues(String mPhpLinkData) {

        int nTimeIntervalInSecs = 0;
        int[] adProbability;

        String[] nums = mPhpLinkData.split(" ");

        try {
            // Any parse error or missing token ends up in the catch before the first put, so
            // nothing half-written is committed.
            nTimeIntervalInSecs = Integer.parseInt(nums[0]);

            int entryIndex = 2;

            int nTotalVideoAdNetwork = Integer.parseInt(nums[1]);

            // A count must be at least 3 and no larger than the tokens left after the first two:
            // "300 4 10 40 50" fails because only three weights follow.
            if (nTotalVideoAdNetwork < 3 || nTotalVideoAdNetwork > nums.length - entryIndex) {
                throw new IllegalArgumentException("Invalid video ad network count: " + nTotalVideoAdNetwork);
            }

            adProbability = new int[nTotalVideoAdNetwork];

            for (int index = 0; index < nTotalVideoAdNetwork; index++) {

                adProbability[index] = Integer.parseInt(nums[entryIndex++]);

            }

            videoEdit.putInt(TIME_INTERVAL_IN_SECS_PREF, nTimeIntervalInSecs);
            videoEdit.putInt(AD_NETWORK_COUNT_PREF, nTotalVideoAdNetwork);
            // Keys 0 to 2 are always written, so a count below 3 is rejected above and the catch
            // falls back to the stored values without committing.
            videoEdit.putInt(PROBABILITY_PREF_KEY_PREFIX + 0, adProbability[0]);
            videoEdit.putInt(PROBABILITY_PREF_KEY_PREFIX + 2, adProbability[2]);
            videoEdit.putInt(PROBABILITY_PREF_KEY_PREFIX + 1, adProbability[1]);
            videoEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            readValuesFromPref();

        }
    }

    /**
     * Passes the whole response body to assignValues, and on an I/O error reloads the stored
     * values. The connection manager is shut down in finally on every path.
     */
    static void readValuesFromPhp(String phpUrl) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(phpUrl);
        try {
            HttpResponse response = null;
            response = httpClient.execute(get);
            if (response != null) {

                String mPhpLinkData = EntityUtils.toString(response.getEntity());
                assignValues(mPhpLinkData);
            }
        } catch (IOException e) {
            e.printStackTrace();

            readValuesFromPref();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }


    /**
     * If the stored count is above 3, the extra slots stay 0 because only slots 0 to 2 are read.
     */
    private static void readValuesFromPref() {
        videoTimeIntervalInSecs = videoPref.getInt(TIME_INTERVAL_IN_SECS_PREF, 300);
        adNetworkCount = videoPref.getInt(AD_NETWORK_COUNT_PREF, 3);

        adProbability = new int[adNetworkCount];

        adProbability[1] = videoPref.getInt(PROBABILITY_PREF_KEY_PREFIX + 1, 40);
        adProbability[0] = videoPref.getInt(PROBABILITY_PREF_KEY_PREFIX + 0, 10);
        adProbability[2] = videoPref.getInt(PROBABILITY_PREF_KEY_PREFIX + 2, 50);

    }

    /**
     * Does nothing while the wait since the last rewarded video is still running.
     */
    public static void playAnyVideo() {
        if (isTimeToShowVideoAd())
        {
            doPlayOrCacheVideoAd();
        }
    }

    /**
     * Sorts a copy so the weights can be walked from largest to smallest without reordering
     * adProbability itself. The first network with a ready ad shows it and returns true; one that
     * is not ready is asked to load, and the loop goes on. It returns false when nothing was
     * shown.
     */
    static boolean doPlayOrCacheVideoAd() {

        int[] adProbabilityS = Arrays.copyOf(adProbability, adProbability.length);

        Arrays.sort(adProbabilityS);

        for (int nIndex = adProbabilityS.length - 1; nIndex >= 0; nIndex--) {

            //Play or Cache videos

            int nVideo = getIndexofSorted(adProbability, adProbabilityS, nIndex);

            if (nVideo == 1) {
                //AdColony

                if (adProbability[1] > 0) {
                    AdColonyV4VCAd ad = new AdColonyV4VCAd(v4vc_zoneId);
                    if (ad.isReady()) {
                        ad.withListener(adColonyListener).withConfirmationDialog().show();

                        return true;
                    }

                    // Reached only when the AdColony ad was not ready; the loop then moves on to
                    // the next network.
                    ad.show();
                }
            } else if (nVideo == 0) {

            } else if (nVideo == 2) {
                //Chartboost

                if (adProbability[2] > 0) {
                    if (Chartboost.hasRewardedVideo("Default")) {
                        Chartboost.showRewardedVideo("Default");

                        return true;
                    } else {
                        // Starts a Chartboost load so a later call can find a cached video.
                        Chartboost.cacheRewardedVideo("Default");
                    }
                }
            }

        }

        return false;
    }

    /**
     * Walks the same weight order as doPlayOrCacheVideoAd and stops at the first network that
     * already has a video ready. It loads ads but never shows one.
     */
    public static void doForceCacheRewVideo() {

        int[] adProbabilityS = Arrays.copyOf(adProbability, adProbability.length);

        Arrays.sort(adProbabilityS);

        for (int nIndex = adProbabilityS.length - 1; nIndex >= 0; nIndex--) {

            //Play or Cache videos

            int nVideo = getIndexofSorted(adProbability, adProbabilityS, nIndex);

            if (nVideo == 1) {
                //AdColony

                if (adProbability[1] > 0) {
                    AdColonyV4VCAd ad = new AdColonyV4VCAd(v4vc_zoneId);
                    if (ad.isReady()) {
                        return;
                    }
                    ad.show();
                }
            } else if (nVideo == 0) {

            } else if (nVideo == 2) {
                //Chartboost

                if (adProbability[2] > 0) {
                    if (Chartboost.hasRewardedVideo("Default")) {
                        return;
                    } else {
                        Chartboost.cacheRewardedVideo("Default");
                    }
                }
            }

        }

    }

    /**
     * Returns the index in a of sorted[nIndex], skipping as many equal values as sit above nIndex
     * in sorted, or -1 for no match.
     */
    private static int getIndexofSorted(int a[], int[] sorted, int nIndex) {
        // nSkip counts equal weights above nIndex so that ties map to different networks. With a =
        // {50, 10, 50} and sorted = {10, 50, 50}, nIndex 2 returns 0 and nIndex 1 returns 2.
        int nSkip = 0;
        for (int i = nIndex + 1; i < sorted.length; i++) {
            if (sorted[i] == sorted[nIndex]) nSkip++;
        }
        for (int i = 0; i < a.length; i++) {
            // The post-decrement lets each earlier match use up one skip before the match that is
            // returned.
            if (a[i] == sorted[nIndex] && nSkip-- == 0) return i;
        }
        return -1;
    }

    /**
     * Checks Chartboost before AdColony, and a network only counts if its weight is above 0. When
     * neither is ready, it starts loading through doForceCacheRewVideo and returns false.
     */
    protected static boolean isVideoAvailable() {
        boolean bVideoRead = false;
        AdColonyV4VCAd ad = new AdColonyV4VCAd(v4vc_zoneId);

                if ((Chartboost.hasRewardedVideo("Default") && adProbability[2] > 0)) {
                    bVideoRead = true;
                }  else if (ad.isReady() && adProbability[1] > 0) {
                    bVideoRead = true;
                }

        if(!bVideoRead)
        {
            doForceCacheRewVideo();
        }

        return bVideoRead;
    }

    protected static String getRemainigTime() {

        // With no stored time the default is now minus the interval, so a first call shows "0m
        // 0s".
        long videoSeenTime = videoPref.getLong(LAST_VIDEO_WATCHED_TIME_PREF_MS,
                System.currentTimeMillis() - (videoTimeIntervalInSecs) * 1000);

        // For example, a 300 s interval with a video watched 70 s ago leaves 230 s, which is
        // formatted as "3m 50s".
        long diffVideoTimeSecs = videoTimeIntervalInSecs - ((System.currentTimeMillis() - videoSeenTime) / 1000);

        // Clamped so an elapsed time longer than the interval shows zero rather than a negative
        // value.
        if (diffVideoTimeSecs < 0) {
            diffVideoTimeSecs = 0;

        }

        int diffVideoTimeSecsInt = (int) diffVideoTimeSecs;
        int secondsLeft = diffVideoTimeSecsInt % 60;

        return (String.valueOf(diffVideoTimeSecsInt / 60) + "m " + secondsLeft + "s");
    }

    protected static boolean isTimeToShowVideoAd() {

        // The same default makes the elapsed time equal the interval when no time is stored, so
        // the check below returns true before the first reward.
        long videoSeenTime = videoPref.getLong(LAST_VIDEO_WATCHED_TIME_PREF_MS,
                System.currentTimeMillis() - (videoTimeIntervalInSecs) * 1000);

        if ((System.currentTimeMillis() - videoSeenTime) >= videoTimeIntervalInSecs * 1000) {
            return true;
        } else {
            return false;
        }
    }
}
