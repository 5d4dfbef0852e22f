/*
 * Wraps a Redmine server's REST XML API in a Jersey client. One constructor authenticates with
 * basic credentials only long enough to fetch the current user's API key; the other takes a key
 * directly. Every request is built on the shared WebTarget from initClient, and the perform*Query
 * methods add the key as a query parameter whenever no basic-auth filter is active. Typed lookups
 * go through getInstance, which unmarshals a 200 response into the requested class, or through
 * getInstanceWithPaginationResolved, which keeps asking for pages until the reported total is
 * covered. Creation methods post XML and expect 201, and createUser retries with generated logins
 * on 422.
 */
package at.wellavo.redmine.rest;

import at.wellavo.redmine.rest.exceptions.InvalidAccountException;
import at.wellavo.redmine.rest.exceptions.MailAlreadyTakenException;
import at.wellavo.redmine.rest.exceptions.RedmineConnectionException;
import at.wellavo.redmine.rest.exceptions.RedmineMessageException;
import at.wellavo.redmine.rest.messages.ContactBodyReader;
import at.wellavo.redmine.rest.messages.ContactBodyWriter;
import at.wellavo.redmine.rest.messages.IssueWrapperBodyWriter;
import at.wellavo.redmine.rest.messages.MembershipBodyWriter;
import at.wellavo.redmine.rest.messages.ProductBodyWriter;
import at.wellavo.redmine.rest.messages.ProjectBodyWriter;
import at.wellavo.redmine.rest.messages.UserBodyReader;
import at.wellavo.redmine.rest.messages.UserBodyWriter;
import at.wellavo.redmine.rest.model.Attachment;
import at.wellavo.redmine.rest.model.Contact;
import at.wellavo.redmine.rest.model.Contacts;
import at.wellavo.redmine.rest.model.CustomFields;
import at.wellavo.redmine.rest.model.Errors;
import at.wellavo.redmine.rest.model.Invoice;
import at.wellavo.redmine.rest.model.Invoices;
import at.wellavo.redmine.rest.model.Issue;
import at.wellavo.redmine.rest.model.Issues;
import at.wellavo.redmine.rest.model.Order;
import at.wellavo.redmine.rest.model.Orders;
import at.wellavo.redmine.rest.model.PaginatedObject;
import at.wellavo.redmine.rest.model.Product;
import at.wellavo.redmine.rest.model.Products;
import at.wellavo.redmine.rest.model.Project;
import at.wellavo.redmine.rest.model.Projects;
import at.wellavo.redmine.rest.model.RedmineObject;
import at.wellavo.redmine.rest.model.Roles;
import at.wellavo.redmine.rest.model.Tracker;
import at.wellavo.redmine.rest.model.Trackers;
import at.wellavo.redmine.rest.model.Upload;
import at.wellavo.redmine.rest.model.User;
import at.wellavo.redmine.rest.model.Users;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

public class RedmineConnector {

	private String uri = null;
	/**
	 * Sent as the "key" query parameter on requests while authFilter is null.
	 * assertValidCredentials rejects it when it is shorter than 25 characters.
	 */
	private String apiAccessKey = null;
	/**
	 * Non-null means requests rely on basic authentication and carry no key parameter. The
	 * basic-auth constructor sets it back to null once the key is known.
	 */
	private HttpAuthenticationFeature authFilter;

	/**
	 * Both timeouts are in milliseconds and are read only when initClient builds the client.
	 * Changing them afterwards does not affect a client that already exists.
	 */
	private int connectTimeout = 10000;
	private int readTimeout = 10000;

	private Client client;
	/**
	 * Base target for the configured URI. Each request appends its own path and query parameters
	 * to it.
	 */
	private WebTarget service;
	
