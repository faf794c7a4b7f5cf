package com.lanronia.common.datasource.core;

import com.lanronia.dbconnection.ServerIdentifier;

/**
 * Stand-in for the product's ETDatasourceImpl, which can't be had: a data source as the explorer
 * shows it.
 */
public class ETDatasourceImpl {

	private final ServerIdentifier data;

	public ETDatasourceImpl(ServerIdentifier data) {
		this.data = data;
	}

	/**
	 * @return the data source's settings
	 */
	public Object getData() {
		return data;
	}
}
