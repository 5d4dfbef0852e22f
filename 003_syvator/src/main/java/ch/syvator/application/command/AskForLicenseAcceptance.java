/*
 * Runs as a command handler that shows a yes/no dialog and, on yes, writes the acceptance flag and
 * the current timestamp with offset into the configuration-scope preferences, then flushes them.
 * Declining writes nothing, so an earlier acceptance stays as it was. The handler returns the
 * answer as its result.
 */
package ch.syvator.application.command;

import ch.syvator.application.SyvatorDesk;

import java.time.OffsetDateTime;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Asks the user to accept the Syvator usage conditions and stores the acceptance with its date.
 */
public class AskForLicenseAcceptance extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException{
		boolean accepted = MessageDialog.openQuestion(PlatformUI.createDisplay().getActiveShell(),
			"Syvator usage conditions", "Do you accept the usage conditions of Syvator?");
		if (accepted) {
			// Configuration scope keeps the values for the installation rather than for one
			// workspace.
			Preferences preferences = ConfigurationScope.INSTANCE.getNode(SyvatorDesk.PREFERENCE_MAIN_NODE);
			preferences.putBoolean(SyvatorDesk.PREFERENCE_VAL_USAGE_CONDITION_ACCEPTED, true);
			// OffsetDateTime.toString gives ISO-8601 text with the offset.
			preferences.put(SyvatorDesk.PREFERENCE_VAL_USAGE_CONDITION_ACC_DATE, OffsetDateTime.now().toString());
			try {
				// Flush writes the values through to the backing store; without it they could be
				// lost on exit.
				preferences.flush();
			} catch (BackingStoreException e) {
				// A failed write is wrapped in an ExecutionException, so the caller learns the
				// acceptance was not stored although the user said yes.
				throw new ExecutionException("Could not store the usage condition acceptance", e);
			}
		}
		// Autoboxed to Boolean as the command result.
		return accepted;
	}
}
