// Stand-in for CopasiJava's CVersion: only the member the modelling tool calls (see CCopasiDataModel).
package org.COPASI;

public class CVersion {
	/**
	 * Always throws, unlike CopasiJava, which returns the version text.
	 */
	public String getVersion() {
		throw new UnsupportedOperationException("CopasiJava is not available");
	}
}
