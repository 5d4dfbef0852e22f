/*
 * Starts the application only after three checks pass: usage conditions accepted (unless a system
 * property skips this), a license loaded, and this bundle signed by a known distribution
 * certificate. Any failure shows an error dialog and returns EXIT_OK instead of calling
 * Desk.start. It also writes identifiers to the local config and runs a UI command's default
 * handler by id. It hands out the user license only to callers whose bundle passes the same
 * signature check.
 */
package ch.syvator.application;

import ch.elexis.core.application.Desk;
import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.data.interfaces.events.MessageEvent;
import ch.elexis.core.jdt.Nullable;
import ch.syvator.application.license.internal.LicenseManager;
import ch.syvator.licenses.License;
import ch.syvator.licenses.SyvatorLicense;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyvatorDesk extends Desk {

	/**
	 * The main download URL for Syvator objects.
	 */
	public static final String MAIN_DOWNLOAD_URL = "https://download.vendor.example/app/";

	/**
	 * The syvator license file name
	 */
	public static final String LICENSE_FILE_NAME = "license.xml";

	public static final String PREFERENCE_MAIN_NODE = "SyvatorDesk";

	/**
	 * The user is required to accept the Syvator usage condition once
	 */
	public static final String PREFERENCE_VAL_USAGE_CONDITION_ACCEPTED = "usageConditionAccepted";

	/**
	 * Time when the user accepted the usage condition
	 */
	public static final String PREFERENCE_VAL_USAGE_CONDITION_ACC_DATE = "usageConditionAcceptanceDate";

	/**
	 * Command to check if there is a new license file
	 */
	public static String COMMAND_FETCH_CURRENT_LICENSE =
		"ch.syvator.application.command.FetchCurrentLicense";

	/**
	 * Command parameter for fetching api key
	 */
	public static String COMMAND_FETCH_PARAMETER_FETCH_API_KEY = "fetchApiKey";

	public static final String LICENSE_ERROR = "[LICENSE ERROR] ";

	private static Logger log = LoggerFactory.getLogger(SyvatorDesk.class);

	/**
	 * askForUsageConditionAcceptance reads the acceptance flag back from this node after running
	 * the acceptance command, so that flag decides the outcome.
	 */
	private static Preferences localPreferences = ConfigurationScope.INSTANCE.getNode(PREFERENCE_MAIN_NODE);

	/**
	 * Holds symbolic names already logged as signed, so the debug line appears once per bundle.
	 */
	private static HashSet<String> loggedEntries = new HashSet<String>();

	/**
	 * When set, only signed bundles may retrieve the user license.
	 */
	public static final boolean LOCKDOWN = true;

	/**
	 * Each check returns early on failure, so super.start runs only after all three pass; the
	 * property skips the dialog only for the exact lowercase string "true".
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception{
		// If the property usageConditionAccepted = true, the agreement dialog will not be shown
		if (System.getProperty("usageConditionAccepted", "").equals("true")) {
			LoggerFactory.getLogger(SyvatorDesk.class).info("UsageConditionAcceptanceDialog skipped via property usageConditionAccepted");	
		} else {
			// lets ask for usage terms agreement
			boolean accepted = askForUsageConditionAcceptance();
			if (!accepted) {
				return licenseErrorWithApplicationExit("Usage condition not accepted.");
			}
		}

		// obtain Syvator license
		SyvatorLicense license = LicenseManager.getInstance().getLicense(false);
		// Null means no license could be obtained; the dialog points to the log for details.
		if (license == null) {
			return licenseErrorWithApplicationExit("License error, please see log file.");
		}

		// lets check if the Syvator Application is signed with a known certificate
		boolean appIsValid = verifyBundleSignature(FrameworkUtil.getBundle(SyvatorDesk.class));
		if (!appIsValid) {
			return licenseErrorWithApplicationExit(
				"Invalid Syvator Application, failed signature verification.");
		}
		return super.start(context);
	};

	@Override
	protected void initIdentifiers(){
		super.initIdentifiers();
		CoreHub.localCfg.set("software/oid", "2.16.756.5.30.1.164");
		SyvatorLicense license = LicenseManager.getInstance().getLicense(false);
		if (license != null) {
			CoreHub.localCfg.set("syvator/projectid", license.getOwnerData().getProjectId());
			CoreHub.localCfg.flush();
		}
	}

	/**
	 * Check for cached acceptance, if not found, show the dialog.
	 * 
	 * @return whether the usage condition has been accepted
	 */
	private boolean askForUsageConditionAcceptance(){
		boolean usageConditionAccepted = localPreferences.getBoolean(PREFERENCE_VAL_USAGE_CONDITION_ACCEPTED, false);
		// A stored acceptance skips the dialog on later starts.
		if (usageConditionAccepted) {
			return true;
		}
		executeUiCommand("ch.syvator.application.command.AskForLicenseAcceptance", null);
		return localPreferences.getBoolean(PREFERENCE_VAL_USAGE_CONDITION_ACCEPTED, false);
	}

	/**
	 * Execute the UI command with the provided command Id.
	 * 
	 * @return true if a handler for the command was found and executed
	 */
	@SuppressWarnings({
		"unchecked", "rawtypes"
	})
	public static boolean executeUiCommand(String commandId, Map parameters){
		// Scans every contribution to org.eclipse.ui.commands for a case-insensitive id match,
		// builds its defaultHandler, and runs it with the given parameters. Null parameters become
		// an empty map. It returns true on the first handler that runs without an exception.
		IExtensionRegistry ir = Platform.getExtensionRegistry();
		IExtensionPoint iep = ir.getExtensionPoint("org.eclipse.ui.commands");
		IConfigurationElement[] ieps = iep.getConfigurationElements();
		for (IConfigurationElement iConfigurationElement : ieps) {
			String id = iConfigurationElement.getAttribute("id");
			if (id.equalsIgnoreCase(commandId)) {
				try {
					log.trace("Calling " + commandId + " from "
						+ iConfigurationElement.getContributor());
					AbstractHandler handler = (AbstractHandler) iConfigurationElement.createExecutableExtension("defaultHandler");
					if (parameters == null) {
						parameters = Collections.EMPTY_MAP;
					}
					// The event carries no command, trigger or application context, so handlers
					// can rely only on the parameter map.
					ExecutionEvent ev = new ExecutionEvent(null, parameters, null, null);
					handler.execute(ev);
					return true;
				} catch (CoreException | ExecutionException e) {
					// After a failure the loop keeps scanning, so a later element with the same id
					// can still succeed.
					MessageEvent.fireError("Exception", e.getLocalizedMessage());
					log.error("Error executing command " + commandId, e);
				}
			}
		}
		// Reached both when nothing matched and when every matching handler threw.
		log.warn("No ui.commands extension point found that provides command " + commandId);
		return false;
	}

	/**
	 * Signer chains from the bundle are keyed by signer certificate, so this looks up the chain
	 * for a known certificate, first the 05 one, then the 04 one. It passes when that chain is
	 * non-empty.
	 */
	private static boolean verifyBundleSignature(Bundle bundle){
		Map<X509Certificate, List<X509Certificate>> signerCerts =
			bundle.getSignerCertificates(Bundle.SIGNERS_ALL);
		try {
			List<X509Certificate> certList = signerCerts.get(SyvatorCertificate.getSyvatorCerts().get(0));
			if (certList == null) {
				log.warn("Falling back to check for deprecated signature ...");
				certList = signerCerts.get(SyvatorCertificate.getSyvatorCerts().get(1));
			}
			if (certList != null && certList.size() > 0) {
				if (!loggedEntries.contains(bundle.getSymbolicName())) {
					log.debug(bundle.getSymbolicName() + " signed off by "
						+ certList.get(0).getIssuerDN().getName());
					loggedEntries.add(bundle.getSymbolicName());
				}
				return true;
			} else {
				// The new Throwable puts the caller's stack trace into the log.
				log.error("Could not verify bundle signature", new Throwable());
			}
		} catch (CertificateException | IOException e) {
			// Certificate loading errors show the error dialog here, and the method still returns
			// false.
			licenseErrorWithApplicationExit(
				"verifyLicenseSignature failed on bundle " + bundle.getSymbolicName(), e);
		}
		return false;
	}

	/**
	 * Prints to stdout and logs, then opens a modal error dialog. It returns EXIT_OK, which start
	 * passes back so the application ends without an error code.
	 */
	private static Object licenseErrorWithApplicationExit(String string, Exception e){
		System.out.println(LICENSE_ERROR + string);
		if (e == null) {
			log.error(LICENSE_ERROR + string);
		} else {
			log.error(LICENSE_ERROR + string, e);
			e.printStackTrace();
		}
		// getActiveShell can return null, and the dialog then opens without a parent.
		Shell shell = PlatformUI.createDisplay().getActiveShell();
		MessageDialog.openError(shell, LICENSE_ERROR, string);
		return IApplication.EXIT_OK;
	}

	private static Object licenseErrorWithApplicationExit(String string){
		return licenseErrorWithApplicationExit(string, null);
	}

	@Nullable
	public static SyvatorLicense getSyvatorUserLicense(Class<?> clazz){
		boolean valid = true;
		if (LOCKDOWN) {
			// check if bundle has been signed for Syvator
			valid = verifyBundleSignature(FrameworkUtil.getBundle(clazz));
			if (valid) {
				return LicenseManager.getInstance().getLicense(false);
			} else {
				log.error("[LICENSE SECURITY WARNING] " + clazz.getCanonicalName()
					+ " tried to retrieve the user license.");
			}
		}
		return null;
	}
	
	public static boolean isDemo() {
		SyvatorLicense syvatorUserLicense = getSyvatorUserLicense(SyvatorDesk.class);
		if (syvatorUserLicense != null) {
			List<License> license = syvatorUserLicense.getLicense();
			for(License lic : license) {
				// Any license entry whose id equals syvator.demo, ignoring case, marks a demo.
				if ("syvator.demo".equalsIgnoreCase(lic.getId())) {
					return true;
				}
			}
			
		}
		return false;
	}

	public static void updateLicenseFile(){
		// The returned license is not used; the call is made for its effect in LicenseManager.
		LicenseManager.getInstance().getLicense(true);
	}
}
