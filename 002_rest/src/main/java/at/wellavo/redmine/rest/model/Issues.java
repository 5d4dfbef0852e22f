/*
 * Maps a list response of issues, one issue element per entry under the root, and gives the
 * pagination base the same list through getList.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Issues extends PaginatedObject {

	@XmlElement(name = "issue")
	private ArrayList<Issue> issues = new ArrayList<Issue>();

	public ArrayList<Issue> getIssues() {
		return issues;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Issue> getList() {
		// Returns the live list unmarshalled into the field.
		return issues;
	}

}
