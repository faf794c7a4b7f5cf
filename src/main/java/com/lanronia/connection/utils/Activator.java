package com.lanronia.connection.utils;

import com.lanronia.connection.utils.resolution.DefaultChangeAuthenticationCallback;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.change.connection"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Started after super.start so the cache-eviction listener lives as long as the bundle.
		// The init call is guarded, so a second start adds no duplicate listener.
		DefaultChangeAuthenticationCallback.initDataSourceChangeListener();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// From here on getDefault returns null, and ConnectionUtilsImageRegistry.getImage would
		// throw a NullPointerException.
		plugin = null;
		DefaultChangeAuthenticationCallback.uninitDataSourceChangeListener();
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * AbstractUIPlugin calls this lazily, the first time getImageRegistry is used.
	 */
	@Override
	public void initializeImageRegistry(ImageRegistry reg) {
		ConnectionUtilsImageRegistry.initializeRegistry(reg, getBundle());
	}
}
