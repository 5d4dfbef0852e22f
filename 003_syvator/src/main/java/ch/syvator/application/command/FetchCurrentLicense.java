/*
 * Runs as a command handler that fetches the license text through a RedmineConnector and writes it
 * to the license file. The API key comes from the command parameter or, when that is absent, from
 * an input dialog. The file path comes from a system property or defaults to the license file name
 * in the writable user directory. Any failure is logged and shown as an error, and the command
 * returns null in every case.
 */
package ch.syvator.application.command;

import at.wellavo.redmine.rest.RedmineConnector;
import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.data.interfaces.events.MessageEvent;
import ch.syvator.application.SyvatorDesk;
import ch.syvator.application.constants.SyvatorSystemPropertyConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the current license from the MIS and writes it to the license file. The MIS API key is the
 * parameter {@link SyvatorDesk#COMMAND_FETCH_PARAMETER_FETCH_API_KEY}, else the user is asked for it.
 */
public class FetchCurrentLicense extends AbstractHandler {

	private static Logger log = LoggerFactory.getLogger(FetchCurrentLicense.class);

	@Override
	public Object execute(ExecutionEvent event){
		String apiKey = event.getParameter(SyvatorDesk.COMMAND_FETCH_PARAMETER_FETCH_API_KEY);
		// Only a missing parameter opens the dialog; an empty string passed as the parameter is
		// used as the key.
		if (apiKey == null) {
			InputDialog dialog = new InputDialog(PlatformUI.createDisplay().getActiveShell(), "Syvator license",
				"Please enter your MIS API key to fetch your license.", "", null);
			// Cancelling returns before any network access or file write.
			if (dialog.open() != Window.OK) {
				return null;
			}
			// The text entered is used as typed, so an empty entry is sent as the key.
			apiKey = dialog.getValue();
		}
		// When set, the system property overrides the default location.
		String licenseFileName = System.getProperty(SyvatorSystemPropertyConstants.LICENSE_FILE);
		File licenseFile = (licenseFileName != null) ? new File(licenseFileName)
				: new File(CoreHub.getWritableUserDir(), SyvatorDesk.LICENSE_FILE_NAME);
		try {
			// The MIS URL also comes from a system property.
			String license =
				new RedmineConnector(System.getProperty(SyvatorSystemPropertyConstants.MIS_URL), apiKey).getLicense();
			// Files.write creates the file or truncates an existing one, so the new license
			// replaces the old one as UTF-8 bytes.
			Files.write(licenseFile.toPath(), license.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// the message of a RedmineMessageException reads the response, once
			String message = e.getLocalizedMessage();
			// The message is read once into a local and reused for the log and the user notice.
			log.error("Could not fetch the current license: " + message);
			MessageEvent.fireError("License", message);
		}
		// The command result is null on success, on cancel and on failure.
		return null;
	}
}
