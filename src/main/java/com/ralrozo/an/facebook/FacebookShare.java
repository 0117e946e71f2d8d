/*
 * Builds and sends Facebook content for the app: game requests to friends who do not use it, link
 * shares (open or addressed to one friend), a score post, a feed story and an Open Graph
 * achievement. Each method reads its inputs from static fields of FacebookManager, and all but
 * postScore cast FacebookManager.context to Activity, so that context must be an Activity. The two
 * link-share paths touch slot 1 of ShareManager.store when tracking is on: shareLink marks it
 * pending first, a successful shareLink hands it to onShareComplete, and a cancel or error on
 * either path turns status 2 back into 1. shareStory and shareAchievement share the
 * showShareDialog flag: a call made while it is set posts directly and clears it, and later calls
 * open the share dialog instead.
 */
package com.ralrozo.an.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.ralrozo.share.ShareManager;

import java.util.Arrays;

/**
 * Holds only protected static helpers with no fields of its own, so all shared state lives in
 * FacebookManager and ShareManager.
 */
public class FacebookShare {
    /**
     * Shows a game-request dialog limited to app non-users, with the app name as message and a
     * fixed title and data string; the dialog is built and shown in the same call that may start a
     * login.
     */
    protected static void inviteFriends()
    {
        // A login with FacebookManager.readPermissions is started only when there is no current
        // access token.
        if (AccessToken.getCurrentAccessToken() == null)
            LoginManager.getInstance().logInWithReadPermissions((Activity)FacebookManager.context, FacebookManager.readPermissions);

        GameRequestDialog gameRequestDialog = new GameRequestDialog((Activity)FacebookManager.context);

        GameRequestContent gameContent = (new GameRequestContent.Builder())
                .setData("1~3~1")
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .setMessage(FacebookManager.appName)
                .setTitle("Invite your friends")
                .build();

        // Results arrive through FacebookManager.loginCallbackManager, so the activity must
        // forward its activity results to that manager for onSuccess to run.
        gameRequestDialog.registerCallback(FacebookManager.loginCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                saveRequestId(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }

            // Appends each new request id plus a trailing "~" to one preference string: starting
            // from "", id "123" gives "123~", and then "456" gives "123~456~".
            public void saveRequestId(GameRequestDialog.Result result) {
                String requestId = result.getRequestId();
                // A null request id leaves the stored string unchanged.
                if (requestId != null) {
                    String existingRequestIdDetails = FacebookManager.prefs.getString("requestIdDetailsPrefKey","");
                    // If the request Id is not already there
                    if (!existingRequestIdDetails.contains(requestId)) {
                        FacebookManager.prefsEditor.putString(
                                "requestIdDetailsPrefKey",
                                existingRequestIdDetails + requestId + "~");
                        // commit writes the preference synchronously before the callback returns.
                        FacebookManager.prefsEditor.commit();
                    }
                }
            }
        });
        gameRequestDialog.show(gameContent);
    }

    /**
     * Shares a link with a fixed invitation text built around the title and an image from
     * sharePicture; nothing is shown if the dialog cannot display link content.
     */
    protected static void shareLink( String title, String shareLink, String sharePicture)
    {
        if (AccessToken.getCurrentAccessToken() == null)
            LoginManager.getInstance().logInWithReadPermissions((Activity)FacebookManager.context, FacebookManager.readPermissions);

        // Mark the share goal as started
        if (ShareManager.trackingEnabled)
            ShareManager.store.markPending(FacebookManager.context, (byte) 1);

        ShareDialog shareDialog = new ShareDialog((Activity)FacebookManager.context);

        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription("Join me playing " + title + ", this game is very addictive and interesting. Get it free by tapping on this..")
                    .setContentUrl(Uri.parse(shareLink))
                    .setImageUrl(Uri.parse(sharePicture))
                    .build();
            shareDialog.show(linkContent);
            // The callback is registered on the same dialog right after show, through the shared
            // loginCallbackManager.
            shareDialog.registerCallback (
                    FacebookManager.loginCallbackManager,
                    new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            onLinkShared(result);
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(FacebookManager.context, "Publish cancelled", Toast.LENGTH_SHORT).show();
                            // Only status 2 is rolled back: saveStatus persists status 1 for slot
                            // 1, and the in-memory slots entry is set to match so both copies stay
                            // in step.
                            if (ShareManager.trackingEnabled &&
                                    ShareManager.store.slots[1].status == 2)
                            {
                                ShareManager.store.saveStatus(FacebookManager.context, (byte) 1, (byte) 1);
                                ShareManager.store.slots[1].status = 1;
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Toast.makeText(FacebookManager.context, "Error posting story", Toast.LENGTH_SHORT).show();
                            if (ShareManager.trackingEnabled &&
                                    ShareManager.store.slots[1].status == 2)
                            {
                                ShareManager.store.saveStatus(FacebookManager.context, (byte) 1, (byte) 1);
                                ShareManager.store.slots[1].status = 1;
                            }
                        }

                        // Besides the toast, a successful share completes slot 1 through
                        // onShareComplete when tracking is enabled.
                        public void onLinkShared(Sharer.Result result)
                        {
                            Toast.makeText(FacebookManager.context, "Post successfully ", Toast.LENGTH_SHORT).show();
                            if (ShareManager.trackingEnabled)
                                ShareManager.store.onShareComplete(FacebookManager.context, (byte) 1);
                        }
                    });
        }
    }

    /**
     * Shares a link tagged to the single friend player.id, using the app name as title, the given
     * title as description and ShareManager.shareUrl as image. It neither checks login nor marks
     * slot 1 pending. A cancel or error still rolls slot 1 back from 2 to 1, and a success only
     * shows a toast.
     */
    protected static void shareLinkWithFriend(PlayerEntry player, String title, String shareLink)
    {
        ShareDialog shareDialog = new ShareDialog((Activity)FacebookManager.context);

        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(ShareManager.appName)
                    .setContentDescription(title)
                    .setContentUrl(Uri.parse(shareLink))
                    .setImageUrl(Uri.parse(ShareManager.shareUrl))
                    .setPeopleIds(Arrays.asList(player.id))
                    .build();
            shareDialog.show(linkContent);
            shareDialog.registerCallback (
                    FacebookManager.loginCallbackManager,
                    new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            onFriendLinkShared(result);
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(FacebookManager.context, "Publish cancelled", Toast.LENGTH_SHORT).show();
                            if (ShareManager.trackingEnabled &&
                                    ShareManager.store.slots[1].status == 2)
                            {
                                ShareManager.store.saveStatus(FacebookManager.context, (byte) 1, (byte) 1);
                                ShareManager.store.slots[1].status = 1;
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Toast.makeText(FacebookManager.context, "Error posting story", Toast.LENGTH_SHORT).show();
                            if (ShareManager.trackingEnabled &&
                                    ShareManager.store.slots[1].status == 2)
                            {
                                ShareManager.store.saveStatus(FacebookManager.context, (byte) 1, (byte) 1);
                                ShareManager.store.slots[1].status = 1;
                            }
                        }

                        public void onFriendLinkShared(Sharer.Result result)
                        {
                            Toast.makeText(FacebookManager.context, "Posted successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Posts FacebookManager.sendDelay, turned into text by concatenation (for example 250 becomes
     * "250"), as the "score" field to /me/scores with the current token.
     */
    protected static void postScore()
    {
        Bundle params = new Bundle();
        params.putString("score", FacebookManager.sendDelay + "");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/scores", params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
            }
        });
        // executeAsync sends the request in the background; the empty callback means the response
        // is not inspected.
        request.executeAsync();
    }

    protected static void shareStory()
    {
        String[] parts =  FacebookManager.context.getPackageName().split("\\."); // escape .
        String lastWord = parts[parts.length - 1];
        // The bundle with name, caption, description, link and picture is used only by the direct
        // feed post; the dialog branch builds its content from name, description, picture and
        // link, without the caption.
        Bundle params = new Bundle();
        params.putString("name", FacebookManager.shareName);
        params.putString("caption", FacebookManager.shareCaption);
        params.putString("description", FacebookManager.shareDescription);
        params.putString("link", FacebookManager.shareLink);
        params.putString("picture", FacebookManager.sharePicture);
        // Publish directly once, afterwards use the share dialog
        if (FacebookManager.showShareDialog)
        {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                }
            });
            request.executeAsync();
            // Clearing the flag sends every later call from both shareStory and shareAchievement
            // to the dialog branch until the flag is set again.
            FacebookManager.showShareDialog = false;
        }
        else {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentDescription(FacebookManager.shareDescription)
                    .setContentTitle(FacebookManager.shareName)
                    .setImageUrl(Uri.parse(FacebookManager.sharePicture))
                    .setContentUrl(Uri.parse(FacebookManager.shareLink))
                    .build();

            // The static show registers no callback, so the dialog's outcome is not observed here.
            ShareDialog.show((Activity)FacebookManager.context, content);
        }
    }

    /**
     * Shares an achievement as an Open Graph story: an object typed by the game identifier is
     * wrapped in an action typed by the game title, and the two go into one content item that is
     * either posted directly or shown in a dialog.
     */
    @SuppressLint("DefaultLocale")
    protected static void shareAchievement()
    {
        String namespace = FacebookManager.gameNamespace;
        // gameIdentifier and gameTitle are normalized in place in FacebookManager, so later calls see the
        // changed values; "My App" becomes "my_app", while gameTitle is only lowercased and keeps its
        // spaces.
        FacebookManager.gameIdentifier = FacebookManager.gameIdentifier.toLowerCase().replace(" ","_");
        FacebookManager.gameTitle = FacebookManager.gameTitle.toLowerCase();

        // gameIdentifier serves as the og:type suffix, the action's object property name and the preview
        // property, so all three always agree; for example namespace "ns" gives type "ns:my_app".
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", namespace + ":" + FacebookManager.gameIdentifier)
                .putString("og:title", FacebookManager.appName)
                .putString("og:description", "Reached new achievement")
                .putString("og:image",  FacebookManager.sharePicture)
                .putString("og:url", FacebookManager.shareLink)
                .build();

        // The action type joins the namespace with the lowercased gameTitle, so namespace "ns" and
        // title "Win Level" give "ns:win level", and the object is attached under the
        // gameIdentifier key.
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(namespace + ":" + FacebookManager.gameTitle)
                .putObject(FacebookManager.gameIdentifier, object)
                .build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(FacebookManager.gameIdentifier)
                .setAction(action)
                .build();

        // The callback only prints the outcome to standard output and is used only by the direct
        // ShareApi branch.
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                System.out.println();
            }
            @Override
            public void onError(FacebookException error) {
                System.out.println(" ======================= "+error);
            }

            @Override
            public void onSuccess(Sharer.Result result)
            {
                onShareResult(result);
            }

            public void onShareResult(Sharer.Result result){
                System.out.println(" ======================= "+result);
            }
        };
        // Publish directly once, afterwards use the share dialog
        if (FacebookManager.showShareDialog)
        {
            // ShareApi.share publishes without any dialog, using the current access token.
            ShareApi.share(content, shareCallback);
            FacebookManager.showShareDialog = false;
        }
        else {
            // In the dialog branch no callback is attached, so a cancel, error or success there is
            // not reported.
            ShareDialog.show((Activity)FacebookManager.context, content);
        }
    }
}
