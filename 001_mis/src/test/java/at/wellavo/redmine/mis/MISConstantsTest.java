/*
 * Checks that the MIS enum constants print their display texts, and that the default project
 * membership role equals the text of the customer role.
 */
package at.wellavo.redmine.mis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class MISConstantsTest {

	@Test
	public void rolesAndCustomerStatusesShowTheMisTexts(){
		assertEquals(MISConstants.DEFAULT_PROJECT_MEMBERSHIP_ROLE, MISConstants.PROJECT_MEMBERSHIP_ROLE_VALUES.KUNDE.toString());
		assertEquals("Entwickler", MISConstants.PROJECT_MEMBERSHIP_ROLE_VALUES.ENTWICKLER.toString());
		assertEquals("Ehem. Kunde", MISConstants.CUSTOMFIELD_PROJECT_KUNDENSTATUS_VALUES.EHEM_KUNDE.toString());
		assertEquals("EXPIRED", MISConstants.CUSTOMFIELD_TICKET_ABOSTATUS_VALUES.EXPIRED.toString());
	}
}
