// Stand-in for the Garuda platform core: a command that waits for one gadget on localhost
// (port as first argument, else the system property "garuda.core.port", default 9980) and
// sends it each line typed on standard input:
//   loadFile <path>      the gadget loads the file
//   bringGadgetToFront   the gadget shows its window
//   error <message>      the gadget shows a Garuda error
// The end of standard input (Ctrl-D) closes the connection, which ends the gadget.
package jp.garsaza.garuda.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

public class GarudaCore implements AutoCloseable {
	private final ServerSocket server;
	private Socket gadget;
	private PrintWriter out;

	public GarudaCore(int port) throws IOException {
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Waits for a gadget to connect; returns its first line ("gadget <id> <name>"). */
	public String accept() throws IOException {
		gadget = server.accept();
		out = new PrintWriter(gadget.getOutputStream(), true, StandardCharsets.UTF_8);
		return new BufferedReader(new InputStreamReader(gadget.getInputStream(), StandardCharsets.UTF_8)).readLine();
	}

	public void send(String line) {
		out.println(line);
	}

	@Override
	public void close() throws IOException {
		if (gadget != null) {
			gadget.close();
		}
		server.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger(GarudaClientBackend.PORT_PROPERTY, GarudaClientBackend.DEFAULT_PORT);
		try (GarudaCore core = new GarudaCore(port)) {
			System.out.println("Garuda core stand-in on localhost:" + core.getPort() + ", waiting for a gadget");
			System.out.println("connected: " + core.accept());
			BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = stdin.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					core.send(line.trim());
				}
			}
		}
	}
}
