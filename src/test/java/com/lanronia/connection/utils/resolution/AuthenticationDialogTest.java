/*
 * Opens AuthenticationDialog without blocking over a fresh shell and gathers every control in tree
 * order. The tests then drive the widgets directly and read the descriptor, checking how edits
 * reach it and which controls each server type or option enables. The text and check-box helpers
 * pick a control by its position among controls of its own kind.
 */
package com.lanronia.connection.utils.resolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The dialog's rules, opened without blocking over a shell; it needs a display (xvfb-run).
 */
class AuthenticationDialogTest {

	/**
	 * A new shell for each test instance; disposing it in closeShell also disposes the dialog
	 * shell opened over it.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * Filled by open in depth-first order, parents before children.
	 */
	private final List<Control> controls = new ArrayList<Control>();

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	@Test
	void oracleEditsGoToDescriptor() {
		DefaultChangeAuthenticationDescriptor descriptor = open(EnumServerType.ORACLE);
		// The first Combo in tree order is the logon mode selector.
		Combo logonMode = (Combo) controls.stream().filter(Combo.class::isInstance).findFirst().get();
		assertTrue(logonMode.isEnabled());
		assertTrue(checkBox(1).isEnabled());
		// With a null cause, no connection-failed label is shown.
		assertFalse(controls.stream().anyMatch(c -> c instanceof Label && ((Label) c).getText().equals(Messages.AuthenticationDialog_CONNECTION_FAILED_LABEL)));
		// The user name field starts with the server's stored user name.
		assertEquals("scott", text(0).getText());

		text(0).setText("hr");
		text(1).setText("secret");
		logonMode.select(1);
		// Setting a selection in code fires no Selection event in SWT, so the test fires one to
		// let the dialog pass the change on; the same goes for the check box below.
		logonMode.notifyListeners(SWT.Selection, null);
		checkBox(0).setSelection(true);
		checkBox(0).notifyListeners(SWT.Selection, null);
		// setText fires a Modify event, so the text edits reach the descriptor with no explicit
		// notify.
		assertEquals("hr", descriptor.getUserName());
		assertEquals("secret", descriptor.getPassword());
		// Index 1 of the combo is expected to be SYSDBA.
		assertEquals("SYSDBA", descriptor.getLogonMode());
		assertTrue(descriptor.isAutoConnect());
	}

	@Test
	void db2FixesLogonModeAndTrustedConnection() {
		open(EnumServerType.DB2);
		// For DB2 both the logon mode and trusted connection are expected to be fixed, so their
		// controls are disabled.
		assertFalse(controls.stream().filter(Combo.class::isInstance).findFirst().get().isEnabled());
		assertFalse(checkBox(1).isEnabled());
	}

	@Test
	void trustedConnectionClearsAndDisablesCredentials() {
		DefaultChangeAuthenticationDescriptor descriptor = open(EnumServerType.ORACLE);
		checkBox(1).setSelection(true);
		checkBox(1).notifyListeners(SWT.Selection, null);
		assertTrue(descriptor.isTrustedConnection());
		// Choosing trusted connection empties the user name in the descriptor and the password
		// field, and disables both fields and auto-connect.
		assertEquals("", descriptor.getUserName());
		assertEquals("", text(1).getText());
		assertFalse(text(0).isEnabled());
		assertFalse(text(1).isEnabled());
		assertFalse(checkBox(0).isEnabled());
	}

	private DefaultChangeAuthenticationDescriptor open(EnumServerType type) {
		// No ConnectionDef; the dialog is expected to open without one.
		ServerIdentifier server = new ServerIdentifier("dialog", type, "dbhost", 1521, null);
		server.setUserName("scott");
		DefaultChangeAuthenticationDescriptor descriptor = new DefaultChangeAuthenticationDescriptor(server);
		AuthenticationDialog dialog = new AuthenticationDialog(shell, descriptor, null);
		// Non-blocking, so open returns at once and the test can work the widgets on this thread
		// without running an event loop.
		dialog.setBlockOnOpen(false);
		dialog.open();
		collect(dialog.getShell());
		return descriptor;
	}

	private void collect(Composite parent) {
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				collect((Composite) child);
			}
		}
	}

	/** 0 is the user name, 1 the password. */
	private Text text(int index) {
		// Index past the number of text fields throws IndexOutOfBoundsException.
		return (Text) controls.stream().filter(Text.class::isInstance).toList().get(index);
	}

	/** 0 is auto-connect, 1 trusted connection. */
	private Button checkBox(int index) {
		// The SWT.CHECK style bit tells check boxes from the OK and Cancel push buttons.
		return (Button) controls.stream().filter(c -> c instanceof Button && (c.getStyle() & SWT.CHECK) != 0).toList().get(index);
	}
}
