package com.lanronia.dbconnection.manager;

import com.lanronia.dbconnection.ServerIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the product's server manager, which can't be had: it saves each data source's
 * options, in memory, and keeps data source names unique.
 */
public class ServerManager {

	private final Map<String, ServerOptionList> savedOptions = new HashMap<String, ServerOptionList>();

	private final Map<String, String> idByAlias = new HashMap<String, String>();

	/**
	 * @param serverId the data source
	 * @return a copy of its saved options, all unset when it was never saved
	 */
	public synchronized ServerOptionList getServerOptions(ServerIdentifier serverId) {
		ServerOptionList saved = savedOptions.get(serverId.getUniqueIdentifier());
		return saved == null ? new ServerOptionList() : new ServerOptionList(saved);
	}

	/**
	 * Saves the options as the data source's settings.
	 * 
	 * @return the saved data source
	 * @throws DuplicateNameException when another saved data source has the same alias
	 */
	public synchronized ServerIdentifier update(ServerIdentifier serverId, ServerOptionList options) throws DuplicateNameException {
		String id = serverId.getUniqueIdentifier();
		String other = idByAlias.putIfAbsent(serverId.getAlias(), id);
		if (other != null && !other.equals(id)) {
			throw new DuplicateNameException("A data source named " + serverId.getAlias() + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		savedOptions.put(id, new ServerOptionList(options));
		return serverId;
	}
}
