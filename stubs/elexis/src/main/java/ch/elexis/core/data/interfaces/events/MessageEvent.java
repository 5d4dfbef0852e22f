/*
 * Stand-in for Elexis (ch.elexis.core.data.interfaces.events.MessageEvent), the host program that
 * Syvator extends. Not Elexis: an error message is logged.
 */
package ch.elexis.core.data.interfaces.events;

import org.slf4j.LoggerFactory;

public class MessageEvent {

	/**
	 * Only logged here; Elexis shows the error to the user.
	 */
	public static void fireError(String title, String message){
		LoggerFactory.getLogger(MessageEvent.class).error(title + ": " + message);
	}
}
