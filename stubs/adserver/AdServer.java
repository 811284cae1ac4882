// Stand-in for the self-promotion ad server, an ad service that can't be had here. It serves,
// on this machine's loopback address, the ads under stubs/adserver/ads (one JSON file an ad, in
// file-name order) and the files under stubs/adserver/files. GET /ads?package=P&list=A,B answers
// with the first ad whose Ads_AdsGame_Name is not in the shown list (404 when none is left);
// GET /files/NAME sends that file. "${server}" in an ad stands for the server's own address.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	private static final Pattern NAME = Pattern.compile("\"Ads_AdsGame_Name\"\\s*:\\s*\"([^\"]*)\"");

	private final File dir;
	private final HttpServer server;

	public AdServer(File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ads", this::serveAd);
		server.createContext("/files/", this::serveFile);
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serveAd(HttpExchange exchange) throws IOException {
		String list = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("list=")) {
				list = URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8);
			}
		}
		List<String> shown = Arrays.asList(list.split(","));
		File[] ads = new File(dir, "ads").listFiles();
		Arrays.sort(ads);
		for (File ad : ads) {
			String json = Files.readString(ad.toPath());
			Matcher name = NAME.matcher(json);
			if (name.find() && !shown.contains(name.group(1))) {
				send(exchange, 200, json.replace("${server}", url()).getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(new File(dir, "files"), exchange.getRequestURI().getPath().substring("/files/".length()));
		if (file.isFile() && file.getParentFile().equals(new File(dir, "files"))) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
