/*
 * Maps a CRM contact to and from XML through JAXB field access. Names and tags are set by the
 * constructor, while phones, emails and projects are live lists that callers add to through the
 * getters. getObjectUri builds the resource path from the id, so it is only meaningful once the
 * server has assigned one.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A contact of the CRM plug-in
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Contact extends RedmineObject {

	private int id;
	private String first_name;
	private String last_name;
	private String tag_list;
	/**
	 * The wrapper and element names make the phones marshal as a phones element holding one phone
	 * element per entry.
	 */
	@XmlElementWrapper(name = "phones")
	@XmlElement(name = "phone")
	private ArrayList<Phone> phones = new ArrayList<Phone>();
	@XmlElementWrapper(name = "emails")
	@XmlElement(name = "email")
	private ArrayList<Email> emails = new ArrayList<Email>();
	private Address address;
	@XmlElementWrapper(name = "projects")
	@XmlElement(name = "project")
	private ArrayList<Project> projects = new ArrayList<Project>();
	/**
	 * Marked transient, so it is held on the client side only and never written to or read from
	 * XML.
	 */
	@XmlTransient
	private String project_id;
	/**
	 * Starts non-null, so callers can add custom fields without first checking for null.
	 */
	private CustomFields custom_fields = new CustomFields();

	public Contact() {
	}

	/**
	 * Leaves id at 0 until the server assigns one; tag_list is passed through as a single string.
	 */
	public Contact(String first_name, String last_name, String tag_list) {
		this.first_name = first_name;
		this.last_name = last_name;
		this.tag_list = tag_list;
	}

	public int getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getTag_list() {
		return tag_list;
	}

	public ArrayList<Phone> getPhones() {
		return phones;
	}

	public ArrayList<Email> getEmails() {
		return emails;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public ArrayList<Project> getProjects() {
		return projects;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public CustomFields getCustom_fields() {
		return custom_fields;
	}

	@Override
	public String getObjectUri() {
		// For id 42 this gives "contacts/42.xml"; on a contact not yet saved, id 0 gives
		// "contacts/0.xml".
		return new StringBuilder("contacts/").append(getId()).append(".xml").toString();
	}

	/**
	 * The no-argument constructor lets JAXB build each phone; the one-argument constructor serves
	 * callers.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Phone {

		private String number;

		public Phone() {
		}

		public Phone(String number) {
			this.number = number;
		}

		public String getNumber() {
			return number;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Email {

		private String address;

		public Email() {
		}

		public Email(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Address {

		private String street1;
		private String city;
		private String postcode;
		private String region;
		private String country_code;

		public Address() {
		}

		public Address(String street1, String city, String postcode, String region, String country_code) {
			this.street1 = street1;
			this.city = city;
			this.postcode = postcode;
			this.region = region;
			this.country_code = country_code;
		}

		/**
		 * Returns the street1 field; the getter name drops the digit.
		 */
		public String getStreet() {
			return street1;
		}

		public String getCity() {
			return city;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getRegion() {
			return region;
		}

		public String getCountry_code() {
			return country_code;
		}

	}

}
