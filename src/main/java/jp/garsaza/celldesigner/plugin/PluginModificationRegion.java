package jp.garsaza.celldesigner.plugin;

/**
 * A region of a gene, RNA or antisense RNA, as handed to plugins.
 */
public class PluginModificationRegion extends PluginSBase {

	private String type;
	private double size, pos;
	private boolean active;

	/**
	 * Values are kept as given. ModificationRegion.equals compares all six fields exactly, with
	 * doubles compared by ==.
	 */
	public PluginModificationRegion(String id, String name, double size, double pos, String type, boolean active) {
		setId(id);
		setName(name);
		this.size = size;
		this.pos = pos;
		this.type = type;
		this.active = active;
	}

	public double getSize() {
		return size;
	}

	public double getPos() {
		return pos;
	}

	public String getType() {
		return type;
	}

	public boolean getActive() {
		return active;
	}
}
