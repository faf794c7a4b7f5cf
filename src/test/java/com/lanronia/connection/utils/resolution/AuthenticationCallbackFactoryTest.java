/*
 * Checks which callback the factory gives, and how the callbacks and the licence report behave
 * with no workbench running, so the code takes its command-line paths. The servers come from the
 * shared server helper, which stores user "scott" and password "tiger".
 * DefaultChangeAuthenticationDescriptorTest builds its servers with the same helper.
 */
package com.lanronia.connection.utils.resolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.connection.utils.resolution.AuthenticationCallbackFactory.AuthenticationType;
import com.lanronia.dbconnection.ConnectionDef;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.ems.connection.AcquireLicenseException;
import com.lanronia.ems.connection.authentication.IAuthenticationCallback;
import com.lanronia.ems.connection.authentication.IAuthenticationDescriptor;

import java.io.StringWriter;
import java.net.ConnectException;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

/**
 * The callbacks and the licence report without a workbench, as on the product's command line.
 */
class AuthenticationCallbackFactoryTest {

	@Test
	void createsEachTypeAndRefusesNull() {
		assertInstanceOf(DefaultChangeAuthenticationCallback.class, AuthenticationCallbackFactory.createAuthenticationCallback(AuthenticationType.VIEW));
		assertInstanceOf(DefaultHeadlessAuthenticationCallback.class, AuthenticationCallbackFactory.createAuthenticationCallback(AuthenticationType.HEADLESS));
		// No workbench runs here, so DEFAULT is the command line's callback.
		assertInstanceOf(DefaultHeadlessAuthenticationCallback.class, AuthenticationCallbackFactory.createAuthenticationCallback(AuthenticationType.DEFAULT));
		// A null type is refused with ETRuntimeException, and string concatenation puts "null" at
		// the end of the message.
		ETRuntimeException e = assertThrows(ETRuntimeException.class, () -> AuthenticationCallbackFactory.createAuthenticationCallback(null));
		assertEquals("Invalid authentication callback type: null", e.getMessage());
	}

	@Test
	void headlessGivesStoredValuesWithoutPrompt() throws Exception {
		ServerIdentifier server = server("headless", false);
		IAuthenticationCallback callback = AuthenticationCallbackFactory.createAuthenticationCallback(AuthenticationType.HEADLESS);
		// Even with a cause, the headless callback returns the stored values and never prompts,
		// though auto-connect is off.
		IAuthenticationDescriptor descriptor = callback.resolveAuthenticationDescriptor(server, new ConnectException("refused"));
		assertEquals("tiger", descriptor.getPassword());
		assertEquals("scott", ((DefaultChangeAuthenticationDescriptor) descriptor).getUserName());
		// The headless callback recommends exactly one retry.
		assertEquals(1, callback.getRecommendedRetryCount());
	}

	@Test
	void dialogCallbackAutoConnectsWithStoredValues() throws Exception {
		// Without a cause no dialog opens, so this needs no workbench.
		IAuthenticationDescriptor descriptor = new DefaultChangeAuthenticationCallback().resolveAuthenticationDescriptor(server("auto", true), null);
		// With auto-connect on and no cause, the stored descriptor comes straight back without a
		// prompt.
		DefaultChangeAuthenticationDescriptor stored = (DefaultChangeAuthenticationDescriptor) descriptor;
		assertEquals("tiger", stored.getPassword());
		assertTrue(stored.isAutoConnect());
		assertFalse(stored.isTrustedConnection());
	}

	@Test
	void licenceFailureIsLoggedOnCommandLine() {
		StringWriter log = new StringWriter();
		// The appender captures ConnectionUtil's log; SimpleLayout writes "LEVEL - message", so
		// the assertion shows the failure was logged at ERROR instead of shown in a dialog.
		Logger.getLogger(ConnectionUtil.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		ConnectionUtil.handleAcquireLicenseException(new AcquireLicenseException("no licence left"), "ORCL");
		assertEquals("ERROR - no licence left", log.toString().trim());
	}

	/**
	 * Package-private so the descriptor tests can build the same server; each call makes a new
	 * ServerIdentifier with a new ConnectionDef, and the alias keeps saved options apart.
	 */
	static ServerIdentifier server(String alias, boolean autoConnect) {
		ServerIdentifier server = new ServerIdentifier(alias, EnumServerType.ORACLE, "dbhost", 1521, new ConnectionDef());
		server.setUserName("scott");
		server.setPassword("tiger");
		server.setAutoConnect(autoConnect);
		return server;
	}
}
