package jp.garsaza.celldesigner.plugin;

/**
 * A RNA, as handed to plugins: its id in the model's extension, name, type and regions
 * (PluginModificationRegion).
 */
public class PluginRNA extends PluginSBase {

	private String extensionId, type;
	/**
	 * Starts empty; regions are appended through the getter.
	 */
	private PluginListOf listOfPluginRegion = new PluginListOf();

	/**
	 * setId is not called, so getId stays empty and the extension id identifies this object.
	 */
	public PluginRNA(String extensionId, String name, String type) {
		this.extensionId = extensionId;
		setName(name);
		this.type = type;
	}

	public String getExtensionId() {
		return extensionId;
	}

	public String getType() {
		return type;
	}

	public PluginListOf getListOfPluginRegion() {
		return listOfPluginRegion;
	}
}
