/*
 * Checks LicenseHelper.isValid, both for feature ids without a license and for licenses built by
 * the helper, and checks the fixed list of root feature ids.
 */
package ch.syvator.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.syvator.licenses.License;
import ch.syvator.licenses.LicenseType;

import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

public class LicenseHelperTest {

	/**
	 * Builds a license for one fixed non-core feature id with the given type, ending the given
	 * number of years from now; a negative value puts the end in the past.
	 */
	private static License license(LicenseType type, int endYearFromNow) throws Exception{
		GregorianCalendar end = new GregorianCalendar();
		end.add(GregorianCalendar.YEAR, endYearFromNow);
		License license = new License();
		license.setId("ch.syvator.extra.feature.feature.group");
		license.setLicenseType(type);
		license.setEndOfLicense(DatatypeFactory.newInstance().newXMLGregorianCalendar(end));
		return license;
	}

	@Test
	public void withoutLicenseOnlyCoreAndEclipseFeaturesAreValid(){
		assertTrue(LicenseHelper.isValid(null, "ch.elexis.core.ui.feature.feature.group"));
		// The id check ignores case: the core application feature passes in capitals.
		assertTrue(LicenseHelper.isValid(null, "CH.SYVATOR.APPLICATION.FEATURE.FEATURE.GROUP"));
		assertTrue(LicenseHelper.isValid(null, "org.eclipse.e4.rcp.feature.group"));
		// Any other feature without a license is invalid.
		assertFalse(LicenseHelper.isValid(null, "ch.syvator.extra.feature.feature.group"));
	}

	@Test
	public void licenseIsValidOnlyWithTypeNotExpiredAndEndInFuture() throws Exception{
		assertTrue(LicenseHelper.isValid(license(LicenseType.LICENSED, 1), "ch.syvator.extra.feature.feature.group"));
		// An org.eclipse feature stays valid even under an expired license that ended in the past.
		assertTrue(LicenseHelper.isValid(license(LicenseType.EXPIRED, -1), "org.eclipse.help.feature.group"));
		// A license needs a type, must not be EXPIRED and must end in the future; failing any one
		// of these makes it invalid.
		assertFalse(LicenseHelper.isValid(license(null, 1), "ch.syvator.extra.feature.feature.group"));
		assertFalse(LicenseHelper.isValid(license(LicenseType.EXPIRED, 1), "ch.syvator.extra.feature.feature.group"));
		assertFalse(LicenseHelper.isValid(license(LicenseType.TRIAL, -1), "ch.syvator.extra.feature.feature.group"));
	}

	@Test
	public void rootFeaturesAreTheCoreFeatureGroups(){
		List<String> ids = LicenseHelper.getRootFeatureIds();
		assertEquals(7, ids.size());
		assertTrue(ids.contains("ch.syvator.application.feature.feature.group"));
		assertFalse(ids.contains("ch.syvator.application.product.syvator"));
	}
}
