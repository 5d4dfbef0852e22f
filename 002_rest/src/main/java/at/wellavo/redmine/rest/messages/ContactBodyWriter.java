/*
 * Serializes a Contact to the XML request body layout that this writer produces. A shared JAXB
 * context marshals the contact into a DOM. The DOM is then reshaped: phone numbers and email
 * addresses are flattened into comma-joined phone and email elements, the address becomes an
 * address_attributes block, project_id is added at the root, id and projects are dropped, and
 * custom_fields is removed or tagged type="array". An identity transform finally writes the DOM
 * into the xmlMessageBody buffer. getSize and writeTo both rebuild that buffer, so they are
 * synchronized on the instance.
 */
package at.wellavo.redmine.rest.messages;

import at.wellavo.redmine.rest.model.Contact;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContactBodyWriter implements MessageBodyWriter<Contact> {

	/**
	 * Created on first use and then shared by all instances.
	 */
	private static JAXBContext jxb;
	/**
	 * Holds the bytes of the most recent build. It is replaced on every getSize and writeTo call,
	 * and both methods lock the instance while they fill and read it.
	 */
	ByteArrayOutputStream xmlMessageBody;

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#getSize(java.lang.Object,
	 *      java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public synchronized long getSize(Contact contact, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Builds the whole body only to measure it. The result is the byte count of that build.
		buildMessageBodyXml(contact);
		return xmlMessageBody.size();
	}

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#isWriteable(java.lang.Class,
	 *      java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		if (type == Contact.class) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#writeTo(java.lang.Object,
	 *      java.lang.Class, java.lang.reflect.Type,
	 *      java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType,
	 *      javax.ws.rs.core.MultivaluedMap, java.io.OutputStream)
	 */
	@Override
	public synchronized void writeTo(Contact contact, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException, WebApplicationException {
		// Rebuilds instead of reusing the buffer from getSize, so the bytes always match this
		// contact.
		buildMessageBodyXml(contact);
		entityStream.write(xmlMessageBody.toByteArray());
	}

	private void buildMessageBodyXml(Contact contact) {
		try {
			// A new buffer on each build discards any bytes from an earlier call.
			xmlMessageBody = new ByteArrayOutputStream();
			if (jxb == null) {
				jxb = JAXBContext.newInstance(Contact.class);
			}
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			Document doc = docBuilderFactory.newDocumentBuilder().newDocument();
			// Marshals into a DOM rather than straight to a stream, so elements can be moved and
			// removed before writing.
			jxb.createMarshaller().marshal(contact, doc);

			// get phone numbers from <phones><phone><number> structure
			Node phonesParent = getParentOfElements("phones", doc);
			// Runs after the parent lookup above, because it detaches the phones elements and a
			// later lookup would find none. Numbers are joined with ", ": one phones element
			// holding 123 and 456 gives "123, 456".
			String text = getTextContentAndRemoveElements("phones", "number", doc);

			// A phone element is added only when at least one number was found.
			if (phonesParent != null && text.length() > 0) {
				Element phonesStringElement = doc.createElement("phone"); 
				phonesStringElement.setTextContent(text);	
				phonesParent.appendChild(phonesStringElement); 
			}

			// same with emails
			Node emailsParent = getParentOfElements("emails", doc);
			// Same ordering rule as for phones. Addresses under emails are joined into one string.
			text = getTextContentAndRemoveElements("emails", "address", doc);
			
			// An email element is appended whenever an emails element existed, even if the joined
			// text is empty.
			if (emailsParent != null) {
				Element emailsStringElement = doc.createElement("email"); 
				emailsStringElement.setTextContent(text);	
				emailsParent.appendChild(emailsStringElement); 
			}
			// Any address elements inside emails were already detached above, so this clears what
			// is left of the marshalled address in the document.
			removeElements("address", doc);
			
			// Rebuilds the address from the Contact object, not from the removed XML.
			if (contact.getAddress() != null) {
				
				Contact.Address ca = contact.getAddress();
				// Child order is postcode, street1, city, region, country_code, matching the
				// appendChild calls below.
				Element addressElement = doc.createElement("address_attributes");
				Element postCode = doc.createElement("postcode");
				Element street1 = doc.createElement("street1");
				Element city = doc.createElement("city");
				Element region = doc.createElement("region");
				Element countryCode = doc.createElement("country_code");				

				postCode.setTextContent(ca.getPostcode());
				street1.setTextContent(ca.getStreet());
				city.setTextContent(ca.getCity());
				region.setTextContent(ca.getRegion());
				countryCode.setTextContent(ca.getCountry_code());

				addressElement.appendChild(postCode);
				addressElement.appendChild(street1);
				addressElement.appendChild(city);
				addressElement.appendChild(region);
				addressElement.appendChild(countryCode);
				
				// address is attached to the parent of the emails
				if (emailsParent != null) {
					// Without an emails element, the built address block is not attached and is
					// dropped.
					emailsParent.appendChild(addressElement);
				}
			}
			
			// project_id is sent directly, not wrapped into "projects"
			if (contact.getProject_id() != null && !contact.getProject_id().isEmpty()) {
				Element projectIdElement = doc.createElement("project_id");
				projectIdElement.setTextContent(contact.getProject_id());
				// Appended as the last child of the root element.
				doc.getDocumentElement().appendChild(projectIdElement);
			}
			
			// Removes id and projects elements from the marshalled document, so neither is
			// written.
			removeElements("id", doc);
			removeElements("projects", doc);
			
			// delete empty custom_fields, else write type="array" as attribute
			Element customFieldsElement = (Element) doc.getElementsByTagName("custom_fields").item(0);
			// An empty list is removed. For example, a custom_fields element with two children
			// keeps them and gains type="array".
			if (customFieldsElement.getChildNodes().getLength() == 0) {
				customFieldsElement.getParentNode().removeChild(customFieldsElement);
			} else {
				customFieldsElement.setAttribute("type", "array");
			}
			// Writes into the fresh buffer, which getSize and writeTo then read.
			writeDocumentToStream(doc, xmlMessageBody);
			
		} catch (JAXBException | ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the parent of the first element with the tag, or null when the document has none.
	 */
	private Node getParentOfElements(String elementsTag, Document doc) {

		NodeList nodes = doc.getElementsByTagName(elementsTag);
		if (nodes.getLength() > 0) {
			return nodes.item(0).getParentNode();
		} else {
			return null;
		}
	}

	/**
	 * Detaches each element with the given tag from its parent and collects the text of the
	 * textTag descendants inside it. It returns one string joined with ", ", or "" when nothing
	 * matched.
	 */
	private String getTextContentAndRemoveElements(String elementsTag, String textTag, Document doc) {
		
		NodeList nodes = doc.getElementsByTagName(elementsTag);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < nodes.getLength(); i++) {
			// <elementsTag>
			Element tagElement = (Element) nodes.item(i);
			
			// parent
			Node tagParent = tagElement.getParentNode();
			// The element is detached first, but its subtree stays intact, so the text elements
			// below can still be read.
			tagParent.removeChild(tagElement);
			
			// <textTag> elements
			NodeList textElements = tagElement.getElementsByTagName(textTag);
			
			for (int j = 0; j < textElements.getLength(); j++) {
				// The separator goes only between entries, never before the first one.
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(textElements.item(j).getTextContent());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Detaches each element with the given tag from its parent.
	 */
	private void removeElements(String elementsTag, Document doc) {
		
		NodeList nodes = doc.getElementsByTagName(elementsTag);

		for (int i = 0; i < nodes.getLength(); i++) {
			// <elementsTag>
			Node tagElement = nodes.item(i);
		
			// parent
			Node tagParent = tagElement.getParentNode();
			tagParent.removeChild(tagElement);
		}
	}

	
	/**
	 * Serializes the DOM with an identity transformer, which copies it to the stream unchanged.
	 */
	private void writeDocumentToStream(Document document, OutputStream stream) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(stream);
			transformer.transform(source, result);
		} catch (TransformerException e) {
				// Transform failures are wrapped as unchecked and pass out of getSize or writeTo.
				throw new IllegalStateException(e);
		}
	}
}
