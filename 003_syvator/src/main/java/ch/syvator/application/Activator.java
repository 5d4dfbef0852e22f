/*
 * Loads the license manager's singleton when the bundle starts, then sets up HTTP credentials for
 * downloads in two ways. They are stored in the Eclipse secure-preferences node used by p2 for the
 * download host, and a JVM-wide default Authenticator is installed that answers with them.
 * Stopping the bundle clears the default Authenticator for the whole JVM.
 */
package ch.syvator.application;

import ch.syvator.application.license.internal.LicenseManager;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

	private static Logger log = LoggerFactory.getLogger(Activator.class);

	public void start(BundleContext context) throws Exception {
		// pre-load Syvator license
		LicenseManager.getInstance();
		registerHttpAuthentication();
	}

	public void stop(BundleContext context) throws Exception {
		Authenticator.setDefault(null);
	}

	/**
	 * Register the HTTP Authenticator for the Syvator Download URL
	 */
	private void registerHttpAuthentication() {
		final String USERNAME = "Syvator_3.0";
		final char[] PASSWORD = new char[] { 'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E' };
		try {
			ISecurePreferences secPref =
				SecurePreferencesFactory.getDefault().node("org.eclipse.equinox.p2.repository/download.vendor.example");
			secPref.put("username", USERNAME, false);
			// The last argument asks secure storage to encrypt the password; the username is
			// stored unencrypted.
			secPref.put("password", new String(PASSWORD), true);
		} catch (StorageException e) {
			// A storage failure is only logged, so the Authenticator below is still registered.
			log.error("Error initializing secure preferences", e);
		}

		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// Returns the same credentials for every request, because it never checks the
				// requesting host or scheme.
				return new PasswordAuthentication(USERNAME, PASSWORD);
			}
		});
	}
}
