package jp.garsaza.celldesigner.plugin;

/**
 * A binding region of a protein, as handed to plugins.
 */
public class PluginBindingRegion extends PluginSBase {

	private String id, name;
	private double angle, size;

	public PluginBindingRegion(String id, String name, double angle, double size) {
		this.id = id;
		this.name = name;
		this.angle = angle;
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getAngle() {
		return angle;
	}

	public double getSize() {
		return size;
	}
}
