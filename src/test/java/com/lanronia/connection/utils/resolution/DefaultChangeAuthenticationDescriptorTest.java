/*
 * Commits descriptors and checks three places: the ServerIdentifier's fields, its ConnectionDef
 * properties, and the options read back through the singleton server manager. It also checks the
 * model change events that commit fires. The constructor adds a listener to the singleton
 * ETExplorerManager that collects events into this instance's list. That list therefore holds only
 * events fired after the test instance was built.
 */
package com.lanronia.connection.utils.resolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.ETDatasourceImpl;
import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.common.datasource.core.support.IETModelChangeEvent;
import com.lanronia.dbconnection.ConnectionDef;
import com.lanronia.dbconnection.ConnectionDef.EnumLogonMode;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerManager;

import java.io.StringWriter;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

/**
 * What commit writes to the data source, its connection properties and its saved options.
 */
class DefaultChangeAuthenticationDescriptorTest {

	/**
	 * One in-memory server manager shared by every test; it rejects a second unique identifier
	 * under an alias it already holds, so each test uses its own alias.
	 */
	private static final ServerManager SERVERS = ETDatasourceManager.getInstance().getServerManager();

	/**
	 * Copy-on-write because listeners run on whichever thread fires the event.
	 */
	private final List<IETModelChangeEvent> events = new CopyOnWriteArrayList<IETModelChangeEvent>();

	DefaultChangeAuthenticationDescriptorTest() {
		ETExplorerManager.getInstance().addModelChangeListener(events::add);
	}

	@Test
	void commitsNormalModeAndDropsPasswordWithoutAutoConnect() {
		ServerIdentifier server = AuthenticationCallbackFactoryTest.server("normal", false);
		// Starts in SYSDBA with internal_logon set, so the test can see a switch to Normal remove
		// the property.
		server.setLogonMode(EnumLogonMode.SYSDBA);
		Properties properties = server.getConnectionDef().getConnectionProperties();
		properties.setProperty("internal_logon", "sysdba");
		DefaultChangeAuthenticationDescriptor descriptor = new DefaultChangeAuthenticationDescriptor(server);
		descriptor.setUserName("hr");
		// A null password becomes "" on the server and in the properties; without auto-connect no
		// DefaultPassword is saved, so it reads back null.
		descriptor.setPassword(null);
		// The mode is given by its displayed name "Normal"; it is expected to map to
		// EnumLogonMode.NORMAL and to be saved in lower case as "normal".
		descriptor.setLogonMode("Normal");
		descriptor.commit();

		assertEquals("hr", server.getUserName());
		assertEquals("", server.getPassword());
		assertEquals(EnumLogonMode.NORMAL, server.getLogonMode());
		assertEquals("hr", properties.getProperty("user"));
		assertEquals("", properties.getProperty("password"));
		assertFalse(properties.containsKey("internal_logon"));
		assertEquals("hr", saved(server, "DefaultUserId"));
		assertNull(saved(server, "DefaultPassword"));
		assertEquals("normal", saved(server, "DefaultAuthenticationMode"));
		assertEquals(Boolean.FALSE, saved(server, "AutoConnect"));
		// The first event's source is a data source wrapping the very server that was committed.
		assertSame(server, ((ETDatasourceImpl) events.get(0).getSource()).getData());
	}

	@Test
	void commitsSysdbaAndDefaultPasswordWithAutoConnect() {
		ServerIdentifier server = AuthenticationCallbackFactoryTest.server("sysdba", false);
		DefaultChangeAuthenticationDescriptor descriptor = new DefaultChangeAuthenticationDescriptor(server);
		descriptor.setLogonMode("SYSDBA");
		// With auto-connect on, the stored password "tiger" is saved as DefaultPassword.
		descriptor.setAutoConnect(true);
		descriptor.commit();

		assertEquals(EnumLogonMode.SYSDBA, server.getLogonMode());
		assertTrue(server.getAutoConnect());
		// SYSDBA mode puts internal_logon back, in lower case.
		assertEquals("sysdba", server.getConnectionDef().getConnectionProperties().getProperty("internal_logon"));
		assertEquals("tiger", saved(server, "DefaultPassword"));
		assertEquals("sysdba", saved(server, "DefaultAuthenticationMode"));
		assertEquals(Boolean.TRUE, saved(server, "AutoConnect"));
	}

	@Test
	void commitsTrustedConnectionWithoutConnectionDef() {
		// A null ConnectionDef means commit has no properties to write and must still save the
		// options.
		ServerIdentifier server = new ServerIdentifier("trusted", EnumServerType.ORACLE, "dbhost", 1521, null);
		server.setUserName("scott");
		DefaultChangeAuthenticationDescriptor descriptor = new DefaultChangeAuthenticationDescriptor(server);
		descriptor.setTrustedConnection(true);
		descriptor.commit();

		// Trusted connection is stored as the int 1, and the user name is cleared to "" on the
		// server and in the saved options.
		assertEquals(1, server.getTrustedConnection());
		assertEquals("", server.getUserName());
		assertEquals(Boolean.TRUE, saved(server, "TrustedConnection"));
		assertEquals("", saved(server, "DefaultUserId"));
	}

	@Test
	void duplicateNameIsLoggedAndNothingSavedOrCached() throws Exception {
		ServerIdentifier first = AuthenticationCallbackFactoryTest.server("twice", false);
		SERVERS.update(first, SERVERS.getServerOptions(first));
		ServerIdentifier second = new ServerIdentifier("twice", EnumServerType.DB2, "otherhost", 50000, new ConnectionDef());
		second.setUserName("db2inst1");
		StringWriter log = new StringWriter();
		Logger.getLogger(DefaultChangeAuthenticationDescriptor.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		new DefaultChangeAuthenticationDescriptor(second).commit();

		// commit is expected to catch the exception and log it at ERROR, not throw it.
		assertTrue(log.toString().startsWith("ERROR - A data source named twice already exists"), log.toString());
		// Nothing was saved for the second id, and no event was fired.
		assertNull(saved(second, "DefaultAuthenticationMode"));
		assertTrue(events.isEmpty());
	}

	/**
	 * Reads a copy of the saved options; an option that was never saved reads back null.
	 */
	private static Object saved(ServerIdentifier server, String option) {
		return SERVERS.getServerOptions(server).getServerOption(option).getValue();
	}
}
