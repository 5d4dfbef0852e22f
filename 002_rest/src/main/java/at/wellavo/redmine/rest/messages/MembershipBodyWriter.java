/*
 * Serializes a Membership into an XML request body for JAX-RS. A JAXB context, shared by all
 * instances, marshals the membership into a DOM. The first role_ids element is then removed when
 * it is empty or tagged type="array" when it has content, and an identity transform writes the DOM
 * into the xmlMessageBody buffer. getSize and writeTo both rebuild that buffer, so they are
 * synchronized on the instance.
 */
package at.wellavo.redmine.rest.messages;

import at.wellavo.redmine.rest.model.Membership;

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

public class MembershipBodyWriter implements MessageBodyWriter<Membership> {

	/**
	 * Created on first use and then shared by all instances.
	 */
	private static JAXBContext jxb;
	/**
	 * Holds the bytes of the latest build. getSize and writeTo replace and read it while holding
	 * the instance lock.
	 */
	ByteArrayOutputStream xmlMessageBody;

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#getSize(java.lang.Object,
	 *      java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public synchronized long getSize(Membership membership, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Builds the full body just to measure its length in bytes.
		buildMessageBodyXml(membership);
		return xmlMessageBody.size();
	}

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#isWriteable(java.lang.Class,
	 *      java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Exact class match only, so subclasses are rejected.
		if (type == Membership.class) {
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
	public synchronized void writeTo(Membership membership, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
			throws IOException, WebApplicationException {
		// Builds again instead of reusing the buffer from getSize, so the written bytes always
		// belong to this membership.
		buildMessageBodyXml(membership);
		entityStream.write(xmlMessageBody.toByteArray());

	}
	
	private void buildMessageBodyXml(Membership membership) {
		try {
			// A fresh buffer per build drops any earlier body.
			xmlMessageBody = new ByteArrayOutputStream();
			if (jxb == null) {
				jxb = JAXBContext.newInstance(Membership.class);
			}
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			Document doc = docBuilderFactory.newDocumentBuilder().newDocument();
			// Marshals into a DOM so role_ids can be adjusted before writing.
			jxb.createMarshaller().marshal(membership, doc);

			// delete empty role_ids, else write type="array" as attribute
			Element roleIdsElement = (Element)doc.getElementsByTagName("role_ids").item(0);
			// This branch reads the first role_ids element. For example, two role id children keep
			// the element and add type="array", while no children remove it.
			if (roleIdsElement.getChildNodes().getLength() == 0) {
				roleIdsElement.getParentNode().removeChild(roleIdsElement);
			} else {
				roleIdsElement.setAttribute("type", "array");
			}
			// The finished DOM goes into the new buffer, which the caller then reads.
			writeDocumentToStream(doc, xmlMessageBody);
			
		} catch (JAXBException | ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void writeDocumentToStream(Document document, OutputStream stream) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			// The identity transformer copies the DOM to the stream unchanged. Failures are
			// rethrown unchecked.
			transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(stream);
			transformer.transform(source, result);
		} catch (TransformerException e) {
				throw new IllegalStateException(e);
		}
	}
}
