package jp.garsaza.celldesigner.plugin;

/**
 * Placeholder until the plugin host's class lands: the base of the objects handed to plugins.
 */
public class PluginSBase {

	private String annotationString = "";

	public String getAnnotationString() {
		return annotationString;
	}
}
