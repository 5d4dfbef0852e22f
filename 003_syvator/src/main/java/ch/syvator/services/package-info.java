/**
 * Binds this package's JAXB types to the syvatorServices namespace and qualifies their local
 * elements with it.
 */
@XmlSchema(namespace = "http://www.syvator.ch/syvatorServices", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.syvator.services;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
