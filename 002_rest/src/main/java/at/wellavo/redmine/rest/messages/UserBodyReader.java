/*
 * JAX-RS reader that turns an incoming XML body into a User by unmarshalling it with JAXB.
 * isReadable accepts only the exact User class, not subclasses. readFrom builds the shared JAXB
 * context on its first call and then makes a fresh unmarshaller for every request.
 */
package at.wellavo.redmine.rest.messages;

import at.wellavo.redmine.rest.model.User;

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
import javax.xml.bind.Unmarshaller;

public class UserBodyReader implements MessageBodyReader<User> {

	/**
	 * Built lazily by readFrom and shared by every instance of this reader.
	 */
	private static JAXBContext jxb;

	@Override
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		if (type == User.class) {
			return true;
		}
		return false;
	}

	@Override
	public User readFrom(Class<User> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, InputStream inputStream)
			throws IOException, WebApplicationException {
		try {
			if (jxb == null) {
				jxb = JAXBContext.newInstance(User.class);
			}
			Unmarshaller unmarshaller = jxb.createUnmarshaller();
			return (User) unmarshaller.unmarshal(inputStream);
		} catch (JAXBException e) {
			// JAXB failures, including an unreadable XML body, reach the caller as an unchecked
			// IllegalStateException that wraps the cause.
			throw new IllegalStateException(e);
		}
	}

}
