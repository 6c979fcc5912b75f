package jp.garsaza.celldesigner.plugin;

/**
 * A binding region of a protein, as handed to plugins.
 */
public class PluginBindingRegion extends PluginSBase {

	private double angle, size;

	/**
	 * Angle and size are kept as given, with no range check.
	 */
	public PluginBindingRegion(String id, String name, double angle, double size) {
		setId(id);
		setName(name);
		this.angle = angle;
		this.size = size;
	}

	public double getAngle() {
		return angle;
	}

	public double getSize() {
		return size;
	}
}
