/*
 * JAXB holder for a list of custom fields, mapped to a custom_fields root element whose
 * custom_field children fill the list.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "custom_fields")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomFields {

	@XmlElement(name = "custom_field")
	private ArrayList<CustomField> custom_fields = new ArrayList<CustomField>();

	public ArrayList<CustomField> getCustomFields() {
		return custom_fields;
	}

	public void setCustomFields(ArrayList<CustomField> custom_fields) {
		this.custom_fields = custom_fields;
	}

	/**
	 * Names are matched case-insensitively and the scan continues after a hit, so among duplicate
	 * names the last match wins. It returns null when nothing matches.
	 */
	public CustomField getCustomFieldByName(String name) {
		CustomField ret = null;
		for (CustomField field : custom_fields) {
			if (field.getName().equalsIgnoreCase(name)) {
				ret = field;
			}
		}
		return ret;
	}

}
