/*
 * Checked exception that wraps another throwable and reports that throwable's localized message as
 * its own.
 */
package at.wellavo.redmine.rest.exceptions;

public class RedmineConnectionException extends Exception {
	private static final long serialVersionUID = 2749371387673655931L;

	private Throwable e;

	public RedmineConnectionException(Throwable e) {
		this.e = e;
	}

	public String getLocalizedMessage() {
		return e.getLocalizedMessage();
	}
}
