// Stand-in for the SBW Java API's ModuleImpl: a plain local broker. enableModuleServices() serves the
// module's services on 127.0.0.1, port from the setting sbw.port (default 10102); SBWCall calls
// them. registerModule() stores the module, with the command (and directory) that starts it, in
// <sbw.home>/<unique name>.properties (sbw.home defaults to ~/.sbw).
package edu.caltech.sbw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ModuleImpl {
	private final String uniqueName;
	private final String displayName;
	private final int managementType;
	private final Map<String, String[]> services = new LinkedHashMap<String, String[]>();
	private final Map<String, Object> impls = new LinkedHashMap<String, Object>();
	private ServerSocket server = null;

	public ModuleImpl(String uniqueName, String displayName, int managementType) {
		this.uniqueName = uniqueName;
		this.displayName = displayName;
		this.managementType = managementType;
	}

	static int port() {
		return Integer.getInteger("sbw.port", 10102);
	}

	/** The folder of the registered modules: the setting sbw.home, by default ~/.sbw. */
	static File home() {
		return new File(System.getProperty("sbw.home", System.getProperty("user.home") + File.separator + ".sbw"));
	}

	static File registration(String uniqueName) {
		return new File(home(), uniqueName + ".properties");
	}

	/** Category: names separated by "/", none empty. */
	public void addService(String name, String displayName, String category, Object impl, String help)
			throws SBWModuleDefinitionException, SBWIncorrectCategorySyntaxException {
		if (name == null || name.isEmpty() || services.containsKey(name) || impl == null)
			throw new SBWModuleDefinitionException("bad or duplicate service: " + name);
		if (category == null || category.isEmpty() || category.startsWith("/") || category.endsWith("/") || category.contains("//"))
			throw new SBWIncorrectCategorySyntaxException("bad category: " + category);
		services.put(name, new String[] { displayName, category, help });
		impls.put(name, impl);
	}

	public void enableModuleServices() throws SBWCommunicationException, SBWBrokerStartException {
		if (server != null)
			return;
		try {
			// Here the module listens for calls on a loopback port itself. In the SBW Java API,
			// modules instead connect to the separate SBW broker, which passes calls between them.
			server = new ServerSocket(port(), 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new SBWBrokerStartException("cannot listen on port " + port() + ": " + e.getMessage());
		}
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					serve(s);
				} catch (IOException e) {
				}
			}
		}, "SBW " + uniqueName);
		t.setDaemon(true);
		t.start();
	}

	/** One call: a line "service method", then the text argument (may be empty) to the end of input. */
	private void serve(Socket s) throws IOException {
		String request = new String(readAll(s.getInputStream()), StandardCharsets.UTF_8);
		int nl = request.indexOf('\n');
		String[] head = (nl < 0 ? request : request.substring(0, nl)).trim().split(" ");
		String arg = nl < 0 ? "" : request.substring(nl + 1);
		String reply;
		try {
			Object impl = impls.get(head[0]);
			if (impl == null || head.length < 2)
				throw new IllegalArgumentException("no such service: " + head[0]);
			Object result;
			if (arg.isEmpty()) {
				result = impl.getClass().getMethod(head[1]).invoke(impl);
			} else {
				Method m = impl.getClass().getMethod(head[1], String.class);
				result = m.invoke(impl, arg);
			}
			reply = "OK\n" + (result == null ? "" : result);
		} catch (InvocationTargetException e) {
			reply = "ERROR\n" + e.getCause();
		} catch (Exception e) {
			reply = "ERROR\n" + e;
		}
		OutputStream out = s.getOutputStream();
		out.write(reply.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toByteArray();
	}

	/** Stores the module, its services and the command that starts this program (without -sbwregister). */
	public void registerModule() throws SBWModuleDefinitionException, SBWBrokerStartException, SBWCommunicationException {
		if (services.isEmpty())
			throw new SBWModuleDefinitionException("module " + uniqueName + " has no services");
		Properties p = new Properties();
		p.setProperty("name", uniqueName);
		p.setProperty("displayName", displayName);
		p.setProperty("managementType", String.valueOf(managementType));
		p.setProperty("port", String.valueOf(port()));
		List<String> cmd = new ArrayList<String>();
		ProcessHandle.Info info = ProcessHandle.current().info();
		cmd.add(info.command().orElse("java"));
		for (String a : info.arguments().orElse(new String[0]))
			if (!a.equals("-sbwregister"))
				cmd.add(a);
		p.setProperty("command", String.join("\n", cmd));
		p.setProperty("directory", System.getProperty("user.dir"));
		int i = 0;
		for (Map.Entry<String, String[]> e : services.entrySet()) {
			p.setProperty("service." + i + ".name", e.getKey());
			p.setProperty("service." + i + ".displayName", e.getValue()[0]);
			p.setProperty("service." + i + ".category", e.getValue()[1]);
			p.setProperty("service." + i++ + ".help", e.getValue()[2]);
		}
		File f = registration(uniqueName);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, "SBW stand-in registration");
		} catch (IOException e) {
			throw new SBWCommunicationException("cannot store " + f + ": " + e.getMessage());
		}
	}
}
