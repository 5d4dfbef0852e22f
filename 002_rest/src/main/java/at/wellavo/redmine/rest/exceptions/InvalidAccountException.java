/*
 * Checked exception that carries only a message and, optionally, a cause.
 */
package at.wellavo.redmine.rest.exceptions;

public class InvalidAccountException extends Exception {

	public InvalidAccountException(String msg) {
		super(msg);
	}

	public InvalidAccountException(String string, Throwable e) {
		super(string, e);
	}

}
