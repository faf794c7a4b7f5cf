package com.lanronia.change.common.application;

import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the product's ApplicationUtils, which can't be had.
 */
public final class ApplicationUtils {

	private ApplicationUtils() {
	}

	/**
	 * @return <code>true</code> when the product runs without its GUI, that is without a running workbench
	 */
	public static boolean isCommandlineApplication() {
		return !PlatformUI.isWorkbenchRunning();
	}
}
