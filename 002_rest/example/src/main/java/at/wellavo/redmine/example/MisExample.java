/*
 * Runs a round trip against a Redmine MIS: it creates a customer project with the Kundenstatus
 * custom field set to NEUKUNDE, attaches a main contact to it, then fetches the project again by
 * identifier and prints what the server stored. The connector is built first, because every later
 * step goes through it. The project must be created before the contact, since createContact is
 * given that project.
 */
package at.wellavo.redmine.example;

import at.wellavo.redmine.mis.MISConstants;
import at.wellavo.redmine.mis.MISConstants.CUSTOMFIELD_PROJECT_KUNDENSTATUS_VALUES;
import at.wellavo.redmine.rest.RedmineConnector;
import at.wellavo.redmine.rest.model.Contact;
import at.wellavo.redmine.rest.model.CustomField;
import at.wellavo.redmine.rest.model.CustomFields;
import at.wellavo.redmine.rest.model.Project;

/**
 * Creates a customer project with its Kundenstatus and main contact in the MIS and reads them back.
 * Arguments: Redmine URL, user, password (default: the local Redmine, admin/admin).
 */
public class MisExample {

	public static void main(String[] args) throws Exception{
		// The first argument, if present, is the server URL; without it the local default is used.
		String uri = args.length > 0 ? args[0] : "http://127.0.0.1:3456";
		// Arguments two and three are user and password, each defaulting to admin on its own, so
		// passing only a URL still logs in as admin/admin.
		RedmineConnector connector = new RedmineConnector(uri, args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");

		// The millisecond timestamp gives each run a fresh identifier, so repeated runs do not
		// collide on an existing project.
		String identifier = "kunde-" + System.currentTimeMillis();
		// Looks the field up by name to get the server's id, which the project's custom field
		// entry needs.
		CustomField status = connector.getAllCustomFields().getCustomFieldByName(MISConstants.CUSTOMFIELD_PROJECT_KUNDENSTATUS_NAME);
		Project project = new Project("Praxis " + identifier, identifier, "Customer project");
		// Sets a fresh CustomFields holder so that the Kundenstatus entry below has a list to go
		// into.
		project.setCustom_fields(new CustomFields());
		project.getCustom_fields().getCustomFields()
			.add(new CustomField(status.getId(), status.getName(), CUSTOMFIELD_PROJECT_KUNDENSTATUS_VALUES.NEUKUNDE.toString()));
		// Keeps the project the server returns in place of the local one.
		project = connector.createProject(project);

		Contact contact = new Contact("Anna", "Muster", MISConstants.DEFAULT_CONTACT_MAIN_TAG);
		contact.getEmails().add(new Contact.Email("anna.muster@example.org"));
		contact.getPhones().add(new Contact.Phone("044 123 45 67"));
		connector.createContact(contact, project);

		// Reads the project back by the same identifier, so what is printed is the server's state
		// and not the local object.
		Project read = connector.getProjectByIdentifier(identifier);
		System.out.println("Project " + read.getIdentifier() + ": " + read.getName());
		System.out.println(MISConstants.CUSTOMFIELD_PROJECT_KUNDENSTATUS_NAME + ": "
			+ read.getCustomFieldById(MISConstants.CUSTOMFIELD_PROJECT_KUNDENSTATUS_ID).getValue());
		// The get(0) calls below assume that each main contact has at least one email and one
		// phone; an empty list throws IndexOutOfBoundsException.
		for (Contact main : read.getContactByTag(connector, MISConstants.DEFAULT_CONTACT_MAIN_TAG)) {
			System.out.println(MISConstants.DEFAULT_CONTACT_MAIN_TAG + ": " + main.getFirst_name() + " " + main.getLast_name() + ", "
				+ main.getEmails().get(0).getAddress() + ", " + main.getPhones().get(0).getNumber());
		}
	}
}
