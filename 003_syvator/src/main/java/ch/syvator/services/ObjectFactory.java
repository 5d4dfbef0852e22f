package ch.syvator.services;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the ch.syvator.services package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _ServiceStructure_QNAME = new QName(
			"http://www.syvator.ch/syvatorServices", "serviceStructure");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: ch.syvator.services
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ServiceStructure }
	 * 
	 */
	public ServiceStructure createServiceStructure() {
		return new ServiceStructure();
	}

	/**
	 * Create an instance of {@link Service }
	 * 
	 */
	public Service createService() {
		return new Service();
	}

	/**
	 * Create an instance of {@link Categories }
	 * 
	 */
	public Categories createCategories() {
		return new Categories();
	}

	/**
	 * Create an instance of {@link Services }
	 * 
	 */
	public Services createServices() {
		return new Services();
	}

	/**
	 * Create an instance of {@link Category }
	 * 
	 */
	public Category createCategory() {
		return new Category();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ServiceStructure }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.syvator.ch/syvatorServices", name = "serviceStructure")
	public JAXBElement<ServiceStructure> createServiceStructure(ServiceStructure value) {
		// ServiceStructure has no @XmlRootElement, so this wrapper is needed to marshal it as a
		// document root. A null scope marks the element as global.
		return new JAXBElement<ServiceStructure>(_ServiceStructure_QNAME, ServiceStructure.class, null, value);
	}

}
