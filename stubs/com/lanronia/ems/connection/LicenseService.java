package com.lanronia.ems.connection;

/**
 * Stand-in for the product's licence server, which can't be had: it refuses every licence.
 */
public final class LicenseService {

	private LicenseService() {
	}

	/**
	 * @param systemName the system a licence is asked for
	 * @throws AcquireLicenseException always
	 */
	public static void acquireLicense(String systemName) throws AcquireLicenseException {
		throw new AcquireLicenseException("The licence server refused a licence for " + systemName); //$NON-NLS-1$
	}
}
