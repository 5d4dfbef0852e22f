/*
 * Serializes an IssueWrapper into an XML request body for JAX-RS. A JAXB context, shared by all
 * instances, marshals the object into a DOM. The first custom_fields element is then dropped when
 * it is empty or tagged type="array" when it has content, and an identity transform writes the DOM
 * into the xmlMessageBody buffer. getSize and writeTo both rebuild that buffer, so they are
 * synchronized on the instance.
 */
package at.wellavo.redmine.rest.messages;

import at.wellavo.redmine.rest.model.Issue.IssueWrapper;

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

public class IssueWrapperBodyWriter implements MessageBodyWriter<IssueWrapper> {

	/**
	 * Created on first use and then shared by all instances.
	 */
	private static JAXBContext jxb;
	/**
	 * Holds the bytes of the latest build. getSize and writeTo both replace and read it while
	 * holding the instance lock.
	 */
	ByteArrayOutputStream xmlMessageBody;

	/**
	 * @see javax.ws.rs.ext.MessageBodyWriter#getSize(java.lang.Object,
	 *      java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public synchronized long getSize(IssueWrapper issueWrapper, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Builds the full body just to report its byte count.
		buildMessageBodyXml(issueWrapper);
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
		if (type == IssueWrapper.class) {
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
	public synchronized void writeTo(IssueWrapper issueWrapper, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException, WebApplicationException {
		// Rebuilds the body rather than trusting the buffer from getSize, so the bytes always
		// match the object being written.
		buildMessageBodyXml(issueWrapper);
		entityStream.write(xmlMessageBody.toByteArray());

	}

	private void buildMessageBodyXml(IssueWrapper issueWrapper) {
		try {
			// A fresh buffer per build, so an earlier body never leaks into this one.
			xmlMessageBody = new ByteArrayOutputStream();
			if (jxb == null) {
				jxb = JAXBContext.newInstance(IssueWrapper.class);
			}
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			Document doc = docBuilderFactory.newDocumentBuilder().newDocument();
			// Marshals into a DOM so the tree can be edited before it is written.
			jxb.createMarshaller().marshal(issueWrapper, doc);	
			// Only the first custom_fields element is looked at.
			Element customFieldsElement = (Element)doc.getElementsByTagName("custom_fields").item(0);
			// An issue without custom_fields is written as marshalled.
			if (customFieldsElement != null) {
				// No children means an empty list, which is removed. Any children keep the element
				// and add type="array".
				if (customFieldsElement.getChildNodes().getLength() == 0) {
					customFieldsElement.getParentNode().removeChild(customFieldsElement);
				} else {
					customFieldsElement.setAttribute("type", "array");
				}
			}
			writeDocumentToStream(doc, xmlMessageBody);
		} catch (JAXBException | ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}	
	
	private void writeDocumentToStream(Document document, OutputStream stream) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			// The identity transformer copies the DOM to the stream unchanged. Transform errors
			// surface as IllegalStateException.
			transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(stream);
			transformer.transform(source, result);
		} catch (TransformerException e) {
				throw new IllegalStateException(e);
		}
	}
}
