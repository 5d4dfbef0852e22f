/*
 * Maps a Redmine user to and from XML through JAXB field access. New users are built from name,
 * mail and password, with the login set separately before sending.
 */
package at.wellavo.redmine.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class User {

	private int id;
	private String login;
	private String firstname;
	private String lastname;
	private String mail;
	/**
	 * Has no getter, so it is only written out to XML.
	 */
	private String password;
	/**
	 * Has a getter and no setter, so it is filled only from a server response.
	 */
	private String api_key;
	/**
	 * Starts non-null, so custom fields can be added to a newly built user.
	 */
	private CustomFields custom_fields = new CustomFields();

	public User() {
	}

	/**
	 * Leaves login unset; callers set it through setLogin before creating the user.
	 */
	public User(String firstname, String lastname, String mail, String password) {
		this.firstname = firstname;
		this.lastname = lastname;
		this.mail = mail;
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getMail() {
		return mail;
	}

	public String getApi_key() {
		return api_key;
	}

	public CustomFields getCustom_fields() {
		return custom_fields;
	}

}
