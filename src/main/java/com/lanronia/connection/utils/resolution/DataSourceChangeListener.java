/*
 * Watches the data source model. For change events of type 3 or 1 whose source is a data source
 * holding a ServerIdentifier, it removes that server's entry from the credential cache kept
 * statically in DefaultChangeAuthenticationCallback.
 */
package com.lanronia.connection.utils.resolution;

import com.lanronia.common.datasource.core.ETDatasourceImpl;
import com.lanronia.common.datasource.core.support.IETModelChangeEvent;
import com.lanronia.common.datasource.core.support.IETModelChangeListener;
import com.lanronia.dbconnection.ServerIdentifier;

public class DataSourceChangeListener implements IETModelChangeListener {

	@Override
	public void onModelChanged(final IETModelChangeEvent event) {
		// Evict the cached credentials of the affected data source
		if (event.getEventType() == 3
				|| event.getEventType() == 1) {
			final Object source = event.getSource();
			if (source instanceof ETDatasourceImpl) {
				final Object data = ((ETDatasourceImpl) source).getData();
				if (data instanceof ServerIdentifier) {
					final String serverUniqueIdentifier = ((ServerIdentifier) data).getUniqueIdentifier();
					// Removing an absent key does nothing, so repeated events have no extra
					// effect.
					DefaultChangeAuthenticationCallback.removeIdToDescriptorMapEntry(serverUniqueIdentifier);
				}
			}
		}
	}
}
