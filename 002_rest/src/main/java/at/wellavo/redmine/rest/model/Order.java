/*
 * Maps a CRM order: a project reference plus lines that each point to a product by id with a
 * quantity. The varargs constructor builds lines for new orders, and Reference is reused for both
 * the project and each line's product.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An order of the CRM plug-in
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Order extends RedmineObject {

	private int id;
	/**
	 * Only filled from XML; the constructor never sets it, so a new order is sent without a
	 * project.
	 */
	private Reference project;
	private Lines lines;

	public Order() {
	}

	/**
	 * Create a new order for the given products, one of each
	 * 
	 * @param products
	 */
	public Order(Product... products) {
		// Lines is always created here, even for zero products, which leaves an empty line list.
		lines = new Lines();
		for (Product product : products) {
			LineAttributes line = new LineAttributes();
			line.product = new Reference();
			// Only the id is copied; the reference name stays null.
			line.product.id = product.getId();
			// Each product gets quantity 1, so passing products A, B and A gives three lines, A
			// twice, and does not give A with quantity 2.
			line.quantity = 1;
			lines.line_attributes.add(line);
		}
	}

	public int getId() {
		return id;
	}

	public Reference getProject() {
		return project;
	}

	public Lines getLines() {
		return lines;
	}

	@Override
	public String getObjectUri() {
		return new StringBuilder("orders/").append(getId()).append(".xml").toString();
	}

	/**
	 * Reference to another object by its id and name
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Reference {

		/**
		 * Both fields are XML attributes, so a reference reads like a project element carrying id
		 * and name attributes.
		 */
		@XmlAttribute
		int id;
		@XmlAttribute
		String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Lines {

		/**
		 * Starts as an empty list, so the constructor can add to it right away.
		 */
		private ArrayList<LineAttributes> line_attributes = new ArrayList<LineAttributes>();

		public ArrayList<LineAttributes> getLine_attributes() {
			return line_attributes;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class LineAttributes {

		Reference product;
		int quantity;

		public int getQuantity() {
			return quantity;
		}

	}

}
