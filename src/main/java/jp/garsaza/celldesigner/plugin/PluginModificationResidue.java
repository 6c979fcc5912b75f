package jp.garsaza.celldesigner.plugin;

/**
 * A modification residue of a protein, as handed to plugins.
 */
public class PluginModificationResidue extends PluginSBase {

	private String side;
	private double angle;

	/**
	 * ModificationResidue.equals compares the angle by == and the side as a string, so both must
	 * match exactly.
	 */
	public PluginModificationResidue(String id, String name, double angle, String side) {
		setId(id);
		setName(name);
		this.angle = angle;
		this.side = side;
	}

	public double getAngle() {
		return angle;
	}

	public String getSide() {
		return side;
	}
}
