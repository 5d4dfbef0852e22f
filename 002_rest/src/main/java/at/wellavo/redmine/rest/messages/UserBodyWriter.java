/*
 * JAX-RS writer that serialises a User to XML through JAXB and adjusts the custom_fields element
 * before output. getSize and writeTo both call buildMessageBodyXml. That method marshals the user
 * into a DOM document, drops an empty custom_fields element or marks a filled one with
 * type="array", and then transforms the DOM into the xmlMessageBody buffer. That buffer is an
 * instance field replaced on every call, so both public methods are synchronized to keep one
 * call's bytes from being swapped out by another while in use.
 */
package at.wellavo.redmine.rest.messages;

import at.wellavo.redmine.rest.model.User;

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
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserBodyWriter implements MessageBodyWriter<User> {

	/**
	 * JAXB context for User, built on the first body and shared by all instances of this writer.
	 */
	private static JAXBContext jxb;
	/**
	 * Holds the bytes of the most recently built body and is replaced by each buildMessageBodyXml
	 * call.
	 */
	ByteArrayOutputStream xmlMessageBody;

	@Override
	public synchronized long getSize(User user, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		buildMessageBodyXml(user);
		// The body is built here only to measure it, and writeTo builds it again instead of
		// reusing this buffer.
		return xmlMessageBody.size();
	}

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		if (type == User.class) {
			return true;
		}
		return false;
	}

	@Override
	public synchronized void writeTo(User user, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
			throws IOException, WebApplicationException {
		buildMessageBodyXml(user);
		// Writes the complete freshly built body in one call.
		entityStream.write(xmlMessageBody.toByteArray());
	}

	private void buildMessageBodyXml(User user) {
		try {
			xmlMessageBody = new ByteArrayOutputStream();
			if (jxb == null) {
				jxb = JAXBContext.newInstance(User.class);
			}
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			Document doc = docBuilderFactory.newDocumentBuilder().newDocument();

			Marshaller marshaller = jxb.createMarshaller();
			marshaller.marshal(user, doc);
			// Takes the first custom_fields element in document order from the marshalled user.
			Element customFieldsElement = (Element) doc.getElementsByTagName("custom_fields").item(0);
			// An element with no child nodes is removed entirely, so a user without custom fields
			// sends no custom_fields element at all.
			if (customFieldsElement.getChildNodes().getLength() == 0) {
				customFieldsElement.getParentNode().removeChild(customFieldsElement);
			} else {
				// mark the custom fields element explicitly as an array
				customFieldsElement.setAttribute("type", "array");
			}
			writeDocumentToStream(doc, xmlMessageBody);
		} catch (JAXBException | ParserConfigurationException e) {
			// Marshalling and parser setup failures are rethrown unchecked, wrapping the cause.
			throw new IllegalStateException(e);
		}
	}

	private void writeDocumentToStream(Document document, OutputStream stream) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(stream);
			// A default transformer copies the DOM as it is, with no indentation settings applied.
			transformer.transform(source, result);
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

}
