package com.c.digest;

/**
 * Stand-in for the SASL digest helper's directive: one name=value pair of a digest challenge or
 * response (RFC 2831), the value unquoted.
 */
class DigestParam {
	private final String name;
	private final String value;

	DigestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
