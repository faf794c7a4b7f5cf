/*
 * Drives the authentication callback and the licence report through real dialogs on a running
 * workbench. Each test queues user names in ANSWERS and then calls the code under test, which
 * opens a dialog. The UI-thread poller started in the static block finds each visible dialog. It
 * records the dialog's title, label texts and image into the static fields, fills the first two
 * text fields and presses OK or Cancel. The tests then check the returned descriptor, the options
 * read back through the server manager, and what the dialog showed. The poller and the recorded
 * fields are static, so the tests rely on running one after another, as TestApplication's loop
 * runs them.
 */
package com.lanronia.connection.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.connection.utils.ConnectionUtilsImageRegistry;
import com.lanronia.connection.utils.resolution.AuthenticationCallbackFactory;
import com.lanronia.connection.utils.resolution.AuthenticationCallbackFactory.AuthenticationType;
import com.lanronia.connection.utils.resolution.AuthenticationDialog;
import com.lanronia.connection.utils.resolution.ConnectionUtil;
import com.lanronia.connection.utils.resolution.DefaultChangeAuthenticationCallback;
import com.lanronia.connection.utils.resolution.DefaultChangeAuthenticationDescriptor;
import com.lanronia.dbconnection.ConnectionDef;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.ems.connection.AcquireLicenseException;
import com.lanronia.ems.connection.authentication.AuthenticationAbortedException;
import com.lanronia.ems.connection.authentication.IAuthenticationCallback;
import com.lanronia.ems.connection.authentication.IAuthenticationDescriptor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The tests that need a running workbench, run by {@link TestApplication} from a background thread.
 * A poller on the UI thread answers each dialog that opens, with the next queued user name and
 * password (OK), or with Cancel when none is queued, and keeps what the dialog showed.
 */
class WorkbenchIT {

	/**
	 * Read while the class initializes, so the class must first load while a workbench runs;
	 * otherwise PlatformUI.getWorkbench throws.
	 */
	private static final Display DISPLAY = PlatformUI.getWorkbench().getDisplay();

	/**
	 * One user name per dialog, taken in order; a concurrent queue because tests add on the
	 * background thread while the poller polls on the UI thread.
	 */
	private static final Queue<String> ANSWERS = new ConcurrentLinkedQueue<String>();

	/**
	 * Title of the last dialog answered; volatile because the UI thread writes it and the test
	 * thread reads it.
	 */
	private static volatile String title;

	/**
	 * Texts of every label in the last dialog answered, in widget-tree order; each answer clears
	 * and refills it.
	 */
	private static final List<String> LABELS = new ArrayList<String>();

	/**
	 * Last non-null label image of the last dialog answered, or null when none of its labels had
	 * one.
	 */
	private static volatile Image icon;

	static {
		// asyncExec moves the poller onto the UI thread, since this initializer may run on
		// TestApplication's background thread.
		DISPLAY.asyncExec(new Runnable() {
			@Override
			public void run() {
				// Re-armed before any dialog is handled, so polling every 50 ms goes on even if
				// answering one dialog throws.
				DISPLAY.timerExec(50, this);
				for (Shell shell : DISPLAY.getShells()) {
					// JFace stores the dialog object as its shell's data, so this skips the
					// workbench window and other plain shells; a dialog that is not yet visible is
					// answered on a later tick.
					if (shell.getData() instanceof Dialog && shell.isVisible()) {
						answer(shell);
					}
				}
			}
		});
	}

	/**
	 * TestApplication builds a new WorkbenchIT for each test, so each test starts with a fresh
	 * callback.
	 */
	private final IAuthenticationCallback callback = new DefaultChangeAuthenticationCallback();

	/**
	 * Clears the queue so names left by a test that failed early can't answer the next test's
	 * dialogs.
	 */
	WorkbenchIT() {
		ANSWERS.clear();
	}

	@Test
	void asksFromBackgroundThreadAndCommits() throws Exception {
		ServerIdentifier server = server("background");
		ANSWERS.add("hr");
		// The server has auto-connect off, so a dialog opens; the poller types "hr" and
		// "hr-password" and presses OK.
		IAuthenticationDescriptor descriptor = callback.resolveAuthenticationDescriptor(server, null);
		assertEquals("hr", user(descriptor));
		assertEquals("hr-password", descriptor.getPassword());
		assertEquals("hr", saved(server, "DefaultUserId"));
		assertEquals("hr-password", server.getConnectionDef().getConnectionProperties().getProperty("password"));
	}

	@Test
	void asksFromUiThread() {
		ServerIdentifier server = server("ui");
		ANSWERS.add("ui");
		IAuthenticationDescriptor[] result = new IAuthenticationDescriptor[1];
		// syncExec runs the resolution on the UI thread; the poller's timer still fires there,
		// because the modal dialog runs its own event loop.
		DISPLAY.syncExec(() -> {
			try {
				result[0] = callback.resolveAuthenticationDescriptor(server, null);
			} catch (AuthenticationAbortedException e) {
				// result stays null and fails below
			}
		});
		assertEquals("ui", user(result[0]));
		assertEquals("ui", saved(server, "DefaultUserId"));
	}

