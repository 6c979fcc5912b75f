package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

/**
 * Placeholder until the plugin host's class lands: a list of plugin objects.
 */
public class PluginListOf extends PluginSBase {

	private Vector list = new Vector();

	public void append(PluginSBase sbase) {
		list.add(sbase);
	}

	public int size() {
		return list.size();
	}

	public PluginSBase get(int i) {
		return (PluginSBase) list.get(i);
	}
}
