package com.lanronia.dbconnection;

/**
 * Stand-in for the product's EnumServerType, which can't be had: the kinds of database server.
 */
public enum EnumServerType {
	ORACLE, DB2
}
