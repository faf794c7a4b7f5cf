package com.lanronia.dbconnection.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the product's ServerOptionList, which can't be had: the options a data source is
 * saved with, by name.
 */
public class ServerOptionList {

	private static final String[] NAMES = { "DefaultUserId", "DefaultPassword", "DefaultAuthenticationMode", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"AutoConnect", "TrustedConnection" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final Map<String, ServerOption> options = new LinkedHashMap<String, ServerOption>();

	ServerOptionList() {
		for (String name : NAMES) {
			options.put(name, new ServerOption());
		}
	}

	ServerOptionList(ServerOptionList other) {
		this();
		for (Map.Entry<String, ServerOption> entry : other.options.entrySet()) {
			options.get(entry.getKey()).setValue(entry.getValue().getValue());
		}
	}

	/**
	 * @param name the option's name
	 * @return the option, or <code>null</code> when there is none of that name
	 */
	public ServerOption getServerOption(String name) {
		return options.get(name);
	}

	@Override
	public String toString() {
		return options.toString();
	}

	/**
	 * One option's value.
	 */
	public static class ServerOption {

		private Object value = null;

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}
}
