/*
 * Holds the shared string constants for custom field IDs, their display names, default values and
 * fixed identifiers, plus three enums of allowed field values. Fields are public static final, so
 * other classes read them directly and need no instance or call order.
 */
package at.wellavo.redmine.mis;

public class MISConstants {

	/**
	 * IDs are stored as strings, not numbers, and each _ID constant sits beside the _NAME of the
	 * same field, so "1" goes with "Kundenstatus".
	 */
	public static final String CUSTOMFIELD_PROJECT_KUNDENSTATUS_ID = "1";

	public static final String CUSTOMFIELD_PROJECT_KUNDENSTATUS_NAME = "Kundenstatus";

	public static final String CUSTOMFIELD_TICKET_ABOSTATUS_ID = "2";

	public static final String CUSTOMFIELD_TICKET_ABOSTATUS_NAME = "Abostatus";

	public static final String CUSTMFIELD_INVOICE_STICHTAG_ID = "3";

	public static final String CUSTMFIELD_INVOICE_STICHTAG_NAME = "Stichtag";

	public static final String CUSTOMFIELD_PROJECT_BETATESTER_ID = "4";

	public static final String CUSTOMFIELD_PROJECT_BETATESTER_NAME = "Beta-Tester";

	public static final String CUSTOMFIELD_PROJECT_NR_AERZTE_ID = "5";

	/**
	 * The Unicode escape is resolved by the Java compiler, so the value holds the umlaut character
	 * itself while the source stays ASCII.
	 */
	public static final String CUSTOMFIELD_PROJECT_NR_AERZTE_NAME = "# \u00c4rzte";

	public static final String CUSTOMFIELD_PROJECT_NR_STATIONEN_ID = "6";

	public static final String CUSTOMFIELD_PROJECT_NR_STATIONEN_NAME = "# Stationen";

	public static final String CUSTOMFIELD_PROJECT_ADDITIONALP2REPO_ID = "15";

	public static final String CUSTOMFIELD_PROJECT_ADDITIONALP2REPO = "additionalP2Repo";

	/**
	 * Only the name is defined here, with no matching ID constant.
	 */
	public static final String CUSTOMFIELD_ARTIKELSTAMM_SOURCE = "Artikelstamm Quelle";

	public static final String CUSTOMFIELD_PROJECT_NEWSLETTER_ID = "7";

	public static final String CUSTOMFIELD_PROJECT_NEWSLETTER_NAME = "Newsletter";

	public static final String CUSTOMFIELD_PRODUCT_IS_CATEGORY = "isCategory";

	public static final String CUSTOMFIELD_PRODUCT_PARENT_CATEGORY = "parentCategory";

	public static final String CUSTOMFIELD_PRODUCT_CONTAINED_FEATURES = "containedFeatures";

	public static final String CUSTOMFIELD_CONTACT_RECHNUNGSADRESSE_ID = "9";

	public static final String CUSTOMFIELD_CONTACT_RECHNUNGSADRESSE_NAME = "Rechnungsadresse";

	public static final String CUSTOMFIELD_DISTRIBUTED_BRANCH = "Distributed Version";

	public static final String CUSTOMFIELD_DISTRIBUTED_BRANCH_ID = "20";

	public static final String CUSTOMFIELD_DISTRIBUTED_BRANCH_OVERRIDE = "Distributed Version Override";

	public static final String CUSTOMFIELD_DISTRIBUTED_BRANCH_OVERRIDE_ID = "21";

	public static final String DEFAULT_CONTACT_MAIN_TAG = "Hauptkontakt";

	/**
	 * Equals PROJECT_MEMBERSHIP_ROLE_VALUES.KUNDE.toString(), so both yield "Kunde".
	 */
	public static final String DEFAULT_PROJECT_MEMBERSHIP_ROLE = "Kunde";

	public static final String DEFAULT_CUSTOMFIELD_PROJECT_BETATESTER = "0";

	public static final String DEFAULT_PARENT_PROJECT_ID = "2";

	public static final String DEFAULT_PARENT_PROJECT_NAME = "Kunden";

	public static final String MANAGEMENT_PROJECT_IDENTIFIER = "management";

	public static final String TRACKER_NAME_SERVICE_ISSUES = "Service";

	public static final String DEFAULT_SYVATOR_ISSUE = "ch.syvator.application.feature";

	/**
	 * Each constant carries a display label returned by toString, while name() and valueOf still
	 * use the Java identifier.
	 */
	public enum PROJECT_MEMBERSHIP_ROLE_VALUES {
		MANAGER("Manager"),
		ENTWICKLER("Entwickler"), REPORTER("Reporter"), KUNDE("Kunde");

		private final String text;

		private PROJECT_MEMBERSHIP_ROLE_VALUES(final String text){
			this.text=text;
		}

		@Override
		public String toString(){
			// Returns the label rather than the identifier, so ENTWICKLER prints as "Entwickler".
			return text;
		}
	};

	/**
	 * No labels here, so toString falls back to the constant name, e.g. "TRIAL".
	 */
	public enum CUSTOMFIELD_TICKET_ABOSTATUS_VALUES {
		TRIAL, LICENSED, EXPIRED, CANCELLED;
	};

	/**
	 * valueOf("Ehem. Kunde") throws IllegalArgumentException because valueOf matches "EHEM_KUNDE",
	 * not the label.
	 */
	public enum CUSTOMFIELD_PROJECT_KUNDENSTATUS_VALUES {
		INTERESSENT("Interessent"), NEUKUNDE("Neukunde"), KUNDE("Kunde"),
		EHEM_KUNDE("Ehem. Kunde"), INAKTIV("Inaktiv"), NICHT_ANWENDBAR("Nicht anwendbar");

		private final String text;

		private CUSTOMFIELD_PROJECT_KUNDENSTATUS_VALUES(final String text){
			this.text=text;
		}

		@Override
		public String toString(){
			return text;
		}
	};
}