	@Test
	void reusesCacheUntilInvalidatedOrChanged() throws Exception {
		ServerIdentifier server = server("cache");
		ANSWERS.add("first");
		IAuthenticationDescriptor first = callback.resolveAuthenticationDescriptor(server, null);
		// Nothing is queued: a dialog would be cancelled and throw.
		assertSame(first, callback.resolveAuthenticationDescriptor(server, null));

		// Invalidating drops the cached descriptor, so the next resolve opens a dialog, which
		// takes "second".
		callback.invalidateAuthenticationDescriptor(server);
		ANSWERS.add("second");
		assertEquals("second", user(callback.resolveAuthenticationDescriptor(server, null)));

		// The change event reaches the listener that Activator.start registered.
		ETDatasourceManager.getInstance().cacheDatasource(server);
		ANSWERS.add("third");
		assertEquals("third", user(callback.resolveAuthenticationDescriptor(server, null)));
	}

	@Test
	void cancelThrowsAndCachesNothing() throws Exception {
		ServerIdentifier server = server("cancel");
		// Nothing is queued, so the poller presses Cancel; the abort message is expected to name
		// the host "dbhost".
		AuthenticationAbortedException e = assertThrows(AuthenticationAbortedException.class, () -> callback.resolveAuthenticationDescriptor(server, null));
		assertTrue(e.getMessage().contains("dbhost"), e.getMessage());
		// A data source that was never saved reads back with its options unset, so the null shows
		// that Cancel committed nothing.
		assertEquals(null, saved(server, "DefaultUserId"));
		ANSWERS.add("after");
		// Cancel left nothing cached, so a dialog opens again and takes "after".
		assertEquals("after", user(callback.resolveAuthenticationDescriptor(server, null)));
	}

	@Test
	void causeShowsFailureAndErrorIcon() throws Exception {
		ANSWERS.add("cause");
		// With a cause, the dialog is expected to show the failure label, the cause's message and
		// the error image.
		callback.resolveAuthenticationDescriptor(server("cause"), new ConnectException("Connection refused"));
		assertEquals("Log On to cause", title);
		assertTrue(LABELS.contains("The connection failed:"), LABELS.toString());
		assertTrue(LABELS.contains("Connection refused"), LABELS.toString());
		assertNotNull(icon);
		// assertSame checks for the very image instance the registry hands out, not just an equal
		// one.
		assertSame(ConnectionUtilsImageRegistry.getImage(ConnectionUtilsImageRegistry.ICON_ERROR), icon);
	}

	@Test
	void defaultGivesDialogCallback() {
		// With a workbench running, DEFAULT gives the dialog callback; without one it gives the
		// headless callback.
		assertInstanceOf(DefaultChangeAuthenticationCallback.class, AuthenticationCallbackFactory.createAuthenticationCallback(AuthenticationType.DEFAULT));
	}

	@Test
	void licenceFailureOpensErrorDialog() {
		// Nothing is queued, but this dialog is not an AuthenticationDialog, so the poller types
		// nothing and presses OK to close it.
		ConnectionUtil.handleAcquireLicenseException(new AcquireLicenseException("no licence left"), "ORCL");
		assertEquals("Failed to acquire a license for ORCL", title);
		assertTrue(LABELS.contains("no licence left"), LABELS.toString());
	}

	/**
	 * The fresh ConnectionDef gives commit a property set to write the user and password into.
	 */
	private static ServerIdentifier server(String alias) {
		return new ServerIdentifier(alias, EnumServerType.ORACLE, "dbhost", 1521, new ConnectionDef());
	}

	/**
	 * getServerOptions returns a copy, so reading here can't change what is saved.
	 */
	private static Object saved(ServerIdentifier server, String option) {
		return ETDatasourceManager.getInstance().getServerManager().getServerOptions(server).getServerOption(option).getValue();
	}

	/**
	 * Assumes the dialog callback's descriptor type; any other type throws ClassCastException.
	 */
	private static String user(IAuthenticationDescriptor descriptor) {
		return ((DefaultChangeAuthenticationDescriptor) descriptor).getUserName();
	}

	/**
	 * Keeps what the dialog shows, types the next queued answer and presses OK, or presses Cancel
	 * on an authentication dialog when nothing is queued.
	 */
	private static void answer(Shell shell) {
		List<Control> controls = new ArrayList<Control>();
		collect(shell, controls);
		title = shell.getText();
		LABELS.clear();
		// Reset before the refill, so a dialog without an image doesn't keep an earlier dialog's
		// icon.
		icon = null;
		List<Text> texts = new ArrayList<Text>();
		for (Control control : controls) {
			if (control instanceof Label) {
				LABELS.add(((Label) control).getText());
				// Labels without an image leave the icon as it is, so the last labelled image
				// wins.
				icon = ((Label) control).getImage() != null ? ((Label) control).getImage() : icon;
			} else if (control instanceof Text) {
				texts.add((Text) control);
			}
		}
		String user = ANSWERS.poll();
		if (user != null) {
			// Expects at least two text fields, user name first and password second; for "hr" the
			// password typed is "hr-password".
			texts.get(0).setText(user);
			texts.get(1).setText(user + "-password");
		}
		// Queued name: OK. Nothing queued on an authentication dialog: Cancel. Nothing queued on
		// any other dialog, such as the licence error: OK.
		int button = user == null && shell.getData() instanceof AuthenticationDialog ? IDialogConstants.CANCEL_ID : IDialogConstants.OK_ID;
		for (Control control : controls) {
			// JFace keeps each button's id as an Integer in the button's data; a Selection event
			// on that button acts as a click, and the return makes it one press per dialog.
			if (Integer.valueOf(button).equals(control.getData())) {
				control.notifyListeners(SWT.Selection, null);
				return;
			}
		}
	}

	/**
	 * Depth-first with each parent before its children, which gives the order that answer's text
	 * and label indices rely on.
	 */
	private static void collect(Composite parent, List<Control> controls) {
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				collect((Composite) child, controls);
			}
		}
	}
}
