package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.HashMap;

/** Whether each drawn id is shown; an id never set is shown. */
public class SpeciesVisible {
	private HashMap speciesVisible = new HashMap();

	public void setSpeciesVisible(HashMap speciesVisible) {
		this.speciesVisible.putAll(speciesVisible);
	}

	public boolean isVisible(String id) {
		Object visible = speciesVisible.get(id);
		// Only a missing entry or Boolean.TRUE shows the id; any other value hides it.
		return visible == null || Boolean.TRUE.equals(visible);
	}
}
