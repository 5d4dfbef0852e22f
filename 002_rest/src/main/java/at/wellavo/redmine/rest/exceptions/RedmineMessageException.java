/*
 * Checked exception that holds either a JAX-RS response or a plain message, and turns it into text
 * on demand.
 */
package at.wellavo.redmine.rest.exceptions;

import javax.ws.rs.core.Response;

public class RedmineMessageException extends Exception {
	private static final long serialVersionUID = -4838785692988025005L;

	private Response response;
	private String message;

	public RedmineMessageException(Response response) {
		this.response = response;
	}

	public RedmineMessageException(String message) {
		this.message = message;
	}

	public Response getResponse() {
		return response;
	}

	public String getLocalizedMessage() {
		if (message != null)
			return message;
		// Builds "status - body" from the response and stores it in message, so the entity is read
		// once. For example, status 422 with body "Name is invalid" yields "422 - Name is
		// invalid".
		if (response != null)
			return message = new StringBuilder(String.valueOf(response.getStatus())).append(" - ").append(response.readEntity(String.class)).toString();
		else
			return "No message";
	}

}
