package com.lanronia.connection.utils.resolution;

import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.ems.connection.authentication.AuthenticationAbortedException;
import com.lanronia.ems.connection.authentication.IAuthenticationCallback;
import com.lanronia.ems.connection.authentication.IAuthenticationDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Use this implementation of {@link IAuthenticationCallback} if a
 * data source needs an authentication descriptor.
 */
public class DefaultChangeAuthenticationCallback implements
		IAuthenticationCallback {

	/**
	 * Recommended number of retry attempts.
	 */
	private static final int P_NUM_RETRY_ATTEMPTS = 10;

	/**
	 * Non-null exactly while the listener is registered. It is set and cleared only by init and
	 * uninit.
	 */
	private static DataSourceChangeListener dataSourceChangeListener = null;

	/**
	 * Static cache shared by all instances of DefaultChangeAuthenticationCallback.
	 */
	private static Map<String, IAuthenticationDescriptor> idToDescriptorMap = new HashMap<String, IAuthenticationDescriptor>();

	/**
	 * Add a {@link DataSourceChangeListener} to the explorer manager as it is needed to correctly maintain a cache.
	 * This listener should only be added once, otherwise there would be multiple listeners listening for each change
	 * to the datasources. 
	 */
	public static void initDataSourceChangeListener() {
		// The guard keeps repeated calls from registering a second listener.
		if (dataSourceChangeListener == null) {
			dataSourceChangeListener = new DataSourceChangeListener();
			ETExplorerManager.getInstance().addModelChangeListener(dataSourceChangeListener);
		}
	}

	/**
	 * Removes the {@link DataSourceChangeListener} from the explorer manager when no longer needed.
	 * The listener should only be removed once.
	 */
	public static void uninitDataSourceChangeListener() {
		if (dataSourceChangeListener != null) {
			ETExplorerManager.getInstance().removeModelChangeListener(dataSourceChangeListener);
			dataSourceChangeListener = null;
		}
	}

	/**
	 * Removes an entry from the idToDescriptorMap using the given unique id.
	 * 
	 * @param serverUniqueId
	 *            The unique id of the entry.
	 */
	public static void removeIdToDescriptorMapEntry(String serverUniqueId) {
		// Locks on the map itself, the same monitor resolve and invalidate use.
		synchronized (idToDescriptorMap) {
			if (idToDescriptorMap.containsKey(serverUniqueId)) {
				idToDescriptorMap.remove(serverUniqueId);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ems.connection.authentication.IAuthenticationCallback
	 * #resolveAuthenticationDescriptor
	 * (com.lanronia.dbconnection.ServerIdentifier, java.lang.Throwable)
	 */
	@Override
	public IAuthenticationDescriptor resolveAuthenticationDescriptor(
			final ServerIdentifier serverId, Throwable cause)
			throws AuthenticationAbortedException {

		// Auto-connect with no prior failure builds a fresh descriptor from the stored server
		// data. It neither prompts nor touches the cache.
		if (serverId.getAutoConnect() && cause == null) {
			return new DefaultChangeAuthenticationDescriptor(serverId);
		}

		synchronized (idToDescriptorMap) {
			// A cached descriptor is reused even when a cause is given, so a retry after a failure
			// prompts only once the entry has been invalidated or evicted.
			if (isCached(serverId)) {
				IAuthenticationDescriptor cachedDescriptor = getCachedDescriptor(serverId);
				// Copies the cached password back into the server identifier before returning.
				serverId.setPassword(cachedDescriptor.getPassword());
				return cachedDescriptor;
			}
		}


		// Prompts outside the lock. On cancel this throws AuthenticationAbortedException and
		// nothing is cached.
		IAuthenticationDescriptor authenticationDescriptor = getEMSAuthenticationDescriptor(serverId, cause);

		// Keyed by unique identifier, the same key invalidate and the data source listener remove.
		synchronized (idToDescriptorMap) {
			idToDescriptorMap.put(serverId.getUniqueIdentifier(), authenticationDescriptor);
		}
		return authenticationDescriptor;
	}
	
	/**
	 * Checks if a {@link ServerIdentifier} has already been cached.
	 * 
	 * @param serverId
	 *            The ServerIdentifier to check
	 * @return True if the ServerIdentifier has already been cached
	 */
	private static boolean isCached(final ServerIdentifier serverId) {
		// Callers must hold the map lock.
		return idToDescriptorMap.containsKey(serverId.getUniqueIdentifier());
	}

	/**
	 * Returns a cached {@link IAuthenticationDescriptor} for a
	 * {@link ServerIdentifier}.
	 * 
	 * @param serverId
	 *            The ServerIdentifier
	 * @return The cached IAuthenticationDescriptor
	 */
	private static IAuthenticationDescriptor getCachedDescriptor(
			final ServerIdentifier serverId) {
		// Callers must hold the map lock.
		return idToDescriptorMap.get(serverId.getUniqueIdentifier());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.ems.connection.authentication.IAuthenticationCallback#invalidateAuthenticationDescriptor(com.lanronia.dbconnection.ServerIdentifier)
	 */
	@Override
	public void invalidateAuthenticationDescriptor(
			final ServerIdentifier serverId) {
		// After this, the next resolve prompts again, unless auto-connect applies with no cause.
		synchronized (idToDescriptorMap) {
			if (idToDescriptorMap.containsKey(serverId.getUniqueIdentifier())) {
				idToDescriptorMap.remove(serverId.getUniqueIdentifier());
			}
		}

	}

	/**
	 * Returns an authentication descriptor by prompting user via a dialog. If the dialog is cancelled this method
	 * will throw AuthenticationAbortedException.
	 * 
	 * @param serverId
	 * 
	 * @return an authentication descriptor
	 */
    private IAuthenticationDescriptor getEMSAuthenticationDescriptor(final ServerIdentifier serverId, final Throwable cause) throws AuthenticationAbortedException {
        final AuthenticationJob job = new AuthenticationJob(serverId, cause);
		try {
			// Off the UI thread, the job is scheduled as a system job and joined to wait for the
			// dialog. On the UI thread it runs directly, because joining a UIJob there would block
			// the thread it needs.
			if(PlatformUI.getWorkbench().getDisplay().getThread() != Thread.currentThread()) {
				job.setSystem(true);
				job.schedule();
				job.join();
			}
			else {
				job.runInUIThread(null);
			}
			// Null when the dialog was not confirmed with OK.
			final DefaultChangeAuthenticationDescriptor descriptor = job.getAuthenticationDescriptor();
			commitDescriptor(descriptor, serverId);
			return descriptor;
		}
		catch(InterruptedException e){
			// An interrupt while waiting for the dialog is rethrown unchecked.
			throw new ETRuntimeException(e.getLocalizedMessage(),e);
		}
	}

    private void commitDescriptor(final DefaultChangeAuthenticationDescriptor descriptor, final ServerIdentifier serverId) throws AuthenticationAbortedException{
    	if(descriptor != null){
    		// Committed only after the user confirmed with OK.
    		descriptor.commit();
    	} else {
            throw new AuthenticationAbortedException(Messages.bind(Messages.DefaultChangeAuthenticationCallback_AUTHENTICATION_CANCELLED_EXCEPTION, serverId.getHostName()));
    	}
    }
    
    /**
     * This job presents a dialog to the user and waits for the user to enter input
     *
     */
    class AuthenticationJob extends UIJob {

    	/**
    	 * Starts as a fresh descriptor for the server. The dialog edits it in place, and it is set
    	 * to null unless OK is pressed.
    	 */
    	private DefaultChangeAuthenticationDescriptor descriptor = null;
        
        private Throwable cause = null;
    	
    	public AuthenticationJob(final ServerIdentifier serverId, final Throwable cause){
    		super(Messages.DefaultChangeAuthenticationCallback_AUTHENTICATE_JOB_LABEL);
    		Assert.isNotNull(serverId);
    		descriptor = new DefaultChangeAuthenticationDescriptor(serverId);
    		this.cause = cause;
    	}
    	
		@Override
		public IStatus runInUIThread(final IProgressMonitor monitor) {
		    final Dialog dialog = new AuthenticationDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), descriptor, cause);
			// Cancel, closing the window or any other code counts as an abort.
			if(dialog.open() != Window.OK) {
				descriptor = null;
			}
		    return Status.OK_STATUS;
		}
		
		public DefaultChangeAuthenticationDescriptor getAuthenticationDescriptor(){
			return descriptor;
		}
    }

    /**
     * @see com.lanronia.ems.connection.authentication.IAuthenticationCallback#getRecommendedRetryCount()
     */
    @Override
    public int getRecommendedRetryCount() {
        // Ten retries recommended.
        return P_NUM_RETRY_ATTEMPTS;
    }
    
}
