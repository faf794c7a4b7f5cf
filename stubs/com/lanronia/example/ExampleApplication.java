package com.lanronia.example;

import com.lanronia.common.datasource.core.ETDatasourceManager;
import com.lanronia.connection.utils.resolution.AuthenticationCallbackFactory;
import com.lanronia.connection.utils.resolution.AuthenticationCallbackFactory.AuthenticationType;
import com.lanronia.connection.utils.resolution.ConnectionUtil;
import com.lanronia.dbconnection.ConnectionDef;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.ems.connection.AcquireLicenseException;
import com.lanronia.ems.connection.LicenseService;
import com.lanronia.ems.connection.authentication.AuthenticationAbortedException;
import com.lanronia.ems.connection.authentication.IAuthenticationCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.log4j.BasicConfigurator;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Example, not part of the plug-in: it plays the product, whose connection code asks the plug-in
 * for credentials. In the GUI it starts the workbench and, once the window is up, connects to its
 * data sources from a background thread; with the argument -commandline it does the same without
 * a workbench.
 */
public class ExampleApplication implements IApplication {

	private static final ServerManager SERVERS = ETDatasourceManager.getInstance().getServerManager();

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// The product logs through log4j to the console.
		BasicConfigurator.configure();
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (Arrays.asList(args).contains("-commandline")) { //$NON-NLS-1$
			return play();
		}
		return runWorkbench(ExampleApplication::play);
	}

	@Override
	public void stop() {
	}

	/**
	 * Runs the workbench with an empty window and, once it is up, the work on a background thread;
	 * then closes the workbench.
	 * 
	 * @return the work's exit code
	 */
	public static Integer runWorkbench(final Callable<Integer> work) {
		final Display display = PlatformUI.createDisplay();
		final Integer[] exitCode = { Integer.valueOf(1) };
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {

				@Override
				public String getInitialWindowPerspectiveId() {
					return null;
				}

				@Override
				public void postStartup() {
					new Thread(() -> {
						try {
							exitCode[0] = work.call();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							display.asyncExec(() -> PlatformUI.getWorkbench().close());
						}
					}).start();
				}
			});
			return exitCode[0];
		} finally {
			display.dispose();
		}
	}

	private static Integer play() throws DuplicateNameException {
		final ServerIdentifier oracle = new ServerIdentifier("ORCL", EnumServerType.ORACLE, "localhost", 1521, new ConnectionDef()); //$NON-NLS-1$ //$NON-NLS-2$
		oracle.setUserName("scott"); //$NON-NLS-1$
		final ServerIdentifier db2 = new ServerIdentifier("SAMPLE", EnumServerType.DB2, "localhost", 50000, new ConnectionDef()); //$NON-NLS-1$ //$NON-NLS-2$
		db2.setUserName("db2inst1"); //$NON-NLS-1$
		save(oracle);
		save(db2);
		final IAuthenticationCallback callback = AuthenticationCallbackFactory.createAuthenticationCallback(AuthenticationType.DEFAULT);
		print("1. DEFAULT gave " + callback.getClass().getSimpleName(), oracle); //$NON-NLS-1$

		connect("2.", callback, oracle); //$NON-NLS-1$
		connect("3. again:", callback, oracle); //$NON-NLS-1$
		save(oracle);
		print("3. saved anew", oracle); //$NON-NLS-1$
		connect("3. after the change:", callback, oracle); //$NON-NLS-1$
		connect("4.", callback, db2); //$NON-NLS-1$

		try {
			LicenseService.acquireLicense(oracle.getAlias());
		} catch (AcquireLicenseException e) {
			ConnectionUtil.handleAcquireLicenseException(e, oracle.getAlias());
			System.out.println("5. reported: " + e.getMessage()); //$NON-NLS-1$
		}
		System.out.println("6. done"); //$NON-NLS-1$
		return EXIT_OK;
	}

	/**
	 * Connects as the product does: asks the callback, tries the connection, and on a failure
	 * drops the credentials and asks again with the failure as the cause.
	 */
	private static void connect(final String step, final IAuthenticationCallback callback, final ServerIdentifier server) {
		Throwable cause = null;
		for (int attempt = 0; attempt <= callback.getRecommendedRetryCount(); attempt++) {
			try {
				callback.resolveAuthenticationDescriptor(server, cause);
				print(step + " resolved user " + server.getUserName(), server); //$NON-NLS-1$
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(server.getHostName(), server.getPort()), 5000);
				}
				print(step + " connected to " + server.getHostName() + ":" + server.getPort(), server); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			} catch (AuthenticationAbortedException e) {
				print(step + " " + e.getMessage(), server); //$NON-NLS-1$
				return;
			} catch (IOException e) {
				cause = e;
				print(step + " connection failed: " + e.getMessage(), server); //$NON-NLS-1$
				callback.invalidateAuthenticationDescriptor(server);
			}
		}
	}

	private static void save(final ServerIdentifier server) throws DuplicateNameException {
		SERVERS.update(server, SERVERS.getServerOptions(server));
		ETDatasourceManager.getInstance().cacheDatasource(server);
	}

	private static void print(final String what, final ServerIdentifier server) {
		System.out.println(what + "\n   saved settings of " + server.getAlias() + ": " + SERVERS.getServerOptions(server)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
