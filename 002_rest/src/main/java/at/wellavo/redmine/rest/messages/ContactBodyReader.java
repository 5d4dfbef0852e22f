/*
 * Turns an XML request or response body into a Contact for JAX-RS. isReadable accepts only the
 * exact Contact class. readFrom builds a SAX reader with external entity and external DTD loading
 * turned off, then lets a shared JAXB context unmarshal the stream through it. Any JAXB or parser
 * setup failure comes out as an unchecked IllegalStateException.
 */
package at.wellavo.redmine.rest.messages;

import at.wellavo.redmine.rest.model.Contact;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ContactBodyReader implements MessageBodyReader<Contact> {

	/**
	 * Created on the first readFrom call and then shared by every instance of this reader.
	 */
	private static JAXBContext jxb;

	/**
	 * @see javax.ws.rs.ext.MessageBodyReader#isReadable(java.lang.Class,
	 *      java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType)
	 */
	@Override
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Exact class match, so subclasses of Contact are not accepted.
		if (type == Contact.class) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see javax.ws.rs.ext.MessageBodyReader#readFrom(java.lang.Class,
	 *      java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 *      javax.ws.rs.core.MediaType,
	 *      javax.ws.rs.core.MultivaluedMap, java.io.InputStream)
	 */
	@Override
	public Contact readFrom(Class<Contact> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream inputStream)
			throws IOException, WebApplicationException {
		try {
			// Built lazily because creating a JAXB context is costly, and later calls reuse it.
			if (jxb == null) {
				jxb = JAXBContext.newInstance(Contact.class);
			}
			// parse without resolving external entities
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB matches elements by namespace and local name, which only a namespace-aware
			// reader reports.
			parserFactory.setNamespaceAware(true);
			// These three features stop the parser from fetching external entities or a DTD, so
			// only the given stream is read. A parser that does not recognise a feature throws a
			// SAXException subclass, which ends up as IllegalStateException.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(inputStream));
			// Each call gets a fresh unmarshaller. The cast holds because the context knows only
			// Contact.
			return (Contact) jxb.createUnmarshaller().unmarshal(source);
		} catch (JAXBException | ParserConfigurationException | SAXException e) {
			// Checked parse and setup errors become unchecked. IOException from the stream is not
			// caught and propagates.
			throw new IllegalStateException(e);
		}
	}
}
