/*
 * Unmarshals inline XML documents with JAXB contexts built from package names, and checks that a
 * license file and a service structure reach their model objects. Each root comes back wrapped in
 * a JAXBElement, whose value is the typed object. Every check reads a value that the XML sets, so
 * a broken mapping shows up as a wrong count, type or value.
 */
package ch.syvator.licenses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.syvator.services.ServiceStructure;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.jupiter.api.Test;

public class DocumentsTest {

	@Test
	public void licenseFileIsReadWithItsLicensesAndOwner() throws Exception{
		// The namespace must be the one mapped to the licenses package, or the root is not
		// recognized. The licenses keep their document order.
		String xml = "<SyvatorLicenseFile xmlns='http://www.syvator.ch/SyvatorLicenseFile' generatedOn='2026-01-02T03:04:05'>"
			+ "<license id='syvator.demo' startOfLicense='2026-01-01' endOfLicense='2027-01-01' licenseType='TRIAL'/>"
			+ "<license id='ch.syvator.extra' startOfLicense='2026-01-01' endOfLicense='2026-06-30' licenseType='EXPIRED'/>"
			+ "<ownerData><customerId>c1</customerId><projectId>p1</projectId><misApiKey>k1</misApiKey>"
			+ "<organization>Praxis</organization><numberOfStations>3</numberOfStations>"
			+ "<numberOfPractitioners>2</numberOfPractitioners><systemProperties>a=b</systemProperties></ownerData>"
			+ "</SyvatorLicenseFile>";
		Object read = JAXBContext.newInstance("ch.syvator.licenses").createUnmarshaller().unmarshal(new StringReader(xml));
		SyvatorLicense license = (SyvatorLicense) ((JAXBElement<?>) read).getValue();
		assertEquals(2, license.getLicense().size());
		assertEquals(LicenseType.EXPIRED, license.getLicense().get(1).getLicenseType());
		// Dates are read as XMLGregorianCalendar, so the end attribute of the first license gives
		// its year.
		assertEquals(2027, license.getLicense().get(0).getEndOfLicense().getYear());
		assertEquals("k1", license.getOwnerData().getMisApiKey());
		// numberOfStations is parsed into a number, not kept as text.
		assertEquals(3, license.getOwnerData().getNumberOfStations());
		assertEquals("a=b", license.getOwnerData().getSystemProperties());
		assertEquals(2026, license.getGeneratedOn().getYear());
	}

	@Test
	public void serviceStructureIsReadWithCategoriesAndServices() throws Exception{
		String xml = "<serviceStructure xmlns='http://www.syvator.ch/syvatorServices'>"
			+ "<categories><category/><category/></categories><services><service/><service/><service/></services>"
			+ "</serviceStructure>";
		Object read = JAXBContext.newInstance("ch.syvator.services").createUnmarshaller().unmarshal(new StringReader(xml));
		ServiceStructure structure = (ServiceStructure) ((JAXBElement<?>) read).getValue();
		// Empty category and service elements still count: they give two and three entries in the
		// lazily created lists.
		assertEquals(2, structure.getCategories().getCategory().size());
		assertEquals(3, structure.getServices().getService().size());
	}
}
