// Stand-in for the modelling tool's update site (the host of AppInfo.URL): a tiny HTTP server on
// this machine answering GET /version.txt with "<version number> <version>", the latest release
// given on its command line:
//   java updatesite.UpdateSite <version number> <version> [port, default 80]
// The tool reaches it through a hosts file (-Djdk.net.hosts.file) mapping the site's host to 127.0.0.1.
package updatesite;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class UpdateSite {
	public static HttpServer start(int versionNum, String version, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/version.txt", x -> {
			byte[] body = (versionNum + " " + version + "\n").getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 80);
	}
}
