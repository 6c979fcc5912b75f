package jp.garsaza.celldesigner.plugin;

/**
 * A protein, as handed to plugins: its id in the model's extension, name, type, modification
 * residues (PluginModificationResidue) and binding regions (PluginBindingRegion).
 */
public class PluginProtein extends PluginSBase {

	private String extensionId, type;
	/**
	 * Both lists start empty and are filled through their getters.
	 */
	private PluginListOf listOfPluginResidue = new PluginListOf();
	private PluginListOf listOfPluginBindingRegion = new PluginListOf();

	/**
	 * setId is not called, so getId stays empty and the extension id identifies this object.
	 */
	public PluginProtein(String extensionId, String name, String type) {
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

	public PluginListOf getListOfPluginResidue() {
		return listOfPluginResidue;
	}

	public PluginListOf getListOfPluginBindingRegion() {
		return listOfPluginBindingRegion;
	}
}
