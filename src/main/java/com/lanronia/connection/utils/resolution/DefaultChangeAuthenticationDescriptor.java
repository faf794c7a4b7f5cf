/*
 * Holds an editable copy of one server's user name, password, logon mode, trusted-connection flag
 * and auto-connect flag, seeded from a ServerIdentifier. The setters are package-private and
 * change only this copy. Nothing reaches the server until commit runs. Commit pushes each value
 * into the identifier, into its connection properties when a ConnectionDef exists, and into the
 * server option list, then asks the server manager to update and caches the identifier it returns.
 */
package com.lanronia.connection.utils.resolution;

import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.db.ETLogonModeEnum;
import com.lanronia.dbconnection.ConnectionDef;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.ems.connection.authentication.IAuthenticationDescriptor;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;

/**
 * This class is responsible for updating the fields within a server. It's fields
 * are edited by the user and will typically be constructed from the ServerIdentifier
 * field it will be modifying.
 */
public class DefaultChangeAuthenticationDescriptor implements IAuthenticationDescriptor {

	private static final Logger LOG = Logger.getLogger( DefaultChangeAuthenticationDescriptor.class );
	/**
	 * Server option key under which commit stores the password while auto-connect is on.
	 */
	public static final String DEFAULTPASSWORD = "DefaultPassword";
	private String userName = null;
	private String password = null;
	/**
	 * Fallback used when the identifier reports no logon mode name.
	 */
	private String logonMode = ETLogonModeEnum.NORMAL.getName();
	private boolean isTrustedConnection = false;
	private ServerIdentifier serverId = null;
	private boolean isAutoConnect = false;

	public DefaultChangeAuthenticationDescriptor( ServerIdentifier serverId ) {
		Assert.isNotNull( serverId );
		
		this.userName = serverId.getUserName();
		this.password = serverId.getPassword();
		String curLogonString = serverId.getLogonMode().getName();
		this.logonMode = curLogonString == null ? this.logonMode : curLogonString;
		this.isAutoConnect = serverId.getAutoConnect();
		// The identifier stores the trusted flag as an int, and only the value 1 counts as
		// trusted.
		this.isTrustedConnection = serverId.getTrustedConnection() == 1;
		this.serverId = serverId;
	}

	/**
	 * Returns the currently set data source name
	 * 
	 * @return - the current data source name
	 */
	String getDatasourceName() {
		return serverId.getAlias();
	}
	
	/**
	 * @return returns the EnumServerType of the datasource
	 */
	EnumServerType getServerType() {
		return serverId.getServerType();
	}

	public String getUserName() {
		return userName;
	}

	void setUserName( String userName ) {
		this.userName = userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	void setPassword( String password ) {
		this.password = password;
	}

	public String getLogonMode() {
		return logonMode;
	}

	void setLogonMode( String logonMode ) {
		this.logonMode = logonMode;
	}

	public boolean isTrustedConnection() {
		return isTrustedConnection;
	}

	/**
	 * Turning trust on blanks both credentials to empty strings. Turning it off leaves them blank,
	 * so the caller must set them again.
	 */
	void setTrustedConnection( boolean isTrustedConnection ) {
		this.isTrustedConnection = isTrustedConnection;
		if (isTrustedConnection){
			this.userName=""; //$NON-NLS-1$
			this.password=""; //$NON-NLS-1$
		}
	}

	public boolean isAutoConnect() {
		return isAutoConnect;
	}

	void setAutoConnect( boolean isAutoConnect ) {
		this.isAutoConnect = isAutoConnect;
	}


	void commit() {
		ServerOptionList list = ETDatasourceManager.getInstance().getServerManager().getServerOptions(serverId);
		ConnectionDef conDef = serverId.getConnectionDef();
		// A null password is replaced by an empty string in this field too, so later reads of
		// getPassword also see "".
		password = password != null ? password : "";
		serverId.setPassword(password);
		if(conDef != null)
			serverId.getConnectionDef().getConnectionProperties().setProperty("password", password);
		// The default password is kept in the option list only for auto-connect; otherwise the
		// option is cleared to null so no password is stored.
		if (isAutoConnect) {
			list.getServerOption(DEFAULTPASSWORD).setValue(password);
		}
		else {
			list.getServerOption(DEFAULTPASSWORD).setValue(null);
		}
		serverId.setAutoConnect(isAutoConnect);
		list.getServerOption("AutoConnect").setValue(isAutoConnect);
		
		serverId.setUserName(userName);
		if(conDef != null)
			serverId.getConnectionDef().getConnectionProperties().setProperty("user", userName);
		list.getServerOption("DefaultUserId").setValue(userName);
		
		// Logon mode names are lowercased everywhere they are written. For example, "NORMAL" is
		// looked up and stored as "normal".
		serverId.setLogonMode(ConnectionDef.EnumLogonMode.get(logonMode.toLowerCase()));
		if(conDef != null){
			String il = "internal_logon"; 
			// In normal mode the internal_logon property is removed. Any other mode is written
			// there lowercased, so switching back to normal clears an earlier value.
			if (ConnectionDef.EnumLogonMode.NORMAL.toString().compareTo(logonMode.toLowerCase()) ==0 ){
				if(serverId.getConnectionDef().getConnectionProperties().containsKey(il))
						serverId.getConnectionDef().getConnectionProperties().remove(il);
			}else
				serverId.getConnectionDef().getConnectionProperties().setProperty(il, logonMode.toLowerCase());
		}
		list.getServerOption("DefaultAuthenticationMode").setValue(logonMode.toLowerCase());
		serverId.setTrustedConnection(isTrustedConnection ? 1 : 0);
		list.getServerOption("TrustedConnection").setValue(isTrustedConnection);
		
		try {
			// The manager returns a possibly new identifier, and that one is cached. This
			// descriptor keeps referring to the old one.
			ServerIdentifier newIdentifier = ETDatasourceManager.getInstance().getServerManager().update(serverId, list);
			ETDatasourceManager.getInstance().cacheDatasource( newIdentifier );
		} catch (DuplicateNameException e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
	}

}
