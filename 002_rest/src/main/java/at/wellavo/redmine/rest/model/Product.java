/*
 * Maps a CRM product to and from XML through JAXB field access. New products are built from code
 * and name and tied to a project through setProject_id before sending.
 */
package at.wellavo.redmine.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A product of the CRM plug-in
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Product extends RedmineObject {

	private int id;
	private String code;
	private String name;
	private int project_id;
	/**
	 * Has no initializer and no setter, so it is non-null only after unmarshalling.
	 */
	private CustomFields custom_fields;

	public Product() {
	}

	public Product(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public CustomFields getCustom_fields() {
		return custom_fields;
	}

	@Override
	public String getObjectUri() {
		// For id 12 this gives "products/12.xml"; an unsaved product yields id 0.
		return new StringBuilder("products/").append(getId()).append(".xml").toString();
	}

}
