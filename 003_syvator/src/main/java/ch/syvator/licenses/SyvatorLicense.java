package ch.syvator.licenses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for SyvatorLicense complex type.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SyvatorLicense", propOrder = {
	"license", "ownerData"
})
public class SyvatorLicense {

	// The root element name defaults to syvatorLicense in the package namespace. This field has no
	// @XmlElement and maps to repeated license elements, so a file may hold several License
	// entries or none.
	protected List<License> license;
	// Required. LicenseManager reads misApiKey and systemProperties from it.
	@XmlElement(required = true)
	protected OwnerData ownerData;
	// Unlike the xs:date fields in License, this attribute is an xs:dateTime and carries a time of
	// day.
	@XmlAttribute(name = "generatedOn", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar generatedOn;

	/**
	 * Gets the value of the license property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the license property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLicense().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link License }
	 * 
	 * 
	 */
	public List<License> getLicense(){
		// The list is created on first access, so callers get an empty list instead of null. The
		// returned list is the live field.
		if (license == null) {
			license = new ArrayList<License>();
		}
		return this.license;
	}

	/**
	 * Gets the value of the ownerData property.
	 * 
	 * @return possible object is {@link OwnerData }
	 * 
	 */
	public OwnerData getOwnerData(){
		return ownerData;
	}

	/**
	 * Sets the value of the ownerData property.
	 * 
	 * @param value
	 *            allowed object is {@link OwnerData }
	 * 
	 */
	public void setOwnerData(OwnerData value){
		this.ownerData = value;
	}

	/**
	 * Gets the value of the generatedOn property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getGeneratedOn(){
		return generatedOn;
	}

	/**
	 * Sets the value of the generatedOn property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setGeneratedOn(XMLGregorianCalendar value){
		this.generatedOn = value;
	}

}
