/*
 * Maps a list of roles, one role element per entry directly under the root; it has no pagination
 * base.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Roles {

	@XmlElement(name = "role")
	private ArrayList<Role> roles = new ArrayList<Role>();

	public ArrayList<Role> getRoles() {
		return roles;
	}

}
