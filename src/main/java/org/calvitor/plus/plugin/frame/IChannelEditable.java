/*
 * Contract for frames that keep a selected model ID and list addable channels as maps.
 */
package org.calvitor.plus.plugin.frame;

import java.util.ArrayList;
import java.util.Map;

public interface IChannelEditable {
	public String getSelectedModelID();
	public void setSelectedModelID(String modelID);
	public ArrayList<Map> getAddableChannelsMap();
}
