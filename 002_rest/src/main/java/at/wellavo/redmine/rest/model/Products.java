/*
 * Maps a list of products, one product element per entry; unlike the other list classes it does
 * not extend PaginatedObject.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Products {

	/**
	 * Without a wrapper, each product element sits directly under the root.
	 */
	@XmlElement(name = "product")
	private ArrayList<Product> products = new ArrayList<Product>();

	public ArrayList<Product> getProducts() {
		return products;
	}

}
