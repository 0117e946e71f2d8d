// Stand-in for the game's score server and the friends' picture host, at the addresses the settings
// score_server and graph_url name (http://127.0.0.1:8080/scores and http://127.0.0.1:8080/graph/).
// A plain Java program on the JDK's HTTP server, kept out of the app's build (the Facebook tests
// start it too):
//     java stubs/server/scoreserver/ScoreServer.java SCOREFILE
// SCOREFILE holds the other players' scores, one "uid score completed-levels" a line; each package
// starts with them. /scores?mode=2&packagename=P&uid=U&score=S&complevels=L keeps S and L for U in P;
// /scores?mode=1&packagename=P&uid=A,B,C answers the status line 0, then "uid score completed-levels"
// for each asked uid that P holds. /graph/<id>/picture answers a one-colour PNG, its colour taken
// from the id.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ScoreServer
{
	public static void main(String[] args) throws IOException
	{
		start(8080, args[0]);
		System.out.println("Scores and pictures on http://127.0.0.1:8080/ (scores from " + args[0] + ")");
	}

	/** Starts the server on the port (0: any free one), the players' scores read from the file. */
	public static HttpServer start(int port, String scoreFile) throws IOException
	{
		final Map<String, String> fileScores = new HashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get(scoreFile))) {
			String[] data = line.trim().split("\\s+");
			if (data.length >= 3) {
				fileScores.put(data[0], data[1] + " " + data[2]);
			}
		}
		// package name -> uid -> "score completed-levels"
		final Map<String, Map<String, String>> packs = new HashMap<String, Map<String, String>>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/scores", exchange -> {
			Map<String, String> query = query(exchange);
			StringBuilder answer = new StringBuilder("0\n");
			synchronized (packs) {
				Map<String, String> scores = packs.computeIfAbsent(query.get("packagename"), p -> new HashMap<String, String>(fileScores));
				if ("2".equals(query.get("mode"))) {
					scores.put(query.get("uid"), query.get("score") + " " + query.get("complevels"));
				} else {
					for (String uid : query.getOrDefault("uid", "").split(",")) {
						if (scores.containsKey(uid)) {
							answer.append(uid + " " + scores.get(uid) + "\n");
						}
					}
				}
			}
			answer(exchange, "text/plain", answer.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/graph/", exchange -> {
			String id = exchange.getRequestURI().getPath().split("/")[2];
			BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = colour(id);
			for (int i = 0; i < 64 * 64; i++) {
				picture.setRGB(i % 64, i / 64, rgb);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			answer(exchange, "image/png", png.toByteArray());
		});
		server.start();
		return server;
	}

	/** The picture colour of a user id: a hue spread from the id's hash. */
	public static int colour(String id)
	{
		return Color.HSBtoRGB((float)((id.hashCode() * 0.618033988749895) % 1.0), 0.6f, 0.85f);
	}

	static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				query.put(nameValue[0], nameValue[1]);
			}
		}
		return query;
	}

	static void answer(HttpExchange exchange, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
