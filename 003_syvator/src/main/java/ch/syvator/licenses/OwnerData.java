package ch.syvator.licenses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OwnerData complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OwnerData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="customerId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="projectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="misApiKey" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="organization" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="numberOfStations" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="numberOfPractitioners" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="systemProperties" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="revisionBranch" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OwnerData", propOrder = {
	"customerId", "projectId", "misApiKey", "organization", "numberOfStations",
		"numberOfPractitioners", "systemProperties", "revisionBranch"
})
public class OwnerData {

	// propOrder fixes the element order written on marshal. A new field must also be listed there,
	// or JAXB rejects the class with an IllegalAnnotationException.
	@XmlElement(required = true)
	protected String customerId;
	@XmlElement(required = true)
	protected String projectId;
	// LicenseManager sends this key as the fetch parameter when it forces a license update.
	@XmlElement(required = true)
	protected String misApiKey;
	@XmlElement(required = true)
	protected String organization;
	// These counts are primitive int, so an absent element leaves 0. A count of 0 cannot be told
	// apart from a missing one.
	protected int numberOfStations;
	protected int numberOfPractitioners;
	// Optional (minOccurs 0), null when absent. LicenseManager reads it as newline-separated
	// key=value lines, accepting both \n and \r\n, and sets each line as a JVM system property.
	protected String systemProperties;
	// Optional (minOccurs 0), null when the element is absent.
	protected String revisionBranch;

	/**
	 * Gets the value of the customerId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCustomerId(){
		return customerId;
	}

	/**
	 * Sets the value of the customerId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCustomerId(String value){
		this.customerId = value;
	}

	/**
	 * Gets the value of the projectId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProjectId(){
		return projectId;
	}

	/**
	 * Sets the value of the projectId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProjectId(String value){
		this.projectId = value;
	}

	/**
	 * Gets the value of the misApiKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMisApiKey(){
		return misApiKey;
	}

	/**
	 * Sets the value of the misApiKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMisApiKey(String value){
		this.misApiKey = value;
	}

	/**
	 * Gets the value of the organization property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrganization(){
		return organization;
	}

	/**
	 * Sets the value of the organization property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOrganization(String value){
		this.organization = value;
	}

	/**
	 * Gets the value of the numberOfStations property.
	 * 
	 */
	public int getNumberOfStations(){
		return numberOfStations;
	}

	/**
	 * Sets the value of the numberOfStations property.
	 * 
	 */
	public void setNumberOfStations(int value){
		this.numberOfStations = value;
	}

	/**
	 * Gets the value of the numberOfPractitioners property.
	 * 
	 */
	public int getNumberOfPractitioners(){
		return numberOfPractitioners;
	}

	/**
	 * Sets the value of the numberOfPractitioners property.
	 * 
	 */
	public void setNumberOfPractitioners(int value){
		this.numberOfPractitioners = value;
	}

	/**
	 * Gets the value of the systemProperties property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSystemProperties(){
		return systemProperties;
	}

	/**
	 * Sets the value of the systemProperties property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSystemProperties(String value){
		this.systemProperties = value;
	}

	/**
	 * Gets the value of the revisionBranch property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRevisionBranch(){
		return revisionBranch;
	}

	/**
	 * Sets the value of the revisionBranch property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRevisionBranch(String value){
		this.revisionBranch = value;
	}

}
