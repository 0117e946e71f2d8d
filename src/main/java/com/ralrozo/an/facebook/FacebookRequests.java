/*
 * Sends game requests to friends through the Facebook game request dialog and keeps a static list
 * of the requests the user has received. Outgoing request data is built as payload~type~count,
 * with type 1 for sending help and type 2 for asking. reloadRequests fetches the user's requests
 * from the Graph API, parses that data back with parseRequest, and keeps type 1 and 2 entries in
 * pendingRequests. Duplicates from the same sender and type, and type 3 requests, are deleted
 * silently as they are parsed. After a help dialog succeeds, deleteAllRequests deletes the
 * answered requests as a counted batch and then reloads.
 */
package com.ralrozo.an.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequests {

	/**
	 * Count of listed requests. It is set after each error-free response, even if parsing stops early.
	 */
	protected static int requestCount;
	/**
	 * Holds type 1 and 2 requests from the last error-free reload. While a reload is still adding
	 * to it, this is also the list that duplicates are checked against.
	 */
	protected static List<PackRecord> pendingRequests = new ArrayList<PackRecord>();

	/**
	 * Size of the current delete batch, and how many of its callbacks have returned. The batch
	 * ends when the two are equal, and both are then reset to zero.
	 */
	protected static int totalDeletes = 0;
	protected static int completedDeletes = 0;

	/**
	 * Shows an ASKFOR request to the given players with data payload~2~unlockedParts, so
	 * recipients parse it as type 2. The message argument is sent as the object id, while the
	 * visible message is the app name. The dialog's result is not acted on.
	 */
	protected static void showAskDialog(List<PlayerEntry> to, String message, String payload, int unlockedParts)
	{
		String recipientIds= joinPlayerIds(to);
		// For example, payload "Life" with 3 parts gives "Life~2~3", which parseRequest reads back
		// as label Life, level 2 and count 3. The payload must not contain "~", or the fields
		// shift.
		String data = payload +"~2~"+unlockedParts;

		GameRequestDialog requestDialog = new GameRequestDialog((Activity)FacebookManager.context);
		GameRequestContent content = new GameRequestContent.Builder()
				.setData(data)
				.setMessage(FacebookManager.appName)
				.setTitle("Ask your friends")
				.setTo(recipientIds)
				.setActionType(GameRequestContent.ActionType.ASKFOR)
				.setObjectId(message).build();

		requestDialog.show(content);

		requestDialog.registerCallback(FacebookManager.loginCallbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {

					}
					public void onCancel() {
					}
					public void onError(FacebookException error) {
					}
				});	
	}
	protected static void showHelpDialog(List<PackRecord> list, String message, String payload, int unlockedParts) {

		// The list is copied so that the success callback deletes exactly the requests answered in
		// this dialog.
		final List<PackRecord> selected = new ArrayList<>();;
		selected.addAll(list);
		// Recipients are the senders of the selected requests, because iconUrl holds each sender's
		// id.
		String to = joinSenderIds(list);
		String data = payload +"~1~"+unlockedParts;

		GameRequestDialog requestDialog = new GameRequestDialog((Activity)FacebookManager.context);
		GameRequestContent content = new GameRequestContent.Builder()
				.setData(data)
				.setMessage(FacebookManager.appName)
				.setTitle("Help your friends")
				.setTo(to)
				.setActionType(GameRequestContent.ActionType.SEND)
				.setObjectId(message).build();

		requestDialog.registerCallback(FacebookManager.loginCallbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {
						// Only a sent dialog removes the answered requests; a cancel or an error
						// leaves them pending.
						deleteAllRequests(selected);
					}
					public void onCancel() {
					}
					public void onError(FacebookException error) {
					}
				});
		requestDialog.show(content);
	}

	/**
	 * Sends the same help request as showHelpDialog, but addresses it to players rather than to
	 * the senders of received requests, so nothing is deleted on success.
	 */
	protected static void showHelpDialogPrint(List<PlayerEntry> list, String message, String payload, int unlockedParts) {

		String to = joinPlayerIds(list);
		String data = payload +"~1~"+unlockedParts;

		GameRequestDialog requestDialog = new GameRequestDialog((Activity)FacebookManager.context);
		GameRequestContent content = new GameRequestContent.Builder()
				.setData(data)
				.setMessage(FacebookManager.appName)
				.setTitle("Help your friends")
				.setTo(to)
				.setActionType(GameRequestContent.ActionType.SEND)
				.setObjectId(message).build();

		requestDialog.registerCallback(FacebookManager.loginCallbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {
						System.out.println();
					}
					public void onCancel() {
					}
					public void onError(FacebookException error) {
					}
				});
		requestDialog.show(content);
	}


	protected static void reloadRequests()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null)
		{
			GraphRequest profileRequest = new GraphRequest(accessToken,
				"/me/apprequests",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						// On an error, the previous list and count are kept unchanged.
						if(response.getError()==null)
						{
							if(pendingRequests!=null)
							{
								pendingRequests.clear();
							}
							JSONObject json = response.getJSONObject();
							try {
								JSONArray jReqlist = json.getJSONArray("data");
								for(int i=0;i<jReqlist.length();++i)
								{
									JSONObject jReq = (JSONObject)jReqlist.get(i);

									// iconUrl gets the sender id, packTitle the sender name and
									// packName the request id. deleteRequest later uses the part
									// of packName before any underscore as the Graph path.
									PackRecord pack = new PackRecord();
									JSONObject jFrom = jReq.getJSONObject("from");
									pack.iconUrl = jFrom.getString("id");
									pack.packTitle = jFrom.getString("name");
									pack.packName = jReq.getString("id");


									// Skip duplicates for specified user
									PackRecord parsed = parseRequest(pack,jReq.getString("data"));
									// The list is rebuilt in response order, so a request counts
									// as a duplicate only of an earlier entry of the same
									// response. The first request of each sender and type is kept.
									if (isDuplicateRequest(parsed))
									{
										// Duplicate request, delete it!
										deleteRequest(parsed,parsed.level,true);
									}
									else
									{
										// Type 3 entries were already deleted inside parseRequest,
										// and any other type is dropped.
										if (parsed.level==1 || parsed.level==2)
										{
											pendingRequests.add(parsed);
										}
									}
								}
							} catch (JSONException | RuntimeException e) {
								// A malformed entry stops the loop, and the entries before it stay
								// listed.
								e.printStackTrace();
							}
							// Also reached if an entry fails to parse, so it matches the
							// entries listed so far.
							requestCount = pendingRequests.size();
						}
					}
				});
			// The callback runs later, so pendingRequests and requestCount keep their old values
			// until it completes.
			profileRequest.executeAsync();
		}
	}

	/**
	 * Returns true when pendingRequests already holds a request with the same type from the same
	 * sender, with sender ids compared ignoring case. A type other than 1 or 2 is never a
	 * duplicate.
	 */
	private static boolean isDuplicateRequest(PackRecord sentRequest)
	{
		boolean foundDupe = false;

		for (int i = 0 ; i < pendingRequests.size(); ++i)
		{
			PackRecord rec = pendingRequests.get(i);
			if (rec.iconUrl.equalsIgnoreCase(sentRequest.iconUrl))
			{
				if (sentRequest.level==2)
				{
					if (rec.level==2)
					{
						foundDupe = true;
					}
				}
				else if (sentRequest.level==1)
				{
					if (rec.level==1)
					{
						foundDupe = true;
					}
				}
			}
		}

		return foundDupe;
	}

	/**
	 * Message 1 to the UI handler marks the start of the batch. Each request is deleted with its
	 * own type and not silently, so type 1 deletions notify the listener. The reload at the end
	 * runs at once, before the deletes complete; the last delete callback reloads again.
	 */
	protected static void deleteAllRequests(List<PackRecord> list)
	{
		FacebookManager.uiHandler.sendEmptyMessage(1);

		if (list != null)
		{
			totalDeletes = list.size();
			completedDeletes = 0;
			for (int i = 0 ; i < list.size(); ++i)
			{
				deleteRequest(list.get(i),list.get(i).level,false);
			}
		}

		reloadRequests();
	}

	/**
	 * Deletes a request by id through the Graph API, and only when an access token exists. The
	 * type selects the follow-up: type 1 notifies the request listener unless the delete is
	 * silent, and type 3 reports the request to the game server. Silent deletes neither count
	 * toward the batch nor end it.
	 */
	private static void deleteRequest(final PackRecord request, final int type, final boolean silent)
	{
		String[] parts = request.packName.split("_");

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && parts.length>0)
		{
			GraphRequest profileRequest = new GraphRequest(accessToken,
					parts[0],
					null,
					HttpMethod.DELETE,
					new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {

							// Batch responses are counted, and the batch end is checked even when
							// no raw response exists. Silent deletes are not part of a batch.
							if (!silent) completedDeletes = completedDeletes+1;
							// Follow-ups run only when a raw response arrived.
							if (response.getRawResponse()!=null)
							{
								if (1==type)
								{
									// Friend sent a help message, notify the listener
									if (FacebookManager.requestListener != null && !silent)
									{
										FacebookManager.requestListener.onRequestUpdated();
									}
								}
								else if (3==type)
								{
									// Report requests are confirmed to the server
									reportRequestSubmitted(request);
								}
							}

							// The last callback of the batch sends message 2 and resets the
							// counters before reloading, so the next batch starts from zero.
							if (!silent && completedDeletes==totalDeletes)
							{
								FacebookManager.uiHandler.sendEmptyMessage(2);
								completedDeletes = 0;
								totalDeletes = 0;

								reloadRequests();
							}
						}
					});
			profileRequest.executeAsync();
		}
	}

	/**
	 * Confirms a type 3 request to the game server on a new thread, so the blocking HTTP call
	 * stays off the caller's thread. The request id is the part of packName before any underscore,
	 * as in deleteRequest.
	 */
	private static void reportRequestSubmitted(final PackRecord record)
	{
		if (record==null)
		{
			return;
		}

		final String requestId = record.packName.split("_")[0];

		Thread submitThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try
				{
					// Build the server URL
					String serverUrl = "https://www.games.example/fb/android/fbrequest/fbrequest_submit.php?requestid=" + requestId + "&userid="+FacebookManager.getCurrentUserId();

					// Send the data to the server
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(serverUrl);
					HttpResponse httpResponse = httpClient.execute(httpGet);

					// Get the data from the server
					HttpEntity httpEntity = httpResponse.getEntity();
					String result = EntityUtils.toString(httpEntity);

					if (result!=null)
					{
						// The reply is read as a number. A non-numeric reply throws and is printed
						// by the catch below, like any other failure.
						Integer.parseInt(result);

					}
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		submitThread.start();
	}

	/**
	 * Splits data on "~" into label, type and count, then builds the text shown for the request.
	 * For example, "Life~1~3" gives "sent you 3 Life" and "Life~2~1" gives "asked you a Life".
	 * Data with fewer than three fields, or with a non-numeric type or count, throws and stops the
	 * reload loop.
	 */
	private static PackRecord parseRequest(PackRecord record,String data)
	{
		String[] dataPairs = data.split("~");
		record.label = dataPairs[0];
		record.level = Integer.parseInt(dataPairs[1]);
		record.unlockedLevel = Integer.parseInt(dataPairs[2]);
		if (record.level == 1)
		{
			if (record.unlockedLevel <= 1) record.description = "sent you a " + record.label;
			else record.description = "sent you " + record.unlockedLevel + " " + record.label;
		}
		else if (record.level == 2)
		{
			if (record.unlockedLevel <= 1) record.description = "asked you a " + record.label;
			else record.description = "asked you " + record.unlockedLevel + " " + record.label;
		}
		else if (record.level == 3)
		{
			// Report requests are deleted right while parsing them
			deleteRequest(record,record.level,true);
		}
		return record;
	}

	/**
	 * Joins sender ids with commas, for example "12,34". The loop adds a comma after each id and
	 * the last character is then cut off, so the list needs at least one entry. A null list gives
	 * an empty string.
	 */
	private static String joinSenderIds(List<PackRecord> list)
	{
		String to = "";
		if (list!=null)
		{
			for (int i = 0 ; i < list.size(); ++i)
			{
				to += list.get(i).iconUrl+",";
			}
			to = to.substring(0,to.length()-1);
		}
		return to;
	}

	/**
	 * Works like joinSenderIds, but uses each player's id.
	 */
	private static String joinPlayerIds(List<PlayerEntry> list)
	{
		String to = "";
		if (list!=null)
		{
			for (int i = 0 ; i < list.size(); ++i)
			{
				to += list.get(i).id + ",";
			}
			to = to.substring(0,to.length()-1);
		}
		return to;
	}
}
