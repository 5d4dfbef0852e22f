/*
 * Checked exception that carries only a message and, optionally, a cause.
 */
package at.wellavo.redmine.rest.exceptions;

public class LoginAlreadyTakenException extends Exception {

	public LoginAlreadyTakenException(String string, Throwable e) {
		super(string, e);
	}

	public LoginAlreadyTakenException(String msg) {
		super(msg);
	}

}
