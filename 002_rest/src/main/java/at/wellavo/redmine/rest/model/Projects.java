/*
 * Maps a list response of projects, one project element per entry, and gives the pagination base
 * that list through getList.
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
public class Projects extends PaginatedObject {

	@XmlElement(name = "project")
	private ArrayList<Project> projects = new ArrayList<Project>();

	public ArrayList<Project> getProjects() {
		return projects;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Project> getList() {
		// Returns the live list filled by unmarshalling.
		return projects;
	}

}
