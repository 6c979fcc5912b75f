package jp.garsaza.celldesigner.plugin;

/**
 * A modification residue of a protein, as handed to plugins.
 */
public class PluginModificationResidue extends PluginSBase {

	private String id, name, side;
	private double angle;

	public PluginModificationResidue(String id, String name, double angle, String side) {
		this.id = id;
		this.name = name;
		this.angle = angle;
		this.side = side;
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

	public String getSide() {
		return side;
	}
}
