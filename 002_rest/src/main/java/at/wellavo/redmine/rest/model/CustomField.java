/*
 * Reads a custom field in either of the two XML forms Redmine uses and writes it in the attribute
 * form. Both forms map to separate fields, and the getters merge them.
 */
package at.wellavo.redmine.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A custom field: inside an entity's custom_fields Redmine writes id and name as attributes, in
 * custom_fields.xml as elements.
 */
@XmlRootElement(name = "custom_field")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomField {

	@XmlAttribute(name = "id")
	private String id;
	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "id")
	private String idElement;
	@XmlElement(name = "name")
	private String nameElement;
	private String value;

	public CustomField() {
	}

	/**
	 * Fills only the attribute fields, so a field built here marshals with id and name as
	 * attributes next to its value.
	 */
	public CustomField(String id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	/**
	 * For an attribute id of "5" this returns "5"; if only the element form was present, the
	 * attribute is null and the element value is returned.
	 */
	public String getId() {
		return (id != null) ? id : idElement;
	}

	public String getName() {
		return (name != null) ? name : nameElement;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