	/**
	 * Instantiate a new connector with basic authentication
	 * 
	 * @param uri
	 * @param user
	 * @param password
	 * @throws JAXBException
	 * @throws RedmineMessageException
	 *             redmine returned an error
	 * @throws RedmineConnectionException
	 *             redmine server can not be accessed
	 */
	public RedmineConnector(String uri, String user, String password) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// The uri must be set before initClient, because the base target is built from it.
		this.uri = uri;
		initClient(user, password);
		// This call still runs through the basic-auth branch, because initClient has just set
		// authFilter. Nulling it afterwards switches all later requests to the key parameter. The
		// basic feature stays registered in the client configuration.
		this.apiAccessKey = getCurrentUser().getApi_key();
		this.authFilter = null;
	}
	
	/**
	 * Instantiate a new connector authenticating via the api key
	 * 
	 * @param uri
	 * @param apiKey
	 */
	public RedmineConnector(String uri, String apiKey){
		this.uri = uri;
		this.apiAccessKey = apiKey;
		// Makes no request, so a wrong key only shows up on the first call. A key shorter than 25
		// characters fails in assertValidCredentials before anything is sent.
		initClient(null, null);
	}
	
	public String getConfiguredUri(){
		return uri;
	}
	
	/**
	 * In case of user and password set basic authentication mode will be enabled. Otherwise the
	 * redmine proprietary api key based authentication mode is enabled.
	 * 
	 * @param user
	 * @param password
	 */
	private void initClient(String user, String password){
		// The registered readers and writers let readEntity and Entity.xml turn the model classes
		// into XML and back. Entity types without a registered provider depend on whatever Jersey
		// supplies by default.
		ClientConfig config = new ClientConfig();	
		config.register(ContactBodyWriter.class);
		config.register(ContactBodyReader.class);
		config.register(UserBodyWriter.class);
		config.register(UserBodyReader.class);
		config.register(ProjectBodyWriter.class);	
		config.register(MembershipBodyWriter.class);
		config.register(ProductBodyWriter.class);
		config.register(IssueWrapperBodyWriter.class);
		config.property(ClientProperties.FOLLOW_REDIRECTS, Boolean.TRUE);
		config.property(ClientProperties.CONNECT_TIMEOUT, connectTimeout);
		config.property(ClientProperties.READ_TIMEOUT, readTimeout);
	    
	
	    if(user != null && password != null){
	    	// Non-preemptive basic auth sends credentials only after the server answers with an
	    	// authentication challenge. The first request to each resource therefore costs an
	    	// extra round trip.
	    	HttpAuthenticationFeature feature = HttpAuthenticationFeature.basicBuilder().nonPreemptive().credentials(user, password).build();
	    	this.authFilter = feature;
	    	config.register(feature);	
	    }
	    
	    
	    client = ClientBuilder.newClient(config);
	    service = client.target(UriBuilder.fromUri(uri).build());
	}
	
	public Object getInstance(Class<?> element, String xmlLocation) throws JAXBException, RedmineConnectionException, RedmineMessageException{
		return getInstance(element, xmlLocation, null);
	}
	
	public Object getInstance(Class<?> element, String xmlLocation, Map<String,String> queryParams) throws RedmineConnectionException, JAXBException, RedmineMessageException{
		

		Response response = performGetQuery(xmlLocation, queryParams);
		// Only 200 counts as success. Any other status, including redirects that are not followed,
		// becomes a RedmineMessageException built from the response.
		if(response.getStatus() == Status.OK.getStatusCode()){
			// to create instance of POJO we need an unmarshaller registered in initClient(..)
	    	return response.readEntity(element);
		} else {
			throw new RedmineMessageException(response);
		}
	}
	
	public <T> List<T> getInstanceWithPaginationResolved(Class<?> element, String xmlLocation, String sort) throws RedmineConnectionException, JAXBException, RedmineMessageException{
		return getInstanceWithPaginationResolved(element, null, xmlLocation, sort);
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> getInstanceWithPaginationResolved(Class<?> element, Map<String,String> queryParams, String xmlLocation, String sort) throws RedmineConnectionException, JAXBException, RedmineMessageException{
		
		// The caller's map is used as it is, so limit, sort and later offset are written into it
		// and are still there when the method returns.
		if (queryParams == null)
			queryParams = new HashMap<>();
		// Requests pages of 100 entries sorted by the given key. A stable sort keeps the
		// offset-based pages from overlapping or skipping entries.
		queryParams.put("limit", String.valueOf(100));
		queryParams.put("sort", sort);
		PaginatedObject pObj = (PaginatedObject) getInstance(element, xmlLocation, queryParams);
		// Returns the first page directly when offset plus limit already reaches total_count.
		// Example: offset 0, limit 100, total 40 gives a single request.
		if(pObj.getOffset() + pObj.getLimit() >= pObj.getTotal_count())
			return pObj.getList();
		
		List<T> retList = new ArrayList<>(pObj.getList());
		// Each page's offset is the previous offset plus limit. For a total of 250, requests go
		// out at offsets 0, 100 and 200. The loop stops because 200 + 100 = 300 is not below 250.
		while(pObj.getOffset() + pObj.getLimit() < pObj.getTotal_count()){
			queryParams.put("offset", (pObj.getOffset() + pObj.getLimit()) + "");
			pObj = (PaginatedObject) getInstance(element, xmlLocation, queryParams);
			retList.addAll(pObj.getList());
		}
		
		return retList;
	}
	
	public RedmineObject createInstance(String location, RedmineObject object, Class<?> entityClass) throws RedmineMessageException, RedmineConnectionException, ProcessingException{

		Response response = performPostQuery(location, object);
		// Only 201 is treated as success. Any other status, or a 201 whose body is neither a
		// RedmineObject nor an InputStream, reaches the RedmineMessageException built from the
		// response at the end.
		if(response.getStatus() == Status.CREATED.getStatusCode()){
			Object entity =  response.readEntity(entityClass);
			if (entity instanceof RedmineObject) {
				return (RedmineObject) entity;
			} else if (entity instanceof InputStream) {
				byte[] entityArray;
				try {
					entityArray = IOUtils.toByteArray((InputStream) entity);
					String entityAsString = new String(entityArray);
					throw new RedmineMessageException(new StringBuilder("No entity handler for response.\n[").append(entityAsString).append("]").toString());
				} catch (IOException e) {
					// we do not expect to end here
				}
			}
		}
			
		throw new RedmineMessageException(response);
	}
	
	public Response performGetQuery(String xmlLocation, Map<String,String> queryParameters) throws RedmineConnectionException{
		Response response = null;
		// Each query parameter is added in turn; a null map means a bare path. The key parameter
		// is added last, after the credential check.
		WebTarget target = service.path(xmlLocation);
		if (queryParameters != null)
			for (String key : queryParameters.keySet()) {
				String value = queryParameters.get(key);
				target = target.queryParam(key, value);
			}
		assertValidCredentials();
		if(authFilter == null) {
			response = target.queryParam("key", apiAccessKey).request().get();
		} else {
			response = target.request().get();
		}
		
		return response;
	}
	
	public Response performGetQuery(String xmlLocation) throws RedmineConnectionException{
		return performGetQuery(xmlLocation, null); 
	}
	
	public Response performPutQuery(Object element, String xmlLocation) throws RedmineConnectionException{
		Response response = null;
		assertValidCredentials();
		if(authFilter == null) {
			// PUT, POST and DELETE follow the same pattern as GET: check credentials, then add the
			// key parameter only when basic authentication is off.
			response = service.path(xmlLocation).queryParam("key", apiAccessKey).request().put(Entity.xml(element));
		} else {
			response = service.path(xmlLocation).request().put(Entity.xml(element));
		}
		
				
		return response;
	}
	
	public Response performPostQuery(String xmlLocation, Object element) throws RedmineConnectionException, ProcessingException{
		Response response = null;
		assertValidCredentials();
		if(authFilter == null) {
			response =  service.path(xmlLocation).queryParam("key", apiAccessKey).request().post(Entity.xml(element));
		} else {
			response = service.path(xmlLocation).request().post(Entity.xml(element));
		}
		
		return response;
	}
	
	public Response performDeleteQuery(String xmlLocation) throws RedmineConnectionException{
		Response response = null;
		assertValidCredentials();
		if(authFilter == null) {
			response = service.path(xmlLocation).queryParam("key", apiAccessKey).request().delete();
		} else {
			response = service.path(xmlLocation).request().delete();
		}	
		
		return response;
	}
	
	private void assertValidCredentials() throws RedmineConnectionException{
		// Applies only in key mode. With a basic-auth filter set, the key is not inspected at all.
		if(authFilter == null && apiAccessKey.length() < 25){
			throw new RedmineConnectionException(new IllegalStateException("No valid credentials set. No basic auth and api key is " + apiAccessKey));
		}
	}
	
	public String getLicense() throws JAXBException, RedmineMessageException, IOException, RedmineConnectionException{
		Response response = performGetQuery("my/license.xml");
		if (response.getStatus() == Status.OK.getStatusCode()) {
			// Returns the body as raw text without unmarshalling it.
			return response.readEntity(String.class);
		} else {
			throw new RedmineMessageException(response);
		}
	}

	public Attachment getAttachmentById(int id) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// Rejects zero and negative ids before any request is made.
		if (id <= 0) {
			throw new IllegalArgumentException("ID must be > 0");
		}
		return (Attachment) getInstance(Attachment.class, "attachments/" + id + ".xml");
	}
	
	public Contacts getAllContacts() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// Contacts, projects, issues and orders are loaded page by page in ascending id order,
		// then wrapped in a fresh container object.
		List<Contact> contactList = getInstanceWithPaginationResolved(Contacts.class, "contacts.xml", "id:asc");
		Contacts contacts = new Contacts();
		contacts.getContacts().addAll(contactList);
		return contacts;
	}
	
	public Projects getAllProjects() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		List<Project> projectList = getInstanceWithPaginationResolved(Projects.class, "projects.xml", "id:asc");
		Projects projects = new Projects();
		projects.getProjects().addAll(projectList);
		return projects;
	}
	
	public Roles getAllRoles() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		return (Roles) getInstance(Roles.class, "roles.xml");
	}
	
	public List<User> getAllUsers() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// Sorted by login rather than id; the flat list is returned without a wrapper.
		return getInstanceWithPaginationResolved(Users.class, "users.xml", "login:asc");
	}
	
	public Invoices getAllInvoices() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		return getAllInvoicesFiltered(null);
	}
		
	public Invoices getAllInvoicesFiltered(Invoice.Status... skip) throws RedmineConnectionException, JAXBException, RedmineMessageException {
		Map<String,String> queryParams = new HashMap<>();
		// status_id "*" is sent so that invoices of every status are loaded. The skip filter below
		// then removes statuses on the client side.
		queryParams.put("status_id", "*");
		List<Invoice> invoiceList = getInstanceWithPaginationResolved(Invoices.class, queryParams, "invoices.xml", "id:asc");
		Invoices invoices = new Invoices();
		
		// A null or empty skip array keeps every invoice. Otherwise the status ids are put into a
		// set so each invoice needs a single lookup.
		if(skip != null && skip.length >= 1){
			// convert in id list and filter as optimal as possible
			Set<Integer> filtered = Arrays.asList(skip).stream().map(i -> i.getId()).collect(Collectors.toSet());
			// Example: skipping two statuses whose ids are 3 and 5 drops every invoice whose
			// status id is 3 or 5 and keeps all others in their original order.
			List<Invoice> filteredList = invoiceList.stream().filter(p -> !filtered.contains(p.getStatus().getId())).collect(Collectors.toList());
			invoices.getInvoices().addAll(filteredList);
		} else {
			invoices.getInvoices().addAll(invoiceList);
		}
		return invoices;
	}
	
	
	public Issues getAllIssues() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		

		List<Issue> issuesList = getInstanceWithPaginationResolved(Issues.class, "issues.xml", "id:asc");
		Issues issues = new Issues();
		issues.getIssues().addAll(issuesList);
		return issues;
	}
	
	public Issues getIssuesBySubject(String subject) throws RedmineConnectionException, JAXBException, RedmineMessageException{
		Map<String,String> multiValueMap = new HashMap<>();
		multiValueMap.put("subject", subject);
		// A single request with no pagination, so only the first page of matching issues is
		// returned.
		return (Issues) getInstance(Issues.class, "issues.xml", multiValueMap);
	}
	
	/**
	 * 
	 * @param subject
	 * @return null if not found or more than one element is found
	 * @throws JAXBException
	 * @throws RedmineConnectionException
	 * @throws RedmineMessageException
	 */
	public Issue getIssueBySubject(String subject) throws RedmineConnectionException, JAXBException, RedmineMessageException{
		Issues issuesBySubject = getIssuesBySubject(subject);
		
		if(issuesBySubject == null || issuesBySubject.getIssues() == null)
			return null;
		
		// Zero matches and several matches both return null, so a caller cannot tell them apart.
		if(issuesBySubject.getIssues().size() != 1)
			return null;
		
		return issuesBySubject.getIssues().get(0);
	}
	
	public Trackers getAllTrackers() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		return (Trackers) getInstance(Trackers.class, "trackers.xml");
	}
	
	public Products getAllProducts() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		return  (Products) getInstance(Products.class, "products.xml");
	}
	
	public Orders getAllOrders() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		List<Order> orderList = getInstanceWithPaginationResolved(Orders.class, "orders.xml", "id:asc");
		Orders orders = new Orders();
		orders.getOrders().addAll(orderList);
		return orders;
	}
	
	public CustomFields getAllCustomFields() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		return (CustomFields) getInstance(CustomFields.class, "custom_fields.xml");
	}
	

	public User getCurrentUser() throws JAXBException, RedmineMessageException, RedmineConnectionException{
		return (User) getInstance(User.class,"users/current.xml");
	}
	
	public User getUserById(int id) throws JAXBException, InvalidAccountException{
		
		// Bypasses performGetQuery and the credential check and always sends the key parameter,
		// even when basic authentication is configured.
		Response response = service.path("users").path(id + ".xml").queryParam("key", apiAccessKey).request().get();
		
		String status = Integer.toString(response.getStatus());
		// Every 4xx status is reported as a missing user. Other statuses go on to be read as a
		// User.
		if(status.startsWith("4")){
			throw new InvalidAccountException("User with ID[" + id + "] not found");
		}
			
		return response.readEntity(User.class);
	}
	
	
	public String getUserLoginByMail(String mail) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// The mail address is sent as the "name" filter through getUserByLogin, and the login of
		// the single match is returned.
		User u = getUserByLogin(mail);
		return (u != null) ? u.getLogin() : null;
	}
	
	public User getUserByLogin(String login) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		Map<String,String> queryParams = new HashMap<>();
		queryParams.put("name", login);
		Users u = (Users) getInstance(Users.class, "users.xml", queryParams);
		// Exactly one match is required; zero or several give null.
		if (u.getUsers().size() == 1) {
			return u.getUsers().get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Check if user has admin rights by trying to list all users with the user's api key.
	 * 
	 * @param u
	 * @return true if the user may list all users
	 * @throws RedmineConnectionException 
	 * @throws RedmineMessageException 
	 * @throws JAXBException 
	 */
	public boolean checkAdministratorRightsForUser(User u) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// A second connector authenticates with the user's own key, so the user listing runs with
		// that user's permissions. Its constructor makes no request.
		RedmineConnector userConnector = new RedmineConnector(uri, u.getApi_key());
		try {
			userConnector.getAllUsers();
		} catch (RedmineMessageException e) {
			// Any error status while listing users counts as lacking admin rights. A
			// RedmineConnectionException, such as one for a key that is too short, is passed on to
			// the caller instead.
			return false;
		} finally {
			// Runs on every path so the temporary connector's client is always closed.
			userConnector.client.close();
		}
		return true;
	}
	
	public Project getProjectByIdentifier(String projectIdentifier) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		Response response = performGetQuery("projects/" + projectIdentifier + ".xml");
		
		String status = Integer.toString(response.getStatus());
		// Any 2xx or 3xx status is read as a Project; every other status throws.
		if(status.startsWith("2") || status.startsWith("3"))
			return response.readEntity(Project.class);
		else 
			throw new RedmineMessageException(response);
	}
	
	public Contact getContactByMail(String mail) throws JAXBException, RedmineConnectionException, RedmineMessageException{
		Map<String,String> multiValueMap = new HashMap<String, String>();
		multiValueMap.put("search", mail);
		Contacts instance = (Contacts) getInstance(Contacts.class, "contacts.xml", multiValueMap);
		// A full-text search can match several contacts; only the first one returned is used.
		if (instance != null && !instance.getContacts().isEmpty()) {
			return instance.getContacts().get(0);
		}
		return null;
	}
	
	public List<Contact> getContactsByTag(String tag) throws JAXBException, RedmineConnectionException, RedmineMessageException{
		List<Contact> ret = new ArrayList<>();
		Map<String,String> multiValueMap = new HashMap<String, String>();
		multiValueMap.put("tags", tag);
		Contacts instance = (Contacts) getInstance(Contacts.class, "contacts.xml", multiValueMap);
		if (instance != null) {
			// Only the first page of tagged contacts is collected; an empty result gives an empty
			// list, never null.
			ret.addAll(instance.getContacts());
		}
		return ret;
	}
	
	
	public Product getProductByCode(String code) throws RedmineConnectionException, JAXBException, RedmineMessageException{
		
		int index = -1;
		// Cuts the code at the last ".feature.group". Example: "abc.feature.group" becomes "abc",
		// and "x.feature.group.y" becomes "x".
		if((index = code.lastIndexOf(".feature.group")) != -1)
			code = code.substring(0, index);
		
		Map<String, String> multiValueMap = new HashMap<String, String>();
		multiValueMap.put("search", code);
		Products products = (Products) getInstance(Products.class, "/products.xml", multiValueMap);
		// A single search hit is returned even if its code differs. With several hits, only a
		// case-insensitive exact code match is returned; otherwise the result is null.
		if (products.getProducts().size() == 1) {
			return products.getProducts().get(0);
		} else {
			for(Product prod : products.getProducts()){
				if(code.equalsIgnoreCase(prod.getCode()))
					return prod;
			}
		}
		return null;
	}
	
	public Tracker getTrackerByName(String name) throws JAXBException, RedmineMessageException, RedmineConnectionException{
		// Loads every tracker and compares names ignoring case; the first match wins.
		ArrayList<Tracker> trackers = getAllTrackers().getTrackers();
		for(Tracker tracker : trackers){
			if(tracker.getName().equalsIgnoreCase(name))
				return tracker;
		}
		return null;
	}
	
	
	public User createUser(User user) throws MailAlreadyTakenException, RedmineConnectionException{
		Response response = null;
		Errors errors = null;
		int counter = 0;
		// The first attempt uses counter 0 and gets a login without a suffix. Each 422 reply
		// retries with the next counter, for at most ten attempts with counters 0 to 9.
		while(response == null || (response.getStatus() == 422 && counter < 10)){
			String generatedLogin = generateLogin(user.getFirstname(), user.getLastname(), counter);
			user.setLogin(generatedLogin);
			response = performPostQuery("users.xml", user);
			String status = Integer.toString(response.getStatus());
			// On any 4xx the error body is read. A taken email ends the loop at once with
			// MailAlreadyTakenException instead of trying another login.
			if(status.startsWith("4")){
				errors = response.readEntity(Errors.class);
				if(errors.isEmailTaken())
					throw new MailAlreadyTakenException("Email has already been taken");
			}
			counter++;
		}
		
		// Still 422 after ten attempts means none of the generated logins was accepted.
		if(response.getStatus() == 422)
			throw new IllegalStateException("Could not find a suitable user id");
		if(Integer.toString(response.getStatus()).startsWith("4"))
			throw new IllegalStateException("Response errors "+ errors.toString());
		
		return response.readEntity(User.class);
	}
	
	public Project createProject(Project project) throws RedmineMessageException, RedmineConnectionException, ProcessingException {
		return (Project) createInstance("projects.xml", project, Project.class);
	}
	
	public Issue createIssue(Issue issue) throws RedmineMessageException, RedmineConnectionException{
		return (Issue) createInstance("issues.xml", issue, Issue.class);
	}

	public Contact createContact(Contact contact, Project project) throws RedmineMessageException, RedmineConnectionException {
		if (project == null) {
			throw new IllegalArgumentException("Project can not be null.");
		}
		// Contacts take the project id as a string, while products take it as an int.
		contact.setProject_id(Integer.toString(project.getId()));
		return (Contact) createInstance("contacts.xml", contact, Contact.class);
	}
	
	public Product createProduct(Product product, Project project) throws RedmineConnectionException, RedmineMessageException {
		if (project == null) {
			throw new IllegalArgumentException("Project can not be null.");
		}
		product.setProject_id(project.getId());
		return (Product) createInstance("products.xml", product, Product.class);
	}
	
	public String uploadFile(byte[] fileContent) throws RedmineConnectionException, JAXBException, RedmineMessageException {
		Response response = null;
		
		String xmlLocation = "uploads.xml";
		// Posts the raw bytes as application/octet-stream instead of XML. This path does not go
		// through assertValidCredentials.
		if(authFilter == null) {
			response =  service.path(xmlLocation).queryParam("key", apiAccessKey).request().post(Entity.entity(fileContent, "application/octet-stream"));
		} else {
			response = service.path(xmlLocation).request().post(Entity.entity(fileContent, "application/octet-stream"));
		}
		
		if(response.getStatus() == Status.CREATED.getStatusCode()){
			Upload upload = response.readEntity(Upload.class);
			// Only the token from the Upload entity is returned to the caller.
			return upload.getToken();
		} else {
			throw new RedmineMessageException(response);
		}
	}
	
	private String generateLogin(String firstname, String lastname, int nr){
		// The character class matches underscores and every non-word character, so both are
		// removed from the names.
		String flattenString = "[_[^\\w\\d]]";
		firstname = firstname.replaceAll(flattenString, "");
		lastname = lastname.replaceAll(flattenString, "");
		
		String nrString = "";
		// Counter 0 adds nothing; other values are padded to four digits. Example: "Anna-Maria",
		// "O'Neil" and 3 give "an" + "on" + "0003" = "anon0003".
		if(nr != 0)
			nrString = String.format("%04d", nr);
			
		// Names shorter than two characters contribute whatever they have, so an empty name adds
		// nothing.
		return firstname.substring(0, Math.min(2, firstname.length())).toLowerCase()+lastname.substring(0, Math.min(2, lastname.length())).toLowerCase() + nrString;
	}
	
	/**
	 * Throws an IllegalStateException describing the errors of the response
	 * @param response
	 */
	public void handleWebApplicationException(WebApplicationException exception, Response response){
		int status = response.getStatus();
		try{
			// Treats the response entity as Errors and reports its text. If reading the entity
			// raises WebApplicationException, only the status code is reported.
			Errors errors = (Errors) response.getEntity();
			throw new IllegalStateException("Response errors "+ errors.toString());
		} catch (WebApplicationException e){
			throw new IllegalStateException("Response status "+ status+" no errors specified.");
		}
	}
}
