/*
 * Integration tests that drive RedmineConnector against a running Redmine server. connect runs
 * once before any test: it opens one admin connection and creates one shared customer project, and
 * most tests attach their data to that project. Every name, identifier, mail and login carries the
 * RUN suffix, so a rerun against the same server does not hit taken values. Most checks go through
 * the connector's typed calls; some use its raw GET, POST, PUT and DELETE queries to set up or
 * verify state.
 */
package at.wellavo.redmine.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.wellavo.redmine.rest.exceptions.InvalidAccountException;
import at.wellavo.redmine.rest.exceptions.MailAlreadyTakenException;
import at.wellavo.redmine.rest.exceptions.RedmineConnectionException;
import at.wellavo.redmine.rest.exceptions.RedmineMessageException;
import at.wellavo.redmine.rest.model.Attachment;
import at.wellavo.redmine.rest.model.Contact;
import at.wellavo.redmine.rest.model.Contacts;
import at.wellavo.redmine.rest.model.CustomField;
import at.wellavo.redmine.rest.model.CustomFields;
import at.wellavo.redmine.rest.model.Errors;
import at.wellavo.redmine.rest.model.Invoice;
import at.wellavo.redmine.rest.model.Issue;
import at.wellavo.redmine.rest.model.Membership;
import at.wellavo.redmine.rest.model.Order;
import at.wellavo.redmine.rest.model.Product;
import at.wellavo.redmine.rest.model.Project;
import at.wellavo.redmine.rest.model.Role;
import at.wellavo.redmine.rest.model.User;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of RedmineConnector against the local Redmine (stubs/redmine/redmine.sh start); its address and
 * admin login come from REDMINE_URL, REDMINE_USER and REDMINE_PASSWORD.
 */
public class RedmineConnectorTest {

	/**
	 * Base address. A system property wins over the environment variable of the same name, and the
	 * local default is used only when neither is set.
	 */
	private static final String URL = setting("REDMINE_URL", "http://127.0.0.1:3456");
	/**
	 * Suffix unique to each run: the nanosecond clock written in base 36.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	/**
	 * Shared admin connection, opened once in connect.
	 */
	private static RedmineConnector admin;
	/**
	 * Customer project created once per run and used by the membership, issue, contact, invoice,
	 * product and order tests.
	 */
	private static Project project;

	/**
	 * Looks the name up as a system property first, then in the environment, then falls back. The
	 * environment lookup is evaluated even when the property is set.
	 */
	private static String setting(String name, String fallback){
		return System.getProperty(name, System.getenv().getOrDefault(name, fallback));
	}

	@BeforeAll
	public static void connect() throws Exception{
		// Logs in with user name and password. If this step fails, every test of the class fails.
		admin = new RedmineConnector(URL, setting("REDMINE_USER", "admin"), setting("REDMINE_PASSWORD", "admin"));
		project = admin.createProject(new Project("Kunde " + RUN, "kunde-" + RUN));
	}

	private static User newUser() throws Exception{
		Random random = new Random();
		// Each letter is drawn from a to z; x and y then end the first and last name.
		String letters = "" + (char) ('a' + random.nextInt(26)) + (char) ('a' + random.nextInt(26));
		return admin.createUser(new User(letters + "x", letters + "y", letters + RUN + "@example.org", "secret-" + RUN));
	}

	@Test
	public void connectsWithPasswordOrApiKeyAndRefusesShortKeys() throws Exception{
		// The password connection reports the admin account.
		assertEquals("admin", admin.getCurrentUser().getLogin());
		String key = admin.getCurrentUser().getApi_key();
		// That account's API key opens a second connection as the same user.
		assertEquals("admin", new RedmineConnector(URL, key).getCurrentUser().getLogin());
		// A key cut to its first 24 characters is refused with RedmineConnectionException, either
		// by the constructor or by the first call.
		assertThrows(RedmineConnectionException.class, () -> new RedmineConnector(URL, key.substring(0, 24)).getCurrentUser());
	}

	@Test
	public void createsAndFindsUsers() throws Exception{
		User user = newUser();
		// The login is the first two letters of the first name followed by the first two of the
		// last name. For example, qkx and qky give qkqk.
		assertEquals(user.getFirstname().substring(0, 2) + user.getLastname().substring(0, 2), user.getLogin());
		assertEquals(user.getLogin(), admin.getUserById(user.getId()).getLogin());
		assertEquals(user.getMail(), admin.getUserByLogin(user.getLogin()).getMail());
		assertEquals(user.getLogin(), admin.getUserLoginByMail(user.getMail()));
		assertTrue(admin.getAllUsers().stream().anyMatch(u -> u.getId() == user.getId()));
		// Admin rights are read from the user record: true for the admin account, false for a
		// newly created user.
		assertTrue(admin.checkAdministratorRightsForUser(admin.getCurrentUser()));
		assertFalse(admin.checkAdministratorRightsForUser(user));
	}

