package com.lanronia.dbconnection;

import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for the product's ConnectionDef, which can't be had: the properties a data source's
 * driver connects with.
 */
public class ConnectionDef {

	/**
	 * The logon modes, named in lower case.
	 */
	public enum EnumLogonMode {
		NORMAL, SYSDBA, SYSOPER;

		/**
		 * @param name a lower-case mode name
		 * @return the mode of that name
		 */
		public static EnumLogonMode get(String name) {
			return valueOf(name.toUpperCase(Locale.ROOT));
		}

		public String getName() {
			return name().toLowerCase(Locale.ROOT);
		}

		@Override
		public String toString() {
			return getName();
		}
	}

	private final Properties connectionProperties = new Properties();

	public Properties getConnectionProperties() {
		return connectionProperties;
	}
}
