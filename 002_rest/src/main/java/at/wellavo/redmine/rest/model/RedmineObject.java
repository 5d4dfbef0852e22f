package at.wellavo.redmine.rest.model;

import at.wellavo.redmine.rest.RedmineConnector;
import at.wellavo.redmine.rest.exceptions.RedmineConnectionException;
import at.wellavo.redmine.rest.exceptions.RedmineMessageException;

import java.io.StringWriter;

import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Basic attributes and methods inherited by any redmine object to work with the api via the RedmineConnector
 *
 */
public abstract class RedmineObject {
	
	/**
	 * Get the URI of this object starting at the root path of the redmine instances rest-api. Used for delete, update etc.
	 *  
	 * @return
	 */
	public abstract String getObjectUri();

	/**
	 * Delete object on server
	 * 
	 * @param connector
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public void delete(RedmineConnector connector) throws RedmineMessageException, RedmineConnectionException {
		Response response = connector.performDeleteQuery(getObjectUri());
		// Any 2xx status counts as success. Other statuses raise RedmineMessageException carrying
		// the response.
		if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
			return;
		}
		throw new RedmineMessageException(response);
	}
	
	public void update(RedmineConnector connector) throws RedmineMessageException, RedmineConnectionException{
		// Sends this object's full XML with PUT to its own URI. Success is judged by the same 2xx
		// rule as delete.
		Response response = connector.performPutQuery(this, getObjectUri());
		if(response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL){
			return;
		}
		throw new RedmineMessageException(response);
	}
	
	
	@Override
	public String toString() {
		StringWriter writer = new StringWriter(1024);
		try {
			// The context is built for the runtime subclass so its fields are marshalled, and a
			// new one is made on every call. On JAXBException the stack trace is printed and
			// whatever was written so far, possibly nothing, is returned.
			JAXBContext jc = JAXBContext.newInstance(getClass());
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(this, writer);
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		return writer.getBuffer().toString();
	}

}
