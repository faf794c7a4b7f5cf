package com.lanronia.connection.tests;

import com.lanronia.example.ExampleApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.jupiter.api.Test;

/**
 * Runs each @Test method of {@link WorkbenchIT} on a running workbench, from a background
 * thread, and ends with the count of passed and failed tests; the exit code is 1 when one failed.
 */
public class TestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		return ExampleApplication.runWorkbench(() -> {
			int passed = 0;
			int failed = 0;
			for (Method test : WorkbenchIT.class.getDeclaredMethods()) {
				if (test.isAnnotationPresent(Test.class)) {
					try {
						test.setAccessible(true);
						test.invoke(new WorkbenchIT());
						passed++;
						System.out.println("passed: " + test.getName()); //$NON-NLS-1$
					} catch (InvocationTargetException e) {
						failed++;
						System.out.println("FAILED: " + test.getName()); //$NON-NLS-1$
						e.getCause().printStackTrace(System.out);
					}
				}
			}
			System.out.println(passed + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
			return failed == 0 ? EXIT_OK : Integer.valueOf(1);
		});
	}

	@Override
	public void stop() {
	}
}
