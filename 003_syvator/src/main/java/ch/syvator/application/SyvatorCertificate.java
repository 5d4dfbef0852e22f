/*
 * Parses the two distribution certificates held as byte constants in SyvatorKeys into X.509
 * objects on first use and caches them in a static list. The order is fixed: index 0 is the 05
 * certificate and index 1 the 04 certificate, and SyvatorDesk checks them in that order.
 */
package ch.syvator.application;

import ch.syvator.application.license.internal.SyvatorKeys;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SyvatorCertificate {

	private static List<X509Certificate> providerCerts = null;

	/**
	 * generateCertificate reads one DER- or PEM-encoded certificate and throws
	 * CertificateException if the bytes don't parse.
	 */
	private static X509Certificate setupProviderCert(byte[] bytesOfCert) throws IOException, CertificateException{
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		ByteArrayInputStream inStream = new ByteArrayInputStream(bytesOfCert);
		X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);
		inStream.close();
		return cert;
	}
	
	public static List<X509Certificate> getSyvatorCerts() throws IOException, CertificateException{
		// Later calls reuse the list built here without parsing again.
		if (providerCerts == null) {
			providerCerts = new ArrayList<X509Certificate>();
			providerCerts.add(setupProviderCert(SyvatorKeys.SoftwareDistribution05Public));
			providerCerts.add(setupProviderCert(SyvatorKeys.SoftwareDistributionCertificate04Public));
		}
		return providerCerts;
	}
	
}