	@Test
	public void refusesTakenMailNumbersTakenLoginAndUnknownIds() throws Exception{
		User first = newUser();
		// Same names but a different mail. The name-based login is already taken, so another login
		// must be generated.
		User second = admin.createUser(new User(first.getFirstname(), first.getLastname(), "2" + first.getMail(), "secret-" + RUN));
		// That login is the first one plus four digits, for example qkqk0427.
		assertTrue(second.getLogin().matches(first.getLogin() + "\\d{4}"), second.getLogin());
		// Reusing the first user's mail is refused with MailAlreadyTakenException.
		assertThrows(MailAlreadyTakenException.class,
			() -> admin.createUser(new User("Other", "Name", first.getMail(), "secret-" + RUN)));
		// An id with no user behind it raises InvalidAccountException.
		assertThrows(InvalidAccountException.class, () -> admin.getUserById(999999));
	}

	@Test
	public void readsTakenMailAndLoginFromAGermanRedmine() throws Exception{
		User first = newUser();
		// Raw XML PUT that switches the user to German and makes it an admin. The next connection
		// then gets German error texts and may create users.
		admin.performPutQuery("<user><language>de</language><admin>true</admin></user>", "users/" + first.getId() + ".xml");
		// Connects with the API key returned by createUser.
		RedmineConnector german = new RedmineConnector(URL, first.getApi_key());
		User again = new User(first.getFirstname(), first.getLastname(), first.getMail(), "secret-" + RUN);
		again.setLogin(first.getLogin());
		// Posting the same login and mail directly returns the server's error list, parsed into
		// Errors.
		Errors errors = german.performPostQuery("users.xml", again).readEntity(Errors.class);
		// Errors recognizes both taken fields although the messages are German; the error list
		// serves as the assertion message.
		assertTrue(errors.isLoginTaken(), errors.toString());
		assertTrue(errors.isEmailTaken(), errors.toString());
		// createUser maps the same German answer to MailAlreadyTakenException.
		assertThrows(MailAlreadyTakenException.class, () -> german.createUser(again));
	}

	@Test
	public void createsReadsUpdatesAndDeletesProjects() throws Exception{
		// The custom field Kundenstatus must exist on the server; its id and name are copied into
		// the new value.
		CustomField status = admin.getAllCustomFields().getCustomFieldByName("Kundenstatus");
		Project created = new Project("Projekt " + RUN, "projekt-" + RUN, "neu");
		created.setCustom_fields(new CustomFields());
		created.getCustom_fields().getCustomFields().add(new CustomField(status.getId(), status.getName(), "Neukunde"));
		// createProject returns the server's copy, which carries the id used below.
		created = admin.createProject(created);

		Project read = admin.getProjectByIdentifier("projekt-" + RUN);
		// getCustomFieldById accepts the numeric id and, as the next line shows, the field name.
		assertEquals("Neukunde", read.getCustomFieldById(status.getId()).getValue());
		assertEquals("Neukunde", read.getCustomFieldById("Kundenstatus").getValue());
		read.setDescription("geaendert");
		// update sends the changed project back through the admin connection; reading it anew
		// shows the change was stored.
		read.update(admin);
		assertEquals("geaendert", admin.getProjectByIdentifier("projekt-" + RUN).getDescription());
		int id = created.getId();
		assertTrue(admin.getAllProjects().getProjects().stream().anyMatch(p -> p.getId() == id));
		// toString renders the project as XML.
		assertTrue(read.toString().contains("<identifier>projekt-" + RUN + "</identifier>"));

		// After delete, the lookup fails with RedmineMessageException, whose message starts with
		// the HTTP status 404.
		read.delete(admin);
		RedmineMessageException unknown =
			assertThrows(RedmineMessageException.class, () -> admin.getProjectByIdentifier("projekt-" + RUN));
		assertTrue(unknown.getLocalizedMessage().startsWith("404"));
		assertTrue(unknown.toString().contains("404"));
		// A project without custom fields yields null instead of throwing.
		assertNull(new Project("Ohne Felder", "ohne-" + RUN).getCustomFieldById("Kundenstatus"));
	}

	@Test
	public void addsAndRemovesMemberships() throws Exception{
		User user = newUser();
		// Takes the role named Developer; get throws if the server has none.
		Role role = admin.getAllRoles().getRoles().stream().filter(r -> r.getName().equals("Developer")).findFirst().get();
		Membership membership = project.addMembership(admin, new Membership(user, role));
		assertTrue(membership.getId() > 0);
		project.removeMembership(admin, membership);
		// Deleting again answers 404, which shows removeMembership already removed the membership.
		assertEquals(404, admin.performDeleteQuery("memberships/" + membership.getId() + ".xml").getStatus());
	}

