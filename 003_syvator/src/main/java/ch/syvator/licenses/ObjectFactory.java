package ch.syvator.licenses;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the ch.syvator.licenses package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _SyvatorLicenseFile_QNAME = new QName(
		"http://www.syvator.ch/SyvatorLicenseFile", "SyvatorLicenseFile"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.syvator.licenses
	 * 
	 */
	public ObjectFactory(){}

	/**
	 * Create an instance of {@link SyvatorLicense }
	 * 
	 */
	public SyvatorLicense createSyvatorLicense(){
		// JAXB finds this registry through the context path "ch.syvator.licenses" that
		// LicenseHelper uses.
		return new SyvatorLicense();
	}

	/**
	 * Create an instance of {@link License }
	 * 
	 */
	public License createLicense(){
		return new License();
	}

	/**
	 * Create an instance of {@link OwnerData }
	 * 
	 */
	public OwnerData createOwnerData(){
		return new OwnerData();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SyvatorLicense }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.syvator.ch/SyvatorLicenseFile", name = "SyvatorLicenseFile") //$NON-NLS-1$ //$NON-NLS-2$
	public JAXBElement<SyvatorLicense> createSyvatorLicenseFile(SyvatorLicense value){
		// Needed to write a license under the name SyvatorLicenseFile. @XmlRootElement on
		// SyvatorLicense alone gives the default name syvatorLicense.
		return new JAXBElement<SyvatorLicense>(_SyvatorLicenseFile_QNAME, SyvatorLicense.class, null, value);
	}

}
