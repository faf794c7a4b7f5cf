package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.support.IETModelChangeEvent;
import com.lanronia.common.datasource.core.support.IETModelChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the product's ETExplorerManager, which can't be had: it tells its listeners when a
 * data source changes.
 */
public class ETExplorerManager {

	private static final ETExplorerManager INSTANCE = new ETExplorerManager();

	private final List<IETModelChangeListener> listeners = new CopyOnWriteArrayList<IETModelChangeListener>();

	public static ETExplorerManager getInstance() {
		return INSTANCE;
	}

	public void addModelChangeListener(IETModelChangeListener listener) {
		listeners.add(listener);
	}

	public void removeModelChangeListener(IETModelChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener of a change.
	 * 
	 * @param eventType one of the types in {@link IETModelChangeEvent}
	 * @param source what changed
	 */
	public void fireModelChanged(int eventType, Object source) {
		IETModelChangeEvent event = new ModelChangeEvent(eventType, source);
		for (IETModelChangeListener listener : listeners) {
			listener.onModelChanged(event);
		}
	}

	private record ModelChangeEvent(int getEventType, Object getSource) implements IETModelChangeEvent {
	}
}
