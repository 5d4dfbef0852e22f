/*
 * String constants: system property keys, including the license file path key read by
 * LicenseManager, plus a branch name.
 */
package ch.syvator.application.constants;

public class SyvatorSystemPropertyConstants {

	public static final String LICENSE_FILE = "license.file";
	public static final String PROVISIONING_UPDATE_REPO = "provisioning.UpdateRepository";

	public static final String SNAPSHOT_BRANCH = "master";
	public static final String MIS_URL = "mis.Url";

}
