/*
 * Checked exception that carries only a message and, optionally, a cause.
 */
package at.wellavo.redmine.rest.exceptions;

public class MailAlreadyTakenException extends Exception {

	public MailAlreadyTakenException(String string, Throwable e) {
		super(string, e);
	}

	public MailAlreadyTakenException(String msg) {
		super(msg);
	}

}
