/*
 * Base for list responses whose root element carries total_count, offset and limit attributes,
 * which are read-only here; subclasses supply the items through getList.
 */
package at.wellavo.redmine.rest.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a paginated response
 */
public abstract class PaginatedObject {
	
	@XmlAttribute(name="total_count")
	private int total_count;

	@XmlAttribute
	private int offset;

	@XmlAttribute
	private int limit;

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public int getTotal_count() {
		return total_count;
	}
	
	
	/**
	 * Kept out of the JAXB mapping, so only the subclass's own fields define the items.
	 */
	@XmlTransient
	abstract public <T> List<T> getList();

}
