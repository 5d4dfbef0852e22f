/*
 * Maps a list response of orders, one order element per entry, and exposes the same list to the
 * pagination base via getList.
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
public class Orders extends PaginatedObject {

	@XmlElement(name = "order")
	private ArrayList<Order> orders = new ArrayList<Order>();

	public ArrayList<Order> getOrders() {
		return orders;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Order> getList() {
		// The live list, not a copy.
		return orders;
	}

}
