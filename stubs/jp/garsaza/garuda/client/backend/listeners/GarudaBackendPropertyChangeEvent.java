// Stand-in for the Garuda platform's gadget client library: an event of the backend, carrying up
// to two values (first = old value, second = new value of the PropertyChangeEvent).
package jp.garsaza.garuda.client.backend.listeners;

import java.beans.PropertyChangeEvent;

public class GarudaBackendPropertyChangeEvent extends PropertyChangeEvent {
	private static final long serialVersionUID = 1L;

	public GarudaBackendPropertyChangeEvent(Object source, String propertyName, Object firstProperty,
			Object secondProperty) {
		super(source, propertyName, firstProperty, secondProperty);
	}

	public Object getFirstProperty() {
		return getOldValue();
	}

	public Object getSecondProperty() {
		return getNewValue();
	}
}
