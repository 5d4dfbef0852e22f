/**
 * Maps the license classes to the license-file namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://www.syvator.ch/SyvatorLicenseFile", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.syvator.licenses;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
