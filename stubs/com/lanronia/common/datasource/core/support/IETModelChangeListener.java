package com.lanronia.common.datasource.core.support;

/**
 * Stand-in for the product's IETModelChangeListener, which can't be had.
 */
public interface IETModelChangeListener {

	void onModelChanged(IETModelChangeEvent event);
}
