/*
 * JAXB model linking a user id to a list of role ids, with the roles wrapped in a role_ids element
 * of role_id children. The id stays 0 until a server response sets it.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Membership {

	private int user_id;
	private int id;

	@XmlElementWrapper(name = "role_ids")
	@XmlElement(name = "role_id")
	private ArrayList<Integer> role_ids = new ArrayList<Integer>();

	public Membership() {
	}

	/**
	 * Create new Membership with given role for given user
	 * 
	 * @param user
	 * @param role
	 */
	public Membership(User user, Role role) {
		// Only the ids are copied, so the user and role must already carry server ids, and the
		// membership's own id stays 0.
		this.user_id = user.getId();
		role_ids.add(role.getId());
	}

	/**
	 * Returns the live list, so callers can add further roles to it directly.
	 */
	public ArrayList<Integer> getRole_ids() {
		return role_ids;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