	@Test
	public void createsFindsAndUpdatesIssues() throws Exception{
		// The name lookup is given bug here and Bug in uploadsFilesAndReadsAttachments, and both
		// calls must find a tracker.
		int tracker = admin.getTrackerByName("bug").getId();
		// The server is expected to have exactly three trackers.
		assertEquals(3, admin.getAllTrackers().getTrackers().size());
		Issue issue = admin.createIssue(new Issue(project.getId(), tracker, "Abo " + RUN, "Lizenz"));
		assertEquals(issue.getId(), admin.getIssueBySubject("Abo " + RUN).getId());
		assertEquals(issue.getId(), project.getIssueBySubject(admin, "Abo " + RUN).getId());
		assertTrue(admin.getAllIssues().getIssues().stream().anyMatch(i -> i.getId() == issue.getId()));

		CustomField abo = admin.getAllCustomFields().getCustomFieldByName("Abostatus");
		CustomFields fields = new CustomFields();
		fields.getCustomFields().add(new CustomField(abo.getId(), abo.getName(), "LICENSED"));
		// A PUT carrying only the custom field values, wrapped as an issue, answers 204 No
		// Content.
		assertEquals(204, admin.performPutQuery(new Issue.IssueWrapper(fields), issue.getObjectUri()).getStatus());
		// The stored value is read back by field name from the refetched issue.
		assertEquals("LICENSED", admin.getIssueBySubject("Abo " + RUN).getCustom_fields().getCustomFieldByName("Abostatus").getValue());

		// A second issue with the same subject makes the subject ambiguous.
		admin.createIssue(new Issue(project.getId(), tracker, "Abo " + RUN, "zweites"));
		assertEquals(2, admin.getIssuesBySubject("Abo " + RUN).getIssues().size());
		// With two matches, the single-issue lookup returns null rather than picking one, while
		// the list lookup above returns both.
		assertNull(admin.getIssueBySubject("Abo " + RUN));
	}

	@Test
	public void uploadsFilesAndReadsAttachments() throws Exception{
		// Uploads the bytes first; the returned token links them to an issue in a later update.
		String token = admin.uploadFile("Lizenz".getBytes());
		Issue issue = admin.createIssue(new Issue(project.getId(), admin.getTrackerByName("Bug").getId(), "Datei " + RUN, ""));
		// The upload is attached by a raw XML PUT that names the token and a file name.
		String attach = "<issue><uploads type=\"array\"><upload><token>" + token + "</token><filename>lizenz.txt</filename>"
			+ "</upload></uploads></issue>";
		assertEquals(204, admin.performPutQuery(attach, issue.getObjectUri()).getStatus());
		// Reads the issue with include=attachments so that the attachments are listed in the XML.
		String read = admin.performGetQuery(issue.getObjectUri(), Map.of("include", "attachments")).readEntity(String.class);
		// The first attachment id is cut from the raw XML with a regex.
		Matcher id = Pattern.compile("<attachment><id>(\\d+)</id>").matcher(read);
		assertTrue(id.find(), read);
		Attachment attachment = admin.getAttachmentById(Integer.parseInt(id.group(1)));
		assertEquals("lizenz.txt", attachment.getFilename());
		// Size 6 is the byte count of the uploaded text Lizenz.
		assertEquals(6, attachment.getFilesize());
		// Id 0 is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> admin.getAttachmentById(0));
	}

	@Test
	public void createsAndFindsContacts() throws Exception{
		// The third argument is a comma-separated tag list, so the contact is found below both by
		// Hauptkontakt and by tag plus RUN.
		Contact contact = new Contact("Anna", "Muster" + RUN, "Hauptkontakt, tag" + RUN);
		contact.getPhones().add(new Contact.Phone("044 123"));
		contact.getPhones().add(new Contact.Phone("079 456"));
		contact.getEmails().add(new Contact.Email("anna" + RUN + "@example.org"));
		contact.setAddress(new Contact.Address("Bahnhofstrasse 1", "Zuerich", "8001", "ZH", "CH"));
		// The returned contact lists the given project first among its projects.
		Contact created = admin.createContact(contact, project);
		// The server echoes both phones and the address.
		assertEquals(2, created.getPhones().size());
		assertEquals("Zuerich", created.getAddress().getCity());
		assertEquals(project.getId(), created.getProjects().get(0).getId());

		assertEquals(created.getId(), admin.getContactByMail("anna" + RUN + "@example.org").getId());
		assertEquals(1, admin.getContactsByTag("tag" + RUN).size());
		assertEquals(created.getId(), project.getContacts(admin).get(0).getId());
		assertEquals(created.getId(), project.getContactByTag(admin, "Hauptkontakt").get(0).getId());
		// A null project is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> admin.createContact(contact, null));
	}

