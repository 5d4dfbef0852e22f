/*
 * Maps a list response of contacts, one contact element per entry directly under the root, and
 * exposes it to the pagination base through getList.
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
public class Contacts extends PaginatedObject {

	@XmlElement(name = "contact")
	private ArrayList<Contact> contacts = new ArrayList<Contact>();

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Contact> getList() {
		return contacts;
	}

}
