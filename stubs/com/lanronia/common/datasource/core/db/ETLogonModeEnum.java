package com.lanronia.common.datasource.core.db;

/**
 * Stand-in for the product's ETLogonModeEnum, which can't be had: the logon modes by the names the
 * user sees.
 */
public enum ETLogonModeEnum {
	NORMAL("Normal"), SYSDBA("SYSDBA"), SYSOPER("SYSOPER"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final String name;

	ETLogonModeEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
