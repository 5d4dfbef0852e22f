package ch.syvator.licenses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LicenseType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="LicenseType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TRIAL"/>
 *     &lt;enumeration value="LICENSED"/>
 *     &lt;enumeration value="CANCELLED"/>
 *     &lt;enumeration value="EXPIRED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "LicenseType")
@XmlEnum
public enum LicenseType {

	/**
	 * The constant names are the XML values themselves, so renaming one changes what license files
	 * must contain.
	 */
	TRIAL, LICENSED, CANCELLED, EXPIRED;

	public String value(){
		return name();
	}

	public static LicenseType fromValue(String v){
		// valueOf throws IllegalArgumentException for any other string and NullPointerException
		// for null.
		return valueOf(v);
	}

}
