/*
 * JAXB model of a project, plus helpers that query or change related resources through a
 * RedmineConnector. The membership, invoice, contact and order paths embed the identifier string.
 * getObjectUri, removeMembership's target, getContactByTag and getIssueBySubject rely on numeric
 * ids instead, so both the identifier and the id must be set for every helper to address the right
 * project. Methods that change data check the response status and throw RedmineMessageException on
 * any other status, while lookups return what the connector unmarshals.
 */
package at.wellavo.redmine.rest.model;

import at.wellavo.redmine.rest.RedmineConnector;
import at.wellavo.redmine.rest.exceptions.RedmineConnectionException;
import at.wellavo.redmine.rest.exceptions.RedmineMessageException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Project extends RedmineObject {

	private int id;
	private String name;
	private String identifier;
	private String description;
	private Date created_on;
	private Date updated_on;
	/**
	 * Null when the server response carried no custom fields, which getCustomFieldById handles.
	 */
	private CustomFields custom_fields;

	public Project() {
	}

	public Project(String projName, String identifier) {
		this.name = projName;
		this.identifier = identifier;
	}

	public Project(String projName, String identifier, String description) {
		this.name = projName;
		this.identifier = identifier;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreated_on() {
		return created_on;
	}

	public void setCreated_on(Date created_on) {
		this.created_on = created_on;
	}

	public Date getUpdated_on() {
		return updated_on;
	}

	public void setUpdated_on(Date updated_on) {
		this.updated_on = updated_on;
	}

	public CustomFields getCustom_fields() {
		return custom_fields;
	}

	public void setCustom_fields(CustomFields custom_fields) {
		this.custom_fields = custom_fields;
	}

	@Override
	public String getObjectUri() {
		// For example, id 42 gives projects/42.xml, and a project never loaded from the server
		// gives projects/0.xml.
		return new StringBuilder("projects/").append(getId()).append(".xml").toString();
	}

	/**
	 * Get CustomField attached to this project by id
	 * 
	 * @param customFieldId
	 * @return
	 */
	public CustomField getCustomFieldById(String customFieldId) {
		CustomField ret = null;
		// Returns null when the project has no custom fields at all.
		if (getCustom_fields() == null)
			return ret;
		List<CustomField> cfl = getCustom_fields().getCustomFields();
		for (CustomField customField : cfl) {
			// The argument is compared with each field's id and then with its name, both
			// case-sensitively, and the first field matching either one is returned.
			if (customField.getId() != null && customField.getId().equals(customFieldId)
					|| customField.getName() != null && customField.getName().equals(customFieldId)) {
				ret = customField;
				break;
			}
		}
		return ret;
	}

	/**
	 * Add new Membership to project which adds the user to the project with
	 * given role
	 * 
	 * @param connector
	 * @param membership
	 * @return
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public Membership addMembership(RedmineConnector connector, Membership membership)
			throws RedmineMessageException, RedmineConnectionException {
		// Posts to projects/{identifier}/memberships.xml, and only 201 Created counts as success.
		Response response = connector.performPostQuery(
				new StringBuilder("projects/").append(getIdentifier()).append("/memberships.xml").toString(), membership);
		if (response.getStatus() == Response.Status.CREATED.getStatusCode()) {
			// The server's copy is returned, so the caller gets the new membership id needed later
			// by removeMembership.
			return response.readEntity(Membership.class);
		}
		throw new RedmineMessageException(response);
	}

	public void removeMembership(RedmineConnector connector, Membership membership)
			throws RedmineMessageException, RedmineConnectionException {
		// The membership is addressed by its own id, so it must have come from the server, since
		// id 0 targets memberships/0.xml. Any 2xx status counts as success.
		Response response = connector.performDeleteQuery(
				new StringBuilder("memberships/").append(membership.getId()).append(".xml").toString());
		if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
			return;
		}
		throw new RedmineMessageException(response); 
	}

	/**
	 * Get all invoices for this project
	 * 
	 * @param connector
	 * @return
	 * @throws JAXBException
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public List<Invoice> getInvoices(RedmineConnector connector)
			throws JAXBException, RedmineMessageException, RedmineConnectionException {
		// The cast relies on getInstance returning an instance of the class passed in.
		Invoices invoices = (Invoices) connector.getInstance(Invoices.class,
				new StringBuilder("projects/").append(getIdentifier()).append("/invoices.xml").toString());
		return invoices.getInvoices();
	}

	/**
	 * Get all contacts of this project.
	 * 
	 * @param connector
	 * @return
	 * @throws JAXBException
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public List<Contact> getContacts(RedmineConnector connector)
			throws JAXBException, RedmineMessageException, RedmineConnectionException {
		Contacts contacts = (Contacts) connector.getInstance(Contacts.class,
				new StringBuilder("projects/").append(getIdentifier()).append("/contacts.xml").toString());
		return contacts.getContacts();
	}

	/**
	 * Create new Order for this Project
	 * 
	 * @param connector
	 * @param order
	 * @return Order representing order in server
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public Order createOrder(RedmineConnector connector, Order order)
			throws RedmineMessageException, RedmineConnectionException {
		// Posts the order to projects/{identifier}/orders.xml and reads the response back as an
		// Order.
		return (Order) connector.createInstance(new StringBuilder("projects/").append(getIdentifier()).append("/orders.xml").toString(),
				order, Order.class);
	}

	/**
	 * Get all orders for this project
	 * 
	 * @param connector
	 * @return
	 * @throws JAXBException
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public List<Order> getAllOrders(RedmineConnector connector)
			throws JAXBException, RedmineMessageException, RedmineConnectionException {
		Map<String, String> queryParameters = new HashMap<String, String>();
		// The include=lines parameter asks the server to embed order lines, which
		// getOrdersContainingProduct reads.
		queryParameters.put("include", "lines");
		Orders orders = (Orders) connector.getInstance(Orders.class,
				new StringBuilder("projects/").append(getIdentifier()).append("/orders.xml").toString(), queryParameters);
		return orders.getOrders();
	}

	/**
	 * Get all orders for this project which contain products represented by the
	 * given product
	 * 
	 * @param connector
	 * @return
	 * @throws JAXBException
	 * @throws RedmineMessageException
	 * @throws RedmineConnectionException
	 */
	public List<Order> getOrdersContainingProduct(RedmineConnector connector, Product product)
			throws JAXBException, RedmineMessageException, RedmineConnectionException {
		// Fetches every order of the project and filters them on the client side.
		List<Order> productOrders = new ArrayList<Order>();
		List<Order> orders = getAllOrders(connector);
		for (Order order : orders) {
			// Each order is added at most once, because the inner loop stops at the first line
			// whose product id equals the given product's id.
			for (Order.LineAttributes line : order.getLines().getLine_attributes()) {
				if (line.product.id == product.getId()) {
					productOrders.add(order);
					break;
				}
			}
		}
		return productOrders;
	}

	public List<Contact> getContactByTag(RedmineConnector connector, String tag)
			throws RedmineConnectionException, JAXBException, RedmineMessageException {
		List<Contact> ret = new ArrayList<Contact>();
		Map<String, String> multiValueMap = new HashMap<String, String>();
		// A null tag leaves out the tags filter, so the query is limited only by project.
		if (tag != null) {
			multiValueMap.put("tags", tag);
		}
		// Filters by the numeric id against the global contacts.xml endpoint, not by the project
		// path.
		multiValueMap.put("project_id", String.valueOf(getId()));
		Contacts instance = (Contacts) connector.getInstance(Contacts.class, "contacts.xml", multiValueMap);
		// A null result from the connector yields an empty list rather than null.
		if (instance != null) {
			ret.addAll(instance.getContacts());
		}
		return ret;
	}

	public Issue getIssueBySubject(RedmineConnector connector, String subject)
			throws RedmineConnectionException, JAXBException, RedmineMessageException {
		Map<String, String> multiValueMap = new HashMap<String, String>();
		multiValueMap.put("project_id", String.valueOf(getId()));
		// The subject goes to the server as a query filter, and how it matches is decided there.
		multiValueMap.put("subject", subject);
		Issues instance = (Issues) connector.getInstance(Issues.class, "issues.xml", multiValueMap);
		// Only the first returned issue is used, and null means nothing matched or the connector
		// returned nothing.
		if (instance != null && instance.getIssues() != null && !instance.getIssues().isEmpty()) {
			return instance.getIssues().get(0);
		}
		return null;
	}

}
