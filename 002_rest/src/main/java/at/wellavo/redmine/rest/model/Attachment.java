/*
 * Holds an attachment's metadata as JAXB fills it from XML by field access; with no setters or
 * constructor, its values come only from unmarshalling.
 */
package at.wellavo.redmine.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Attachment {

	private int id;
	private String filename;
	/**
	 * A long, so sizes past the int range still fit.
	 */
	private long filesize;
	private String content_type;
	private String description;
	private String content_url;

	public int getId() {
		return id;
	}

	public String getFilename() {
		return filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getDescription() {
		return description;
	}

	public String getContent_url() {
		return content_url;
	}

}
