package com.lanronia.common.datasource.core.support;

/**
 * Stand-in for the product's IETModelChangeEvent, which can't be had: one change to the explorer's
 * model.
 */
public interface IETModelChangeEvent {

	/** A data source changed. */
	int CHANGED = 1;

	/** A data source was added. */
	int ADDED = 2;

	int getEventType();

	Object getSource();
}
