// Stand-in for CopasiJava's CCopasiDataModel: only the members the modelling tool calls. The real
// class runs in the native CopasiJava library; without it (hasCopasiJava false) none is reached.
package org.COPASI;

public class CCopasiDataModel {
	public static CCopasiDataModel getGlobal() {
		throw new UnsupportedOperationException("CopasiJava is not available");
	}

	public CVersion getVersion() {
		throw new UnsupportedOperationException("CopasiJava is not available");
	}
}
