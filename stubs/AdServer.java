/*
 * Stand-in for the ad server, for tests and tries on this machine; it is not the real ad service.
 * Start: java stubs/AdServer.java PORT PUBLISHER=CLICKTYPE,CLICKURL ...
 * e.g.   java stubs/AdServer.java 8080 pub1=inapp,https://example.com/ pub2=browser,market://details?id=x
 * GET /ad?publisherId=P&width=W&height=H&mode=M answers <ad .../> for a publisher it was started
 * with, of the size asked, or <noad/> for any other; the ad's URL type is web for an http(s) click URL,
 * else other. GET /image?width=W&height=H answers a PNG of that size made here.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class AdServer {
	public static void main(String[] args) throws IOException {
		Map<String, String[]> publishers = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] idAndAd = args[i].split("=", 2);
			publishers.put(idAndAd[0], idAndAd[1].split(",", 2));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/ad", exchange -> {
			Map<String, String> query = query(exchange);
			String[] ad = publishers.get(query.get("publisherId"));
			String answer = "<noad/>";
			if (ad != null) {
				String click = ad[1];
				String urlType = click.startsWith("http://") || click.startsWith("https://") ? "web" : "other";
				String image = String.format("http://%s/image?width=%s&amp;height=%s",
						exchange.getRequestHeaders().getFirst("Host"), query.get("width"), query.get("height"));
				answer = String.format("<ad image=\"%s\" width=\"%s\" height=\"%s\" click=\"%s\" clickType=\"%s\" urlType=\"%s\"/>",
						image, query.get("width"), query.get("height"), click.replace("&", "&amp;"), ad[0], urlType);
			}
			send(exchange, "text/xml", answer.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/image", exchange -> {
			Map<String, String> query = query(exchange);
			BufferedImage image = new BufferedImage(Integer.parseInt(query.get("width")),
					Integer.parseInt(query.get("height")), BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(Color.ORANGE);
			graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, "image/png", png.toByteArray());
		});
		server.start();
		System.out.println("ad server stand-in on port " + server.getAddress().getPort());
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> result = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return result;
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
