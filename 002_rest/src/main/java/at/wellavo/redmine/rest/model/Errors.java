/*
 * JAXB model of an error list in which each error element becomes one string, with helpers that
 * recognise two specific server validation messages.
 */
package at.wellavo.redmine.rest.model;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Errors {

	@XmlElement(name = "error")
	private ArrayList<String> errors = new ArrayList<String>();

	public ArrayList<String> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}

	/**
	 * This needs an exact whole-string match against the English or German wording, so any other
	 * text or language gives false.
	 */
	public boolean isEmailTaken() {
		if (errors.contains("Email has already been taken") || errors.contains("E-Mail ist bereits vergeben")) {
			return true;
		}
		return false;
	}

	/**
	 * Same exact-match rule as isEmailTaken, applied to the login messages.
	 */
	public boolean isLoginTaken() {
		if (errors.contains("Login has already been taken") || errors.contains("Mitgliedsname ist bereits vergeben")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Renders as a bracketed, comma-separated list, for example [a, b].
	 */
	public String toString(){
		return Arrays.toString(errors.toArray(new String[errors.size()]));
	}

}
