/*
 * JAXB wrapper that collects tracker elements into a list. Field access means JAXB fills the list
 * directly, without going through the setter.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Trackers {

	@XmlElement(name="tracker")
	private ArrayList<Tracker> trackers = new ArrayList<Tracker>();

	public ArrayList<Tracker> getTrackers() {
		return trackers;
	}

	public void setTracker(ArrayList<Tracker> trackers) {
		this.trackers = trackers;
	}

}
