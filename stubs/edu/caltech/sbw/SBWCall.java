// Stand-in for the SBW broker's client side: a local command that calls a service of a module.
//   java edu.caltech.sbw.SBWCall <module> <service> <method> [file]
// The file's text (e.g. an SBML model) is the method's String argument. When the module is not
// running but registered (ModuleImpl.registerModule), its stored command is started first.
// findServices lists the registered services of a category.
package edu.caltech.sbw;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SBWCall {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: SBWCall <module> <service> <method> [file]");
			System.exit(2);
		}
		String arg = args.length > 3 ? Files.readString(new File(args[3]).toPath()) : "";
		String reply = call(args[0], args[1], args[2], arg);
		System.out.println(reply.substring(reply.indexOf('\n') + 1));
		System.exit(reply.startsWith("OK\n") ? 0 : 1);
	}

	/** Returns "OK\n" and the result, or "ERROR\n" and the reason. */
	public static String call(String module, String service, String method, String arg) throws IOException, InterruptedException {
		File f = ModuleImpl.registration(module);
		Properties reg = f.exists() ? load(f) : new Properties();
		int port = Integer.parseInt(reg.getProperty("port", String.valueOf(ModuleImpl.port())));
		boolean started = false;
		for (int tries = 0;; tries++) {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
				s.getOutputStream().write((service + " " + method + "\n" + arg).getBytes(StandardCharsets.UTF_8));
				s.shutdownOutput();
				return new String(ModuleImpl.readAll(s.getInputStream()), StandardCharsets.UTF_8);
			} catch (ConnectException e) {
				if (!started && reg.getProperty("command") != null) {
					new ProcessBuilder(reg.getProperty("command").split("\n")).inheritIO()
							.directory(new File(reg.getProperty("directory", "."))).start();
					started = true;
				}
				if (!started || tries > 120)
					return "ERROR\nmodule " + module + " is not running";
				Thread.sleep(500);
			}
		}
	}

	static Properties load(File f) throws IOException {
		Properties reg = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			reg.load(in);
		}
		return reg;
	}

	/**
	 * The services of the registered modules whose category starts with the given one, each as
	 * {module, service, module's display name, service's display name, help}.
	 */
	public static List<String[]> findServices(String category) {
		List<String[]> found = new ArrayList<String[]>();
		File[] regs = ModuleImpl.home().listFiles((dir, name) -> name.endsWith(".properties"));
		for (int i = 0; regs != null && i < regs.length; i++) {
			Properties reg;
			try {
				reg = load(regs[i]);
			} catch (IOException e) {
				continue;
			}
			for (int j = 0; reg.getProperty("service." + j + ".name") != null; j++) {
				String s = "service." + j + ".";
				if (reg.getProperty(s + "category", "").startsWith(category))
					found.add(new String[] { reg.getProperty("name"), reg.getProperty(s + "name"),
							reg.getProperty("displayName"), reg.getProperty(s + "displayName"), reg.getProperty(s + "help") });
			}
		}
		return found;
	}
}
