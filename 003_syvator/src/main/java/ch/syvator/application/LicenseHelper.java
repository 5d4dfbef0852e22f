/*
 * Decides whether a feature id may run under a given license, and exposes the built-in core
 * feature ids that run even without a license.
 */
package ch.syvator.application;

import ch.elexis.core.jdt.NonNull;
import ch.elexis.core.jdt.Nullable;
import ch.syvator.licenses.License;
import ch.syvator.licenses.LicenseType;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.LoggerFactory;

public class LicenseHelper {

	private static final String[] CORE_FEATURES_ALWAYS_LICENSED =
		new String[] { "ch.syvator.application.product.syvator",
				"ch.syvator.application.feature.feature.group", "ch.elexis.core.logging.feature.feature.group",
				"ch.elexis.core.application.feature.feature.group", "ch.elexis.core.common.feature.feature.group",
				"ch.elexis.core.persistence.feature.feature.group", "ch.elexis.core.ui.feature.feature.group",
				"ch.elexis.jre.feature.feature.group" };

	private static final HashSet<String> alwaysLicensed = new HashSet<String>(Arrays.asList(CORE_FEATURES_ALWAYS_LICENSED));

	/**
	 * Checks run in this order: any org.eclipse id passes, even with no license. With no license,
	 * only the core set passes. A license with no type fails and is logged, an EXPIRED type fails,
	 * and otherwise the license holds until its end date has passed.
	 */
	public static boolean isValid(@Nullable License license, @NonNull String featureId){
		if (featureId.startsWith("org.eclipse")) {
			return true;
		}
		if (license == null) {
			// Lowercasing makes the match case-insensitive, since every entry in the set is
			// lowercase; the org.eclipse prefix check above stays case-sensitive.
			if (alwaysLicensed.contains(featureId.toLowerCase())) {
				return true;
			}
			return false;
		}
		LicenseType lt = license.getLicenseType();
		if (lt == null) {
			LoggerFactory.getLogger(LicenseHelper.class)
				.error("License type is null in " + featureId);
			return false;
		}

		if (lt.equals(LicenseType.EXPIRED)) {
			// expired license is not valid
			return false;
		}
		
		GregorianCalendar endOfLicenseDate = license.getEndOfLicense().toGregorianCalendar();
		// The comparison is strict, so a license is still valid at exactly its end instant.
		if (new GregorianCalendar().after(endOfLicenseDate)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Drops entries that don't end in ".feature.group", so the product id is left out and 7 of the
	 * 8 entries are returned.
	 */
	public static List<String> getRootFeatureIds(){
		return Arrays.asList(CORE_FEATURES_ALWAYS_LICENSED).stream()
			.filter(id -> id.endsWith(".feature.group")).collect(Collectors.toList());
	}
}