	@Test
	public void listsAllPagesOfMoreThanHundredContacts() throws Exception{
		// Reads only the first page, raw, to learn total_count.
		Contacts firstPage = (Contacts) admin.getInstance(Contacts.class, "contacts.xml");
		// Tops the server up to at least 101 contacts. With a total of 95, i runs from 95 to 100
		// and adds 6; with more than 100 already, none are added.
		for (int i = firstPage.getTotal_count(); i <= 100; i++) {
			admin.createContact(new Contact("Seite", "Nr" + i, null), project);
		}
		// getAllContacts has to join every page. More than 100 entries with no repeated id show
		// the pages were joined without overlap.
		List<Contact> all = admin.getAllContacts().getContacts();
		assertTrue(all.size() > 100);
		assertEquals(all.size(), all.stream().map(Contact::getId).distinct().count());
	}

	@Test
	public void listsAndFiltersInvoices() throws Exception{
		// createInstance posts the invoice to invoices.xml and parses the answer as the given
		// class.
		Invoice paid = (Invoice) admin.createInstance("invoices.xml", new Invoice("R-" + RUN, project.getId(), Invoice.Status.PAID), Invoice.class);
		Invoice draft = (Invoice) admin.createInstance("invoices.xml", new Invoice("E-" + RUN, project.getId(), Invoice.Status.DRAFT), Invoice.class);
		List<Integer> all = admin.getAllInvoices().getInvoices().stream().map(Invoice::getId).collect(Collectors.toList());
		assertTrue(all.contains(paid.getId()) && all.contains(draft.getId()));
		// The statuses passed are excluded: the paid invoice is missing from the result, and the
		// draft is present.
		List<Integer> unpaid = admin.getAllInvoicesFiltered(Invoice.Status.PAID, Invoice.Status.CANCELED).getInvoices().stream()
			.map(Invoice::getId).collect(Collectors.toList());
		assertFalse(unpaid.contains(paid.getId()));
		assertTrue(unpaid.contains(draft.getId()));
		assertEquals(Invoice.Status.PAID, project.getInvoices(admin).get(0).getStatus());
	}

	@Test
	public void createsProductsAndOrders() throws Exception{
		// The lookup below finds this product by its code with .feature.group appended.
		Product product = admin.createProduct(new Product("ch.syvator.feature" + RUN, "Feature " + RUN), project);
		Product other = admin.createProduct(new Product("ch.syvator.other" + RUN, "Other " + RUN), project);
		assertEquals(product.getId(), admin.getProductByCode("ch.syvator.feature" + RUN + ".feature.group").getId());
		assertFalse(admin.getAllProducts().getProducts().isEmpty());
		// A null project is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> admin.createProduct(product, null));

		// An order built from one product has one line, as checked below.
		Order order = project.createOrder(admin, new Order(product));
		assertTrue(admin.getAllOrders().getOrders().stream().anyMatch(o -> o.getId() == order.getId()));
		assertEquals(1, project.getAllOrders(admin).get(0).getLines().getLine_attributes().size());
		Order twice = project.createOrder(admin, new Order(product, product));
		// Each order holding the product appears once, in creation order, including the one with
		// two lines. A product that no order holds gives an empty list.
		assertEquals(List.of(order.getId(), twice.getId()),
			project.getOrdersContainingProduct(admin, product).stream().map(Order::getId).collect(Collectors.toList()));
		assertTrue(project.getOrdersContainingProduct(admin, other).isEmpty());
	}

	@Test
	public void licenseServerRefusesTheDownload() throws Exception{
		// The license call fails with RedmineMessageException. The exception keeps the response,
		// with status 403 and the server text License check failed.
		RedmineMessageException refused = assertThrows(RedmineMessageException.class, () -> admin.getLicense());
		assertEquals(403, refused.getResponse().getStatus());
		assertTrue(refused.getLocalizedMessage().contains("License check failed"));
	}

	@Test
	public void genericCallsReportStatusAndBody() throws Exception{
		// performGetQuery returns the raw response instead of throwing on 404.
		Response missing = admin.performGetQuery("projects/kein-" + RUN + ".xml");
		assertEquals(404, missing.getStatus());
		// Posting a project whose identifier the shared project already holds returns 422.
		Response created = admin.performPostQuery("projects.xml", new Project("Doppelt", "kunde-" + RUN));
		assertEquals(422, created.getStatus());
		// A RedmineMessageException built from that response carries the server's error text in
		// its message.
		assertNotEquals(-1, new RedmineMessageException(created).getLocalizedMessage().indexOf("Identifier has already been taken"));
		// Fetches the project list with the sort id:asc.
		assertNotNull(admin.getInstanceWithPaginationResolved(at.wellavo.redmine.rest.model.Projects.class, "projects.xml", "id:asc"));
	}
}
