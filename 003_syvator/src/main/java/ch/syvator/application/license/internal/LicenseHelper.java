/*
 * Turns an encrypted, signed XML license file into a SyvatorLicense. The file is parsed, then
 * decrypted with an embedded RSA private key. The signature is checked on the decrypted document
 * against an embedded RSA public key and then removed. What remains is bound to the
 * ch.syvator.licenses classes through JAXB. A failed signature yields null, while failures in
 * parsing, key loading, decryption or binding are thrown to the caller.
 */
package ch.syvator.application.license.internal;

import ch.elexis.core.jdt.NonNull;
import ch.syvator.licenses.SyvatorLicense;

import java.io.File;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LicenseHelper {

	private static Logger log = LoggerFactory.getLogger(LicenseHelper.class);

	static {
		// The XML security library must be initialised before any XMLCipher or XMLSignature is
		// used; the static block does this once, when the class loads.
		Init.init();
	}

	/**
	 * Decrypt, verify, unmarshal, in that order. The signature is checked on plaintext, and
	 * unmarshalling only sees a document whose Signature element is gone. Returns null on a bad
	 * signature. Other failures throw, so callers must catch Exception.
	 */
	public static SyvatorLicense verifyAndUnmarshallLicenseFile(@NonNull File licenseFile)
			throws Exception {
		SyvatorLicense ret = null;
		log.debug("decrypting and verifying " + licenseFile); //$NON-NLS-1$
		Document decrypted = decryptLicenseFile(licenseFile);
		boolean valid = verifyAndRemoveSignature(decrypted);
		if (valid) {
			ret = unmarshallLicenseFile(decrypted);
		} else {
			log.error("[LICENSE ERROR]  signature verification failed in " + licenseFile); //$NON-NLS-1$
		}
		return ret;
	}

	private static SyvatorLicense unmarshallLicenseFile(Document plain)
			throws JAXBException {
		// A new JAXB context is built on each call from the package name, with this class's
		// loader. The cast assumes the root element binds to SyvatorLicense.
		Unmarshaller unmarshaller = JAXBContext
				.newInstance("ch.syvator.licenses", LicenseHelper.class.getClassLoader()).
				createUnmarshaller();
		return (SyvatorLicense) unmarshaller.unmarshal(plain);
	}

	private static boolean verifyAndRemoveSignature(Document signedDocument)
			throws XMLSignatureException, XMLSecurityException, InvalidKeySpecException,
			NoSuchAlgorithmException{
		// Only the first element whose tag name is Signature is checked.
		Node signatureNode = signedDocument.getElementsByTagName("Signature").item(0);
		// No base URI is given for resolving references in the signature.
		XMLSignature signature = new XMLSignature((Element) signatureNode, null);

		X509EncodedKeySpec spec =
			new X509EncodedKeySpec(SyvatorKeys.signingX509PubKey);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		PublicKey pk = kf.generatePublic(spec);
		// The document is checked as a whole, so this public key must match the key the issuer
		// signed with.
		boolean signatureValid = signature.checkSignatureValue(pk);
		
		if (signatureValid){
			// now remove the signature node
			Node parent = signatureNode.getParentNode();
			// Detaching the checked signature keeps it out of the unmarshaller's input. On failure
			// the document is left as is, since the caller discards it.
			parent.removeChild(signatureNode);
		}
		
		return signatureValid;
	}

	/**
	 * This decrypts the license file using asymmetric encryption.
	 * 
	 * @param encryptedLicenseFile
	 * @return
	 * @throws Exception
	 */
	private static Document decryptLicenseFile(File encryptedLicenseFile) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the namespace-qualified EncryptedData lookup below.
		dbf.setNamespaceAware(true);
		// reject DOCTYPE declarations to prevent external entity resolution
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document encryptedDocument = db.parse(encryptedLicenseFile);

		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(SyvatorKeys.encryptionPrivateKey);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		// The embedded PKCS#8 bytes must hold an RSA key, or key generation throws.
		PrivateKey privateKey = kf.generatePrivate(spec);

		XMLCipher xmlCipher = XMLCipher.getInstance();
		// No data key is given here. The cipher recovers it through the key-encryption key set on
		// the next line.
		xmlCipher.init(XMLCipher.DECRYPT_MODE, null);
		xmlCipher.setKEK(privateKey);
		// Only the first EncryptedData element in the XML Encryption namespace is decrypted.
		// doFinal replaces it in place and returns the document.
		Element encryptedDataElement =
			(Element) encryptedDocument.getElementsByTagNameNS(
				"http://www.w3.org/2001/04/xmlenc#", "EncryptedData").item(0);
		return xmlCipher.doFinal(encryptedDocument, encryptedDataElement);

	}

}
