package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.support.IETModelChangeEvent;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the product's ETDatasourceManager, which can't be had: it holds the server manager
 * and the data sources the explorer shows.
 */
public class ETDatasourceManager {

	private static final ETDatasourceManager INSTANCE = new ETDatasourceManager();

	private final ServerManager serverManager = new ServerManager();

	private final Map<String, ETDatasourceImpl> datasources = new HashMap<String, ETDatasourceImpl>();

	public static ETDatasourceManager getInstance() {
		return INSTANCE;
	}

	public ServerManager getServerManager() {
		return serverManager;
	}

	/**
	 * Caches the data source anew and tells the explorer's listeners that it was added or changed.
	 */
	public void cacheDatasource(ServerIdentifier serverId) {
		ETDatasourceImpl datasource = new ETDatasourceImpl(serverId);
		ETDatasourceImpl old;
		synchronized (datasources) {
			old = datasources.put(serverId.getUniqueIdentifier(), datasource);
		}
		ETExplorerManager.getInstance().fireModelChanged(old == null ? IETModelChangeEvent.ADDED : IETModelChangeEvent.CHANGED, datasource);
	}
}
