package com.lanronia.connection.utils;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * This enumeration is used as a registry for common UI images (e.g. the error icon)
 *
 */
public enum ConnectionUtilsImageRegistry {
	/** The error icon */
	ICON_ERROR;

	private static final String GLOBAL_DIR = "icons/"; //$NON-NLS-1$

	/**
	 * Register images in the given registry using the given bundle. This method will statically register 
	 * the images under keys based on each enum entries <code>toString()</code> value; the keys represent
	 * the unique id for the image.
	 * 
	 * @param registry the image registry
	 * @param bundle the bundle from which to get the icon
	 */
	public static void initializeRegistry(ImageRegistry registry,
			Bundle bundle) {
		// The key is the constant's name, because toString is not overridden. getImage looks
		// images up by the same form.
		registerImage(registry, ICON_ERROR.toString(), "error_obj.gif", bundle); //$NON-NLS-1$
	}

	private static void registerImage(ImageRegistry registry, String key,
			String fileName, Bundle bundle) {
		// Runtime failures from building the path or the descriptor are swallowed, so a bad icon
		// never stops registry setup.
		try {
			IPath path = new Path(GLOBAL_DIR + fileName);

			// The result is null when the file is not in the bundle. No entry is added then, and
			// getImage returns null for that key.
			URL url = FileLocator.find(bundle, path, null);

			if (url != null) {

				ImageDescriptor desc = ImageDescriptor.createFromURL(url);
				registry.put(key, desc);
			}
		} catch (RuntimeException e) {
			// simply don't add the image
		}
	}
	
	/**
	 * Returns the image associated with the key. Images from the registry need not be disposed.
	 * 
	 * @param key
	 *            the image's key
	 * @return the Image stored with that key or <code>null</code>
	 */
	public static Image getImage(ConnectionUtilsImageRegistry key) {
		// Needs a started plug-in. The result may be null if the icon was not registered.
		return Activator.getDefault().getImageRegistry().get(key.toString());
	}
}
