package org.apache.b.a.a.b;

/**
 * Stand-in for the obfuscated SASL exception (SaslException) that com.c.digest.AuthInfoParser
 * throws and catches.
 */
public class d extends Exception {

	public d(String message) {
		super(message);
	}
}
