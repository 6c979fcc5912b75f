// Stand-in for the Garuda platform's gadget client library: the backend links a gadget to a
// Garuda core. Here the core is the stand-in jp.garsaza.garuda.core.GarudaCore, reached by a
// socket on localhost, port from the system property "garuda.core.port" (default 9980).
// Lines from the core: "loadFile <path>", "bringGadgetToFront", "error <message>"; the end of
// the connection is the event connectionTerminated. Events reach the listeners on the Swing
// event thread.
package jp.garsaza.garuda.client.backend;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.net.GarudaConnectionNotInitializedException;

public class GarudaClientBackend {
	public static final String PORT_PROPERTY = "garuda.core.port";
	public static final int DEFAULT_PORT = 9980;
	private static final String EVENT = "jp.garsaza.garuda.client.backend.";

	private final String gadgetId;
	private final String gadgetName;
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
	private Socket socket;
	private volatile boolean stopped;

	public GarudaClientBackend(String gadgetId, String gadgetName) {
		this.gadgetId = gadgetId;
		this.gadgetName = gadgetName;
	}

	public void addGarudaChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void initialize() throws GarudaConnectionNotInitializedException, BackendAlreadyInitializedException {
		if (socket != null) {
			throw new BackendAlreadyInitializedException("backend already initialized");
		}
		int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
		BufferedReader in;
		try {
			socket = new Socket("localhost", port);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			out.println("gadget " + gadgetId + " " + gadgetName);
		} catch (IOException e) {
			socket = null;
			fire("connectionNotInitialized", null, null);
			throw new GarudaConnectionNotInitializedException("no Garuda core on localhost:" + port, e);
		}
		fire("gadgetConnectionEstablished", null, null);
		Thread reader = new Thread(() -> read(in), "garuda-backend");
		reader.setDaemon(true);
		reader.start();
	}

	private void read(BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("loadFile ")) {
					fire("loadFile", null, line.substring("loadFile ".length()));
				} else if (line.equals("bringGadgetToFront")) {
					fire("bringGadgetToFront", null, null);
				} else if (line.startsWith("error ")) {
					fire("gotErrors", line.substring("error ".length()), null);
				}
			}
		} catch (IOException e) {
			// the connection ended
		}
		if (!stopped) {
			fire("connectionTerminated", null, null);
		}
	}

	private void fire(String name, Object first, Object second) {
		GarudaBackendPropertyChangeEvent evt = new GarudaBackendPropertyChangeEvent(this, EVENT + name, first, second);
		EventQueue.invokeLater(() -> {
			for (PropertyChangeListener l : listeners) {
				l.propertyChange(evt);
			}
		});
	}

	public void stopBackend() {
		stopped = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}
