package ch.syvator.licenses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for License complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="License">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="startOfLicense" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="endOfLicense" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="licenseType" use="required" type="{http://www.syvator.ch/SyvatorLicenseFile}LicenseType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "License")
public class License {

	/**
	 * Without schema validation JAXB does not enforce required=true on unmarshal, so a missing
	 * attribute leaves its field null.
	 */
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "startOfLicense", required = true)
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar startOfLicense;
	/**
	 * Values are kept exactly as read. This class never compares endOfLicense with startOfLicense.
	 */
	@XmlAttribute(name = "endOfLicense", required = true)
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar endOfLicense;
	/**
	 * The attribute text must be one of the LicenseType constant names.
	 */
	@XmlAttribute(name = "licenseType", required = true)
	protected LicenseType licenseType;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId(){
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value){
		this.id = value;
	}

	/**
	 * Gets the value of the startOfLicense property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStartOfLicense(){
		return startOfLicense;
	}

	/**
	 * Sets the value of the startOfLicense property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setStartOfLicense(XMLGregorianCalendar value){
		this.startOfLicense = value;
	}

	/**
	 * Gets the value of the endOfLicense property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getEndOfLicense(){
		return endOfLicense;
	}

	/**
	 * Sets the value of the endOfLicense property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setEndOfLicense(XMLGregorianCalendar value){
		this.endOfLicense = value;
	}

	/**
	 * Gets the value of the licenseType property.
	 * 
	 * @return possible object is {@link LicenseType }
	 * 
	 */
	public LicenseType getLicenseType(){
		return licenseType;
	}

	/**
	 * Sets the value of the licenseType property.
	 * 
	 * @param value
	 *            allowed object is {@link LicenseType }
	 * 
	 */
	public void setLicenseType(LicenseType value){
		this.licenseType = value;
	}

}
