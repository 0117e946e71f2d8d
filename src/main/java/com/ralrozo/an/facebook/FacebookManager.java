/*
 * Static façade that ties Facebook SDK login, the player's friends and scores, app requests and
 * two Like buttons into a game. init must run first, on a thread with a Looper: it reads string
 * resources, builds every collection, the message handler, the token tracker and the Like views,
 * and most other methods dereference these. When an access token appears, the tracker restores the
 * saved user id and starts a chain: loadUserProfile fetches /me, then loadFriends, then a worker
 * thread stores pictures, fetches scores and finally sets dataReady. The game calls update
 * regularly; once dataReady is set, update flushes queued picture keys, rebuilds the request pick,
 * re-sorts friends, fetches scores after a one-minute wait and asks for a full refresh every three
 * hours. Work that must touch views or the SDK from the UI thread is posted as numbered messages
 * to uiHandler, and all state is static, shared by the UI thread and the worker threads started
 * here.
 */
package com.ralrozo.an.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.LikeView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
	/**
	 * Time of the last full sync; update posts a refresh once this is more than three hours old.
	 */
	private static long lastSyncTime;
	/**
	 * Throttles flushPendingCache to at most one worker thread every two seconds.
	 */
	private static long lastFlushTime;
	/**
	 * Time of the last profile picture refresh, persisted under "igt_key_last_dp_updated" so the
	 * 48-hour interval survives restarts.
	 */
	private static long lastUpdateTime;
	/**
	 * Start of the current wait before update fetches scores; 0 until the first update after init.
	 */
	private static long pendingSendTime;
	/** Like page URL of the game */
	private static String gameLikeUrl;
	/**
	 * Second Like page, read from the common_like_url resource and shown by commonLikeView.
	 */
	private static String commonLikeUrl;
	/** Host of the profile pictures (graph_url resource) */
	protected static String graphUrl;

	/**
	 * Id returned by /me, persisted under currentUserIdPrefKey; logout sets it to the empty
	 * string.
	 */
	private static String currentUserId;
	protected static String shareTitle;
	protected static String shareMessage;
	/** User ID of the previous login, compared with the current one */
	private static String previousUserId;
	/** Primary game ID */
	private static String primaryId;
	/** Used for keeping secondary game ID (to post scores) */
	protected static String secondaryId;
	/**
	 * Label of the activity that was passed to init, loaded in loadAppResources.
	 */
	protected static String appName;
	protected static String shareName;
	protected static String shareCaption;
	protected static String shareDescription;
	protected static String shareLink;
	protected static String sharePicture;
	
	/**
	 * Modal dialog shown by message 1 and closed by message 2 or ten seconds later.
	 */
	protected static ProgressDialog progressDialog;
	
	/**
	 * Friend ids collected by parseRequestDetails, each listed once.
	 */
	private static List<String> requestedIds;
	
	/**
	 * Set by the token tracker and at the end of the friend-loading thread; update and recordScore
	 * do nothing while it is false.
	 */
	private static boolean dataReady;
	/**
	 * When true, the next update rebuilds pendingRequestIds and clears it.
	 */
	private static boolean needsFriendRefresh;
	/**
	 * When true, the next update rebuilds sortedFriends and clears it.
	 */
	private static boolean needsSort;
	/** Flag to decide if sending score is allowed or not */
	private static boolean needsSend;
	/**
	 * Set by parseRequestDetails when a stored request mapping changes; only the setter clears it.
	 */
	private static boolean friendsChanged;

	/**
	 * True when the id from loadCurrentUser equals, ignoring case, the id saved at the previous
	 * logout.
	 */
	private static boolean sameUser;
	/** Specifies if we already sent login request */
	private static boolean awaitingLogin;
	/**
	 * Login throttle: false after an attempt until 20 seconds pass or logout runs.
	 */
	private static boolean loginAllowed;
	
	private static long lastLoginAttempt;
	
	/**
	 * Refreshed from the current access token by isLoggedIn.
	 */
	protected static boolean loggedIn;
	protected static boolean offline;
	protected static boolean firstTimeUser;
	/**
	 * Must be an Activity: init, loadAppResources and both login paths cast it.
	 */
	protected static Context context;
	/** 'gameIdentifier' is unique ID for a game given to game developers by Facebook */
	protected static String gameIdentifier;
	/** This is app namespace */
	protected static String gameNamespace;
	/**
	 * Returned by getGameId; init fills it from its gamelike argument.
	 */
	protected static String gameTitle;
	/**
	 * Game id used when posting scores in mode 1.
	 */
	protected static String gameToken;
	/**
	 * The player's own entry; logout replaces it with an empty entry.
	 */
	private static PlayerEntry currentUser;
	/**
	 * Backed by the "facebook_preference" file; every write below goes through prefsEditor and
	 * commit.
	 */
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor prefsEditor;
	public static boolean initialized;
	protected static boolean showShareDialog;
	
	/**
	 * Read permissions for login; init sets it to user_friends only.
	 */
	protected static List<String> readPermissions;
	protected static List<String> publishPermissions;
	/**
	 * Up to 50 friend ids picked by refreshRequestIds, excluding the current user.
	 */
	protected static List<String>pendingRequestIds;
	public static int state = 0;
	public static String defaultText = "";
	/** Pre-defined mode to identify which game ID should be used for posting scores */
	protected static int mode;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that called init.
	 */
	protected static Handler uiHandler;
	/**
	 * loginCallbackManager receives results forwarded by onActivityResult.
	 */
	protected static CallbackManager loginCallbackManager, shareCallbackManager;
	/**
	 * Shuffled in place by refreshRequestIds and cleared on login and logout.
	 */
	protected static ArrayList<String>friendIds;
	/**
	 * Player entries keyed by user id; the source for getUserById, sorting and getBestFriend.
	 */
	protected static HashMap<String, PlayerEntry> usersById;
	/**
	 * Layout supplied to init; both Like views are added to it.
	 */
	private static RelativeLayout likeContainer;
	protected static LikeView gameLikeView;
	protected static LikeView commonLikeView;
	protected static OnRequestListener requestListener;
	
	protected static AccessTokenTracker tokenTracker;
	
	/**
	 * Stored by setSendDelay just before it posts message 10.
	 */
	protected static long sendDelay;
	
	/**
	 * Rebuilt from usersById and ordered with ScoreComparator by sortFriendsByScore.
	 */
	private static List<PlayerEntry> sortedFriends;
	private static OnFriendsLoadedListener friendsListener;
	private static OnFirstLoginListener firstLoginListener;
	private static OnUserInfoListener userInfoListener;
	
	public static void setFriendsListener(OnFriendsLoadedListener listener){
		friendsListener = listener;
	}
	public static void setRequestListener(OnRequestListener listener){
		requestListener = listener;
	}
	
	public static void setFirstLoginListener(OnFirstLoginListener listener){
		firstLoginListener = listener;
	}
	
	/**
	 * Returns the live list from FacebookRequests, not a copy.
	 */
	public static List<PackRecord> getGameItems(){
		return FacebookRequests.pendingRequests;
	}
	
	
	public static ArrayList<String> getFriendIds(){
		return friendIds;
	}
	
	public static List<String> getPendingRequestIds(){
		return pendingRequestIds;
	}
	
	/**
	 * A null id returns null at once instead of being looked up as a map key.
	 */
	public static PlayerEntry getUserById(String userId){
		if (userId == null) {
			return null;
		}
		return usersById.get(userId);
	}
	
	public static int getItemCount(){
		return FacebookRequests.requestCount;
	}
	
	/**
	 * Returns null when the player's id is not yet a key in usersById.
	 */
	public static PlayerEntry getCurrentUser(){
		return usersById.get(currentUser.id);
	}
	
	public static List<String> getRequestedIds(){
		return requestedIds;
	}
	
	public static boolean isFriendsChanged(){
		return friendsChanged;
	}
	
	public static void setFriendsChanged(boolean friendsChanged){
		FacebookManager.friendsChanged = friendsChanged;
	}
	
	public static void setNeedsFriendRefresh(boolean needRefresh){
		needsFriendRefresh = needRefresh;
	}
	
	public static List<PlayerEntry> getSortedFriends(){
		return sortedFriends;
	}
	
	public static void setNeedsSort(boolean needSort){
		needsSort = needSort;
	}
	/**
	 * This will allow you to send scores from outside.
	 */
	public static void scheduleSend(){
		needsSend = true;
		uiHandler.sendEmptyMessage(9);
	}
	
	
	/**
	 * Resets the flags, stores the ids, reads preferences and resources, and builds the
	 * collections, SDK objects, dialog and hidden Like views; context must be an Activity and
	 * likeLayout must be non-null.
	 */
	public static void init(Context context, String gameId, String token, String gamelike, RelativeLayout likeLayout){
		offline = false;
		mode = 1;
		firstTimeUser = false;
		dataReady = false;
		initialized = false;
		friendsChanged = false;
		loggedIn = false;
		needsSend = true;
		needsSort = true;
		FacebookManager.context = context;
		//Used for Scorebox posting
		gameToken = token;
		//Used for loading cloud data and statistics.
		primaryId = gameId;
		gameTitle = gamelike;
		prefs = context.getSharedPreferences("facebook_preference", 0);
		prefsEditor = prefs.edit();
		likeContainer = likeLayout;
		
		// Must run before the LikeView setup below, which reads gameLikeUrl and commonLikeUrl.
		loadAppResources(context);
		lastUpdateTime = prefs.getLong("igt_key_last_dp_updated", 0);
		// The screen size recorded here is what scaleWidth and scaleHeight scale against.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		createHandler();
		usersById = new HashMap<String, PlayerEntry>();
		friendIds = new ArrayList<String>();
		pendingRequestIds = new ArrayList<String>();
		requestedIds = new ArrayList<String>();
		sortedFriends = new ArrayList<PlayerEntry>();
		pendingCacheKeys = new ArrayList<String>();
		currentUser = new PlayerEntry();
		
		// The SDK is initialized before the callback managers and token tracker are created.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		loginCallbackManager = CallbackManager.Factory.create();
		shareCallbackManager = CallbackManager.Factory.create();
		firstTimeUser = prefs.getBoolean("first_time_fb_user_key", false);
		
		// Runs only when a non-null token arrives. It restores the saved id, reloads scores and
		// pictures, starts the profile chain and request reload, reads stored request details and
		// marks data ready. A null token leaves all state as it is.
		tokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				if (currentAccessToken != null) {
					currentUserId = prefs.getString("currentUserIdPrefKey", "");
					FacebookCache.loadScores();
					FacebookCache.refreshPictureCache();
					loadUserProfile();
					FacebookRequests.reloadRequests();
					fetchRequestDetails();
					setNeedsSort(true);
					lastSyncTime = System.currentTimeMillis();
					loggedIn = true;
					dataReady = true;
				}
				
			}
		};
		tokenTracker.startTracking();
		readPermissions = new ArrayList<String>();
		publishPermissions = new ArrayList<String>();
		readPermissions.add("user_friends");
		publishPermissions.add("publish_actions");
		initialized = true;
		loginAllowed = true;
		// The dialog cannot be dismissed by the user; only messages 1 and 2 close it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Processing requests...");
		progressDialog.setCanceledOnTouchOutside(false);
		FacebookRequests.totalDeletes = 0;
		FacebookRequests.completedDeletes = 0;
		gameLikeView = new LikeView(context);
		gameLikeView.setLikeViewStyle(LikeView.Style.BUTTON);
		gameLikeView.setObjectIdAndType(gameLikeUrl, LikeView.ObjectType.PAGE);
		gameLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
		commonLikeView = new LikeView(context);
		commonLikeView.setLikeViewStyle(LikeView.Style.BUTTON);
		commonLikeView.setObjectIdAndType(commonLikeUrl, LikeView.ObjectType.PAGE);
		commonLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
		// The handler changes these same params objects for messages 7 and 8.
		gameLikeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		commonLikeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		likeContainer.addView(gameLikeView, gameLikeParams);
		likeContainer.addView(commonLikeView, commonLikeParams);
		// Both views start hidden; messages 3 and 5 show them.
		gameLikeView.setVisibility(View.GONE);
		commonLikeView.setVisibility(View.GONE);
	}
	/**
	 * The string resources name_space, app_id, game_like_url, common_like_url and graph_url must exist. Only
	 * NameNotFoundException is caught here.
	 */
	protected static void loadAppResources(Context context){
		
		try {
			PackageManager packageManager = context.getPackageManager();
			// getActivityInfo needs the Activity's component name and is the call that can throw
			// NameNotFoundException.
			ActivityInfo info = packageManager.getActivityInfo(((Activity)context).getComponentName(), 0);
			appName = info.loadLabel(packageManager).toString();
			
			int namespaceId = context.getResources().getIdentifier("name_space", "string",  context.getPackageName());
			gameNamespace = context.getResources().getString(namespaceId);
			
			int appIdId = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
			gameIdentifier = context.getResources().getString(appIdId);
			
			int gameLikeId = context.getResources().getIdentifier("game_like_url", "string", context.getPackageName());
			gameLikeUrl = context.getResources().getString(gameLikeId);
			
			int commonLikeId = context.getResources().getIdentifier("common_like_url", "string", context.getPackageName());
			commonLikeUrl = context.getResources().getString(commonLikeId);
			graphUrl = context.getResources().getString(context.getResources().getIdentifier("graph_url", "string", context.getPackageName()));
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag is set before the result is forwarded, so the success callback registered in login
	 * takes the loginCallback branch whenever a callback is set. Nothing is forwarded before init
	 * has stored a context.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		awaitingLogin = true;
		if (context != null) {
			loginCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Stops the tracker and ends the whole process, so no code after this call runs.
	 */
	public static void shutdown(){
		tokenTracker.stopTracking();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static String getGameId(){
		return gameTitle;
	}
	
	/**
	 * Starts a read-permission login at most once every 20 seconds. An attempt at t=0 blocks a
	 * call at t=15s, and a call at t=25s goes through. When a token already exists, the attempt
	 * still uses up the window but starts no login.
	 */
	public static void login(){
		if (!loginAllowed) {
			if (System.currentTimeMillis() - lastLoginAttempt > 20000) {
				loginAllowed = true;
			}
		}
		if (loginAllowed) {
			lastLoginAttempt = System.currentTimeMillis();
			loginAllowed = false;
			if (AccessToken.getCurrentAccessToken() == null) {
				LoginManager.getInstance().logInWithReadPermissions((Activity) context, readPermissions);
				// The callback is registered after the login starts; the result arrives later
				// through onActivityResult, by which time it is in place.
				LoginManager.getInstance().registerCallback(loginCallbackManager, new FacebookCallback<LoginResult>() {
					@Override
				    public void onSuccess(LoginResult loginResult) {
						onLoginResult(loginResult);
				    }
					
					// With a pending permission login and a loginCallback, only that callback is
					// told. Otherwise the cache and all friend and request lists are cleared and
					// /me is requested; that request is asynchronous, so the clears finish before
					// its result.
					public void onLoginResult(LoginResult loginResult) {
						if (awaitingLogin && loginCallback != null) {
							awaitingLogin = false;
							loginCallback.onLoginSuccess();
						}
						else {
							FacebookCache.clearDatabase();
							loadCurrentUser();
							usersById.clear();
							pendingRequestIds.clear();
							requestedIds.clear();
							friendIds.clear();
							FacebookRequests.pendingRequests.clear();
						}
					}

				    @Override
				    public void onCancel() {
				    	System.out.println();
				    }

				    @Override
				    public void onError(FacebookException exception) {
				    	System.out.println();
				    }
				});
			}
		}
	}
	
	/**
	 * Saves the outgoing id as the previous user so the next loadCurrentUser can set sameUser,
	 * then signs out and clears every cached list.
	 */
	public static void logout(){
		loginAllowed = true;
		prefsEditor.putString("currentUserIdPrefKey", "");
		//Keeping users id to determine if they loggedIn using same account or not.
		prefsEditor.putString("previousUserIdPrefKey", currentUserId);
		prefsEditor.commit();
		LoginManager.getInstance().logOut();
		FacebookCache.clearDatabase();
		
		usersById.clear();
		pendingRequestIds.clear();
		requestedIds.clear();
		friendIds.clear();
		FacebookRequests.pendingRequests.clear();
		currentUser = null;
		// A fresh empty entry rather than null, so getCurrentUser and loadFriends still find an
		// object.
		currentUser = new PlayerEntry();
		currentUserId = "";
	}
	
	/**
	 * Fetches /me for the current token, stores the id, works out sameUser and tells
	 * userInfoListener. Graph errors and JSON errors leave every field unchanged.
	 */
	private static void loadCurrentUser(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new GraphRequest.Callback(){
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						JSONObject object = response.getJSONObject();
						try {
							currentUserId = object.getString("id");
							currentUser.id = object.getString("id");
							currentUser.name = "Me";
							previousUserId = prefs.getString("previousUserIdPrefKey", "");
							prefsEditor.putString("currentUserIdPrefKey", currentUserId);
							prefsEditor.commit();
							
							// The saved previous id is empty until the first logout, so a first
							// login always gives false.
							if (previousUserId.equalsIgnoreCase(currentUserId)) {
								sameUser = true;
							}
							else{
								sameUser = false;
							}
							if (userInfoListener != null) {
								userInfoListener.onUserInfoLoaded();
							}
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).executeAsync();
		}
	}
	
	/**
	 * Same /me request as loadCurrentUser, but it also handles the first-login flag and then
	 * starts loadFriends instead of computing sameUser.
	 */
	private static void loadUserProfile(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new GraphRequest.Callback(){
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						JSONObject object = response.getJSONObject();
						try {
							currentUserId = object.getString("id");
							currentUser.id = object.getString("id");
							currentUser.name = "Me";
							previousUserId = prefs.getString("previousUserIdPrefKey", "");
							prefsEditor.putString("currentUserIdPrefKey", currentUserId);
							// The stored flag is absent only before the first profile load on this
							// install, so firstLoginListener fires once; the flag is saved as true
							// here.
							if (!prefs.getBoolean("first_time_fb_user_key", false)) {
								firstTimeUser = true;
								prefsEditor.putBoolean("first_time_fb_user_key", firstTimeUser);
								if (firstLoginListener != null) {
									firstLoginListener.onFirstLogin();
								}
							}
							else{
								firstTimeUser = true;
							}
							prefsEditor.commit();
							loadFriends();
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).executeAsync();
		}
	}
	
	/**
	 * Null when the id is not in usersById or its picture is not in the bitmap cache.
	 */
	public static Bitmap getUserBitmap(String userId){
		PlayerEntry playerEntry = usersById.get(userId);
		Bitmap tmp = null;
		if (playerEntry != null) {
			tmp = getCachedBitmap(playerEntry.id);
		}
		return tmp;
	}

	/**
	 * Requests me/friends and turns each entry of the data array into a PlayerEntry. An entry
	 * without name or id throws JSONException, which drops the whole list for this load.
	 */
	protected static void loadFriends(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "me/friends", new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						final ArrayList<PlayerEntry> list = new ArrayList<PlayerEntry>();
						JSONObject object = response.getJSONObject();
						try {
							JSONArray jsonArray = object.getJSONArray("data");
							JSONObject jsonObject = null;
							PlayerEntry playerEntry = null;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject = jsonArray.getJSONObject(i);
								playerEntry = new PlayerEntry();
								String name = jsonObject.getString("name");
								String id = jsonObject.getString("id");
								playerEntry.name = name;
								playerEntry.id = id;
								list.add(playerEntry);
							}
							// The current user is added to the same list so that their picture is
							// stored along with the friends' pictures.
							if (currentUser != null) {
								list.add(currentUser);
							}
							//Loading profile pictures from another thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean needsPictureUpdate = false;
									// 48*60*60*1000 is 172,800,000 ms, which still fits in an int
									// before the comparison with the long difference.
									if (System.currentTimeMillis() - lastUpdateTime > 48*60*60*1000) {
										needsPictureUpdate = true;
									}
									if (needsPictureUpdate) {
										lastUpdateTime = System.currentTimeMillis();
										prefsEditor.putLong("igt_key_last_dp_updated", lastUpdateTime);
										prefsEditor.commit();
									}
									FacebookCache.storeFriendPictures(list, needsPictureUpdate);
									FacebookCache.loadScores();
									// The scores are fetched for the ids loadScores listed (empty at a
									// first login before it). Mode 1 fetches scores for primaryId and
									// any other mode for secondaryId.
									if (currentUser != null) {
										FacebookCache.fetchScores((mode == 1) ? primaryId : secondaryId, "");
									}
									FacebookCache.refreshPictureCache();
									setNeedsSort(true);
									if (friendsListener != null) {
										friendsListener.onFriendsLoaded();
									}
									// Set last, so update and recordScore wait until pictures and
									// scores have been loaded.
									dataReady = true;
								}
							}).start();
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.executeAsync();
		}
	}
	
	/**
	 * Message 0 runs refreshAll on the handler's thread.
	 */
	private static void requestRefresh(){
		uiHandler.sendEmptyMessage(0);
	}
	
	public static void refreshAll(){
		loadUserProfile();
		FacebookRequests.reloadRequests();
	}
	
	/**
	 * Meant to be called repeatedly. Example: needsSend is true and the first update stamps t=0;
	 * updates before t=60s do nothing, and the first update after that fetches scores, provided at
	 * least one friend id exists. With no friend ids the send stays pending and is tried on each
	 * later update.
	 */
	public static void update(String levelName){
		if (isDataReady()) {
			flushPendingCache();
			if (needsFriendRefresh) {
				refreshRequestIds();
				needsFriendRefresh = false;
			}
			if (needsSort) {
				sortFriendsByScore();
				needsSort = false;
			}
			if (needsSend) {
				if (pendingSendTime == 0) {
					pendingSendTime = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - pendingSendTime > 60*1000) {
					if (getFriendIds().size() > 0) {
						FacebookCache.fetchScores((mode == 1) ? primaryId : secondaryId, levelName);
						// The stamp is kept instead of reset to 0, so the next scheduleSend waits
						// one minute from this fetch.
						pendingSendTime = System.currentTimeMillis();
						needsSend = false;
					}
				}
			}
			// 3*60*60*1000 is 10,800,000 ms, three hours between full refreshes.
			if (System.currentTimeMillis() - lastSyncTime > 3*60*60*1000) {
				requestRefresh();
				lastSyncTime = System.currentTimeMillis();
			}
		}
	}
	
	public static void shareFeed(String title, String link, String pictureUrl){
		FacebookShare.shareLink(title, link, pictureUrl);
	}
	
	public static void inviteFriends(){
		FacebookShare.inviteFriends();
	}
	
	public static void inviteUser(PlayerEntry playerEntry, String title, String link){
		FacebookShare.shareLinkWithFriend(playerEntry, title, link);
	}
	/**
	 * Recomputed from the SDK's current token on every call rather than read from the cached flag.
	 */
	public static boolean isLoggedIn(){
		if (AccessToken.getCurrentAccessToken() != null) {
			loggedIn = true;
		}
		else{
			loggedIn = false;
		}
		return loggedIn;
	}
	
	public static boolean isFirstTimeUser(){
		return firstTimeUser;
	}
	
	public static boolean isDataReady(){
		return dataReady;
	}
	
	/**
	 * Records a score only once data is ready and only when it is positive. The long is cast to
	 * int, so values above 2,147,483,647 wrap.
	 */
	public static void recordScore(long score, String levelName, String xmlString){
		if (!isDataReady()) {
			return;
		}
		if (score > 0) {
			/** Add score to db */
			String gameId = (mode == 1) ? gameToken : secondaryId;
			// The local cache is updated before the score is posted.
			FacebookCache.updateScore(getCurrentUserId(), (int) score, xmlString);
			FacebookCache.postScore(gameId, getCurrentUserId(), (int)score, xmlString);
		}
	}
	public static String getCurrentUserId(){
		return currentUserId;
	}
	
	/**
	 * Maps message codes to actions: 0 refresh, 1 and 2 show and close the dialog, 3 to 6 show and
	 * hide the Like views, 7 and 8 position them, 9 reloads requests, 10 to 12 run FacebookShare
	 * posts.
	 */
	private static void createHandler(){
		uiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					refreshAll();
					break;
					
				case 1:
					progressDialog.show();
					// The dialog closes by itself after 10,000 ms, and the delete counters reset
					// then as well.
					this.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.cancel();
							FacebookRequests.completedDeletes = 0;
							FacebookRequests.totalDeletes = 0;
						}
					}, 10000);
					break;
					
				case 2:
					progressDialog.cancel();
					break;
				//Showing game like view
				case 3:
					gameLikeView.setVisibility(View.VISIBLE);
					gameLikeView.setLayoutParams(gameLikeParams);
					gameLikeView.setObjectIdAndType(gameLikeUrl, LikeView.ObjectType.PAGE);
					break;
				//Hiding game like view
				case 4:
					gameLikeView.setVisibility(View.GONE);
					break;
				//Showing common like view
				case 5:
					commonLikeView.setVisibility(View.VISIBLE);
					commonLikeView.setLayoutParams(commonLikeParams);
					commonLikeView.setObjectIdAndType(commonLikeUrl, LikeView.ObjectType.PAGE);
					break;
				//Hiding common like view
				case 6:
					commonLikeView.setVisibility(View.GONE);
					break;

				//Game like alignment
				case 7:
					// getWidth is 0 before layout, so the last measured width is kept. Example:
					// left 200 with width 80 becomes 160 when centred and 120 when aligned right.
					int width = gameLikeView.getWidth();
					if (width > 0) {
						likeWidth = width;
					}
					if (gameLikeAlignment == Alignment.ALIGNLEFT) {
						gameLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
					}
					else if (gameLikeAlignment == Alignment.ALIGNCENTER) {
						gameLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
						// gameLikeLeft is shifted in place, so setGameLikeAlignment must run again
						// before each message 7 to start from the unshifted value.
						gameLikeLeft = (int) (gameLikeLeft - (float)(likeWidth/2.0));
					}
					else if (gameLikeAlignment == Alignment.ALIGNRIGHT) {
						gameLikeLeft = gameLikeLeft - likeWidth;
						gameLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.RIGHT);
					}
					gameLikeParams.leftMargin = gameLikeLeft;
					gameLikeParams.topMargin = gameLikeTop;
					gameLikeView.setLayoutParams(gameLikeParams);
					break;
				//Common like alignment
				case 8:
					// Same steps as message 7 for the common view, sharing likeWidth with it.
					int width1 = commonLikeView.getWidth();
					if (width1 > 0) {
						likeWidth = width1;
					}
					if (commonLikeAlignment == Alignment.ALIGNLEFT) {
						commonLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
					}
					else if (commonLikeAlignment == Alignment.ALIGNCENTER) {
						commonLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
						commonLikeLeft = (int) (commonLikeLeft - (float)(likeWidth/2.0));
					}
					else if (commonLikeAlignment == Alignment.ALIGNRIGHT) {
						commonLikeLeft = commonLikeLeft - likeWidth;
						commonLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.RIGHT);
					}
					commonLikeParams.leftMargin = commonLikeLeft;
					commonLikeParams.topMargin = commonLikeTop;
					commonLikeView.setLayoutParams(commonLikeParams);
					break;
				case 9:
					FacebookRequests.reloadRequests();
					break;
				case 10:
					FacebookShare.postScore();
					break;
				case 11:
					FacebookShare.shareStory();
					break;
				case 12:
					FacebookShare.shareAchievement();
					break;
				}
			}
		};
	}
	
	/**
	 * An empty list opens no dialog.
	 */
	public static void shareItems(List<PackRecord> items, String message, String picture, int flags){
		if (items.size() > 0) {
			FacebookRequests.showHelpDialog(items, message, picture, flags);
		}
	}
	
	public static void shareFriends(List<PlayerEntry> friends, String message, String picture, int flags){
		if (friends.size() > 0) {
			FacebookRequests.showAskDialog(friends, message, picture, flags);
		}
	}
	
	public static void shareRequests(List<PlayerEntry> friends, String message, String picture, int flags){
		if (friends.size() > 0) {
			FacebookRequests.showHelpDialogPrint(friends, message, picture, flags);
		}
	}
	
	/**
	 * An empty list deletes nothing.
	 */
	public static void publishItems(List<PackRecord> items){
		if (items.size() > 0) {
			FacebookRequests.deleteAllRequests(items);
		}
	}

	/**
	 * The shuffle reorders the shared friendIds list itself, which every caller of getFriendIds
	 * sees.
	 */
	private static void refreshRequestIds(){
		pendingRequestIds.clear();
		Collections.shuffle(getFriendIds());
		// Picks up to 50 friend IDs in random order, without the current user's ID. In the branch
		// for 50 or fewer, duplicate IDs are skipped too. The 50 are a copy, so that clearing them
		// leaves the friend list whole.
		if (getFriendIds().size() > 50) {
			pendingRequestIds = new ArrayList<String>(getFriendIds().subList(0, 50));
			pendingRequestIds.remove(currentUserId);
		}
		else{
			for (int i = 0; i < getFriendIds().size(); i++) {
				if (!pendingRequestIds.contains(getFriendIds().get(i)) && !currentUserId.equalsIgnoreCase(getFriendIds().get(i))) {
					pendingRequestIds.add(getFriendIds().get(i));
				}
			}
		}
	}
	/**
	 * Reads request ids stored as "a~b~c", sends them as "a,b,c" on a worker thread and keeps only
	 * non-blank response lines. The first character of the response is read as a status digit, and
	 * only 0 leads to parsing. An empty or non-digit response throws and is caught below.
	 */
	private static void fetchRequestDetails(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String requestIds = prefs.getString("requestIdDetailsPrefKey", "");
				HttpURLConnection con = null;
				if (requestIds != null && !requestIds.isEmpty()) {
					String[] ids = requestIds.split("~");
					String requests = "";
					for (int i = 0; i < ids.length; i++) {
						requests = requests + ids[i];
						if (i != ids.length - 1) {
							requests = requests + ",";
						}
					}
					try {
						String url = "https://requests.example/fb/android/fbrequest/request_get.php?requestid="+requests;
						URL obj = new URL(url);
						con = (HttpURLConnection) obj.openConnection();
						con.setRequestMethod("GET");
						con.setDoInput(true);
						con.setDoOutput(true);
						BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String line;
						String response = "";
				        while ((line = br.readLine()) != null) {
				            if (line.trim().length() != 0)
				            response += line + "\n";
				        }
				        if (response != null) {
							int responseCode = Integer.parseInt(""+(""+response).charAt(0));
							if (responseCode == 0) {
								parseRequestDetails(response);
							}
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						if (con != null) {
							con.disconnect();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Skips the status line. On each later line the second space-separated token is a comma list
	 * of friend ids, and each id's stored value is compared with the first id in its list.
	 * Example: "r 111,222" seen first stores "111" for both ids, adds both and notifies twice; the
	 * same line seen again changes nothing. A line with fewer than two tokens throws, and
	 * fetchRequestDetails catches it.
	 */
	private static void parseRequestDetails(String response){
		requestedIds.clear();
		String[] responseArray = response.split("\n");
		for (int i = 0; i < responseArray.length; i++) {
			if (i != 0) {
				String[] details = responseArray[i].split(" ");
				String[] friendIds = details[1].split(",");
				for (int j = 0; j < friendIds.length; j++) {
					String requestId = prefs.getString("requestIdDetailsPrefKey"+friendIds[j], "");
					if (!requestId.equalsIgnoreCase(friendIds[0])) {
						setFriendsChanged(true);
						if (!requestedIds.contains(friendIds[j])) {
							requestedIds.add(friendIds[j]);
						}
						if (requestListener != null) {
							requestListener.onRequestUpdated();
						}
						prefsEditor.putString("requestIdDetailsPrefKey"+friendIds[j], friendIds[0]);
						prefsEditor.commit();
					}
				}
			}
		}
	}
	/**
	 * Copies every entry of usersById once, skipping any already equal by contains, then orders
	 * the list with ScoreComparator.
	 */
	private static void sortFriendsByScore(){
		sortedFriends.clear();
		Set<String> playerIds = usersById.keySet();
		PlayerEntry playerEntry = null;
		Iterator<String> iterator = playerIds.iterator();
		while (iterator.hasNext()) {
			playerEntry = usersById.get(iterator.next());
			if (!sortedFriends.contains(playerEntry)) {
				sortedFriends.add(playerEntry);
			}
		}
		Collections.sort(sortedFriends, new ScoreComparator());
	}
	/**
	 * Walks from the player's position toward index 0 and keeps the last entry found whose
	 * packTotalScore is at most the player's, which is the one with the lowest index. Returns null
	 * when the player is not in sortedFriends, because indexOf gives -1 and the loop does not run.
	 */
	public static PlayerEntry getBestFriend(){
		PlayerEntry playerEntry = null;
		PlayerEntry bestFriend = null;
		if (isLoggedIn()) {
			PlayerEntry current = null;
			if (currentUserId != null) {
				current = usersById.get(currentUserId);
			}
			
			int index = sortedFriends.indexOf(current);
			for (int i = index; i >=0 ; i--) {
				playerEntry = usersById.get(sortedFriends.get(i).id);
				if (playerEntry != null && !playerEntry.id.equalsIgnoreCase(currentUserId)) {
					if (current.packTotalScore >= playerEntry.packTotalScore) {
						bestFriend = playerEntry;
					}
				}
			}
		}
		return bestFriend;
	}
	
	/**
	 * Unlocks every game item and unflags every user whose id is in pendingRequestIds.
	 */
	public static void clearFlags(){
		if (getGameItems() != null) {
			for (int i = 0; i < getGameItems().size(); i++) {
				PackRecord packRecord = getGameItems().get(i);
				if (packRecord != null) {
					packRecord.locked = false;
				}
			}
		}
		if (getPendingRequestIds() != null) {
			for (int i = 0; i < getPendingRequestIds().size(); i++) {
				PlayerEntry playerEntry = getUserById(getPendingRequestIds().get(i));
				if (playerEntry != null) {
					playerEntry.flagged = false;
				}
			}
		}
	}
	
	/**
	 * Null when no bitmap is cached for the id.
	 */
	public static Bitmap getCachedBitmap(String userId){
		Bitmap tmp = null;
		if (FacebookCache.bitmapCache.containsKey(userId)) {
			tmp = FacebookCache.bitmapCache.get(userId);
		}
		return tmp;
	}
	
	/**
	 * Delegates to FacebookCache.shortenName with the same key and format.
	 */
	public static String loadCachedValue(String key, int format) {
		return FacebookCache.shortenName(key, format);
	}
	
	/**
	 * Null keys and keys already queued are ignored.
	 */
	public static void queueCacheKey(String key){
		if (key != null) {
			if (!pendingCacheKeys.contains(key)) {
				pendingCacheKeys.add(key);
			}
		}
	}
	
	/**
	 * At most one worker every two seconds; the worker caches each queued picture and then empties
	 * the queue.
	 */
	public static void flushPendingCache(){
		if (System.currentTimeMillis() - lastFlushTime > 2000) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < pendingCacheKeys.size(); i++) {
						FacebookCache.cachePicture(pendingCacheKeys.get(i));
					}
					pendingCacheKeys.clear();
				}
			}).start();
			lastFlushTime = System.currentTimeMillis();
		}
	}

	public static boolean hasPermission(String permission){
		// false while no one is logged in
		return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains(permission);
	}
	
	public static enum Alignment{
		ALIGNLEFT, ALIGNRIGHT, ALIGNCENTER
	}
	
	/**
	 * Keys waiting for flushPendingCache, filled by queueCacheKey.
	 */
	private static List<String> pendingCacheKeys;
	
	/**
	 * Pixel size of the default display, captured in init.
	 */
	private static int screenWidth, screenHeight;

	private static RelativeLayout.LayoutParams gameLikeParams;
	private static RelativeLayout.LayoutParams commonLikeParams;
	
	/**
	 * Pixel position after scaling, shifted by message 7 for centre or right alignment.
	 */
	private static int gameLikeLeft;
	private static int gameLikeTop;
	
	private static int commonLikeLeft;
	private static int commonLikeTop;
	
	private static Alignment gameLikeAlignment;
	private static Alignment commonLikeAlignment;
	
	/**
	 * Last measured width of either Like view, used for centring and right alignment.
	 */
	private static int likeWidth;
	
	/**
	 * Told by the login success callback when a permission login was pending.
	 */
	protected static OnLoginCallback loginCallback;
	
	
	
	public interface OnFriendsLoadedListener{
		public void onFriendsLoaded();
	}
	
	public interface OnLoginCallback{
		public void onLoginSuccess();
	}
	public interface OnRequestListener{
		public void onRequestUpdated();
	}
	
	public interface OnFirstLoginListener{
		public void onFirstLogin();
	}
	
	public interface OnUserInfoListener{
		public void onUserInfoLoaded();
	}
	
	/**
	 * @param permission String Name of the permission to be granted by the user
	 * @param permissionType Type of permission (1 for READ, 2 for PUBLISH)
	 * @param listener Listener instance (observer)
	 */
	public static void loginWithPermission(String permission, int permissionType, OnLoginCallback listener) {
		loginCallback = listener;
		awaitingLogin = true;
		if (permissionType == 1) {
			LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList(permission));
		}
		else if (permissionType == 2) {
			LoginManager.getInstance().logInWithPublishPermissions((Activity) context, Arrays.asList(permission));
		}
	}
	
	public static void showGameLike(){
		uiHandler.sendEmptyMessage(3);
	}
	
	public static void hideGameLike(){
		uiHandler.sendEmptyMessage(4);
	}
	
	public static void showCommonLike(){
		uiHandler.sendEmptyMessage(5);
	}
	
	public static void hideCommonLike(){
		uiHandler.sendEmptyMessage(6);
	}
	
	/**
	 * left and top are given on a 320x480 grid and scaled to the screen before message 7 applies
	 * them.
	 */
	public static void setGameLikeAlignment(int left, int top, Alignment alignment){
		gameLikeAlignment = alignment;
		gameLikeLeft = scaleWidth(left);
		gameLikeTop = scaleHeight(top);
		uiHandler.sendEmptyMessage(7);
	}
	
	public static void setCommonLikeAlignment(int left, int top, Alignment alignment){
		commonLikeAlignment = alignment;
		commonLikeLeft = scaleWidth(left);
		commonLikeTop = scaleHeight(top);
		uiHandler.sendEmptyMessage(8);
	}
	
	/**
	 * Message 10 runs FacebookShare.postScore on the handler's thread after the delay is stored.
	 */
	public static void setSendDelay(long sendDelay){
		FacebookManager.sendDelay = sendDelay;
		uiHandler.sendEmptyMessage(10);
	}
	
	/**
	 * The fields are set before message 11 runs FacebookShare.shareStory, which reads them.
	 */
	public static void setShareContent(String name, String caption, String description, String picture, String link, boolean shareDialog){
		shareName = name;
		shareDescription = description;
		shareCaption = caption;
		sharePicture = picture;
		shareLink = link;
		showShareDialog = shareDialog;
		uiHandler.sendEmptyMessage(11);
	}
	/**
	 * Rounds to the nearest pixel: on a 1080-pixel-wide screen, 100 gives 337.5 plus 0.5, so 338.
	 */
	public static int scaleWidth(float width){
		return (int) (width/320*screenWidth+0.5f);
	}
	
	/**
	 * On a 1920-pixel-tall screen, 240 gives 960 plus 0.5, so 960.
	 */
	public static int scaleHeight(float height){
		return (int) (height/480*screenHeight+0.5f);
	}
}
