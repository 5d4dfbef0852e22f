/*
 * Maps a CRM invoice to and from XML, storing its status as the numeric id the server uses and
 * turning it back into the enum when read. The resource path comes from the server-assigned id.
 */
package at.wellavo.redmine.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An invoice of the CRM plug-in
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Invoice extends RedmineObject {

	public enum Status {
		/**
		 * Each constant carries the numeric status id that is stored in status_id.
		 */
		DRAFT(1), ESTIMATE(2), SENT(3), PAID(4), CANCELED(5);

		private final int id;

		private Status(final int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	private int id;
	private String number;
	private int project_id;
	private int status_id;

	public Invoice() {
	}

	public Invoice(String number, int project_id, Status status) {
		this.number = number;
		this.project_id = project_id;
		// Only the number is kept, so the enum itself is never marshalled.
		this.status_id = status.getId();
	}

	public int getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Searches the constants linearly; an id matching none, such as the default 0, yields null.
	 */
	public Status getStatus() {
		for (Status status : Status.values()) {
			if (status.getId() == status_id) {
				return status;
			}
		}
		return null;
	}

	@Override
	public String getObjectUri() {
		return new StringBuilder("invoices/").append(getId()).append(".xml").toString();
	}

}
