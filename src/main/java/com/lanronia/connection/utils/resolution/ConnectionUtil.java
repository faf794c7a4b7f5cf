package com.lanronia.connection.utils.resolution;

import com.lanronia.change.common.application.ApplicationUtils;
import com.lanronia.ems.connection.AcquireLicenseException;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides utility functions for handling failed license acquires using simple UI widgets
 * (i.e. <code>MessageDialog</code>).
 * 
 *
 */
public final class ConnectionUtil {
    
    private static final Logger LOG = Logger.getLogger(ConnectionUtil.class);

	private ConnectionUtil() {
	}

	/**
	 * Handle an {@link AcquireLicenseException} by logging the error message when run from the commandline, 
	 * or open a simple error dialog when running from the GUI.
	 * 
	 * @param exception the exception to handle
	 * @param systemName the name to use to indicate what failed to acquire a license
	 */
	public static void handleAcquireLicenseException(final AcquireLicenseException exception, final String systemName) {
		// The command line has no display, so the failure is only logged.
		if(ApplicationUtils.isCommandlineApplication()){
            LOG.error(exception.getLocalizedMessage());
		} else {
			// syncExec runs the dialog on the UI thread and blocks the caller until it closes, so
			// this works from any thread.
			Display.getDefault().syncExec(new Runnable() {
	
				@Override
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
					        MessageFormat.format(Messages.ConnectionUtil_FailedAquireLicense, systemName), 
							exception.getLocalizedMessage());
				}
			});
		}
	}
}
