// Stand-in for com.facebook.GraphRequest (4.x API). There is no Graph server: each graph path is
// answered from the JSON file named by the system property "fb.graph.file", an object whose keys are
// graph paths (without the leading "/", e.g. "me", "me/friends", "me/apprequests") and whose values
// are the JSON objects answered. A path the file lacks, no file, or no token gives an error response.
// A DELETE of a request id listed under "me/apprequests" answers {"success":true}, and later answers
// of that list leave the request out. The callback runs on the main thread, as with the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	// "file|request id" of each request deleted so far
	private static final Set<String> deletedRequests = new HashSet<String>();

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback)
	{
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public void executeAsync()
	{
		final GraphResponse response = answer();
		if (callback != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run()
				{
					callback.onCompleted(response);
				}
			});
		}
	}

	private GraphResponse answer()
	{
		if (accessToken == null)
			return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
		String file = System.getProperty("fb.graph.file");
		if (file == null)
			return new GraphResponse(null, new FacebookRequestError("No graph file named by fb.graph.file"));
		try {
			JSONObject graph = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
			JSONObject result = graph.optJSONObject(path);
			JSONObject requests = graph.optJSONObject("me/apprequests");
			if (requests != null && (httpMethod == HttpMethod.DELETE || path.equals("me/apprequests")))
			{
				JSONArray kept = new JSONArray();
				JSONArray data = requests.getJSONArray("data");
				for (int i = 0; i < data.length(); i++)
				{
					String id = data.getJSONObject(i).getString("id");
					if (deletedRequests.contains(file + "|" + id))
						continue;
					if (httpMethod == HttpMethod.DELETE && id.split("_")[0].equals(path))
					{
						deletedRequests.add(file + "|" + id);
						result = new JSONObject().put("success", true);
					}
					else
						kept.put(data.getJSONObject(i));
				}
				if (httpMethod != HttpMethod.DELETE)
					result = new JSONObject().put("data", kept);
			}
			if (result == null)
				return new GraphResponse(null, new FacebookRequestError("Unknown path components: /" + path));
			return new GraphResponse(result, null);
		} catch (Exception e) {
			return new GraphResponse(null, new FacebookRequestError(e.toString()));
		}
	}
}
