/*
 * JAXB model for a paginated list of invoices: each repeated invoice element is unmarshalled into
 * one list, and getList hands that same list to the PaginatedObject contract.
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
public class Invoices extends PaginatedObject {

	@XmlElement(name = "invoice")
	private ArrayList<Invoice> invoices = new ArrayList<Invoice>();

	public ArrayList<Invoice> getInvoices() {
		return invoices;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Invoice> getList() {
		return invoices;
	}

}
