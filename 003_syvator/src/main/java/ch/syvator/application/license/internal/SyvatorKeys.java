package ch.syvator.application.license.internal;

/**
 * Holds key and certificate bytes in DER form; the two protected arrays are reachable only from
 * this package and subclasses.
 */
public class SyvatorKeys {
	// @formatter:off
	
	// DER-encoded RSA public key (X.509 SubjectPublicKeyInfo), placeholder
	protected static final byte [] signingX509PubKey=
        {   0x00
        };
	
	// DER-encoded RSA private key (PKCS#8), placeholder
	protected static final byte [] encryptionPrivateKey=
        {   0x00
	};

	// DER-encoded X.509 certificate (DSA), placeholder
	public static final byte [] SoftwareDistribution05Public = {
            0x00
        };

	// DER-encoded X.509 certificate (DSA), placeholder
	public static final byte [] SoftwareDistributionCertificate04Public = {
            0x00
        };
	// @formatter:on
}
