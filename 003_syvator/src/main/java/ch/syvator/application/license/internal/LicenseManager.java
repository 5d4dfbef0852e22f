/*
 * Lazily created singleton that caches the last verified license. It locates the license file from
 * a system property or the writable user directory. On request it runs a UI command to fetch a
 * fresh file, reloads only when the file's modification time is newer than the last load, and
 * copies the license's key=value lines into system properties. One retry counter, kept for the
 * instance's lifetime, caps the recursive re-fetches that happen when the file is unreadable or
 * fails to load.
 */
package ch.syvator.application.license.internal;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.jdt.Nullable;
import ch.syvator.application.SyvatorDesk;
import ch.syvator.application.constants.SyvatorSystemPropertyConstants;
import ch.syvator.licenses.SyvatorLicense;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManager {

	private static Logger log = LoggerFactory.getLogger(LicenseManager.class);

	private static LicenseManager instance = null;

	private SyvatorLicense license = null;
	/**
	 * Zero means nothing has been loaded yet, so the first readable file always loads.
	 */
	private long licenseFileLastModified = 0;

	/**
	 * Incremented before each recursive re-fetch and never reset. So at most two such re-fetches
	 * happen over the instance's lifetime.
	 */
	private int retryCount = 0;

	public static LicenseManager getInstance(){
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}

	/**
	 * Returns the cached license, which may be null or stale when loading fails.
	 */
	public @Nullable SyvatorLicense getLicense(boolean forceUpdate){

		String altLicFileString = System.getProperty(SyvatorSystemPropertyConstants.LICENSE_FILE);
		File licenseFile;

		if (altLicFileString == null) {
			licenseFile = new File(CoreHub.getWritableUserDir(), "license.xml"); //$NON-NLS-1$
		} else {
			licenseFile = new File(altLicFileString);
		}

		if (forceUpdate) {
			// Without a cached license the fetch command runs with no parameters. Otherwise it
			// gets the current license's MIS API key.
			Map<String, String> properties = null;
			if (license != null) {
				properties = new HashMap<String, String>();
				properties.put(SyvatorDesk.COMMAND_FETCH_PARAMETER_FETCH_API_KEY,
					license.getOwnerData().getMisApiKey());
			}
			SyvatorDesk.executeUiCommand(SyvatorDesk.COMMAND_FETCH_CURRENT_LICENSE, properties);
		}

		if (!licenseFile.canRead()) {
			// Example: an unreadable file with retryCount 0 becomes 1 and recurses. The next call
			// still finds it unreadable, goes to 2 and recurses again. The third call logs the
			// error and returns the cache, and the outer calls then go on below.
			if (retryCount >= 2) {
				logErrorOnLicense(new IOException("License file not readable " + licenseFile)); //$NON-NLS-1$
				return license;
			}

			log.debug("License file not readable " + licenseFile); //$NON-NLS-1$
			retryCount++;
			// re-fetch the license file
			getLicense(true);
		}

		// Checked again because a nested re-fetch may have produced the file. If a nested call
		// already loaded it, the timestamp test skips loading it twice.
		if (licenseFile.canRead()) {
			if (licenseFile.lastModified() > licenseFileLastModified) {
				log.debug("Updating license information from file " + licenseFile); //$NON-NLS-1$
				try {
					this.license = LicenseHelper.verifyAndUnmarshallLicenseFile(licenseFile);
					setLicenseProvidedSystemProperties();
					// The timestamp is stored only after loading and the property step finish
					// without throwing, so a failed file is tried again next time.
					licenseFileLastModified = licenseFile.lastModified();
				} catch (Exception e) {
					if (retryCount >= 2) {
						logErrorOnLicense(e);
						return license;
					}
					log.debug("[LICENSE ERROR] Error on license update, re-fetching. count:" + retryCount, e); //$NON-NLS-1$
					retryCount++;
					getLicense(true);
				}
			}
		} else {
			log.error("No license file found after executing FetchCurrentUserLicense"); //$NON-NLS-1$
		}

		return license;
	}

	private void setLicenseProvidedSystemProperties(){
		// Each line must look like key=value. Splitting stops at the first '=', so "a=b=c" sets a
		// to "b=c". Lines without '=' are skipped, and existing properties are overwritten.
		String systemPropertiesString = license.getOwnerData().getSystemProperties();
		if (systemPropertiesString != null) {
			String[] sysPropertylines = systemPropertiesString.split("\\r?\\n");
			for (String line : sysPropertylines) {
				if (line.contains("=")) {
					String[] split = line.split("=", 2);
					if (split.length == 2) {
						String property = System.getProperty(split[0]);
						if (property == null) {
							log.info("Setting system property [" + line + "]");
							System.setProperty(split[0], split[1]);
						} else {
							log.info("Overwriting system property [" + line + "]");
							System.setProperty(split[0], split[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * The error goes to the logger and also to standard output and the standard error stack trace.
	 */
	private void logErrorOnLicense(Exception e){
		log.error("[LICENSE ERROR]  Error in license file", e); //$NON-NLS-1$
		log.error("[LICENSE ERROR]  Current license is " + license); //$NON-NLS-1$
		System.out.println("[LICENSE ERROR]  Error in license file"); //$NON-NLS-1$
		e.printStackTrace();
	}
}
