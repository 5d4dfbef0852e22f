/*
 * Maps a Redmine issue to and from XML, with its custom fields carried in a nested holder. The
 * nested IssueWrapper marshals as an issue element that carries only custom fields, so an update
 * sends nothing else.
 */
package at.wellavo.redmine.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Issue extends RedmineObject {

	private int id;
	private int project_id;
	private int tracker_id;
	private String subject;
	private String description;
	/**
	 * Has no initializer, so an issue built with the constructor has null here and marshals
	 * without custom fields.
	 */
	private CustomFields custom_fields;

	public Issue() {
	}

	public Issue(int project_id, int tracker_id, String subject, String description) {
		this.project_id = project_id;
		this.tracker_id = tracker_id;
		this.subject = subject;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public CustomFields getCustom_fields() {
		return custom_fields;
	}

	@Override
	public String getObjectUri() {
		// For id 7 this gives "issues/7.xml"; the id is 0 until the server assigns one.
		return new StringBuilder("issues/").append(getId()).append(".xml").toString();
	}

	/**
	 * An issue holding only custom fields, sent to update an issue's custom fields
	 */
	@XmlRootElement(name = "issue")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class IssueWrapper {

		/**
		 * With the root element named issue, this marshals as an issue element holding just the
		 * custom_fields, leaving the other issue fields out of the request.
		 */
		private CustomFields custom_fields;

		public IssueWrapper() {
		}

		public IssueWrapper(CustomFields custom_fields) {
			this.custom_fields = custom_fields;
		}

		public CustomFields getCustom_fields() {
			return custom_fields;
		}

	}

}
