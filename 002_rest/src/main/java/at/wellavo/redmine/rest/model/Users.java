/*
 * Maps a list response of users, one user element per entry, exposed to the pagination base
 * through getList.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Users extends PaginatedObject {

	@XmlElement(name = "user")
	private ArrayList<User> users = new ArrayList<User>();

	public ArrayList<User> getUsers() {
		return users;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<User> getList() {
		// The live list, not a copy.
		return users;
	}

}
