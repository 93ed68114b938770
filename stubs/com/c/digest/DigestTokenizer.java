package com.c.digest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.sasl.SaslException;

/**
 * Stand-in for the SASL digest helper's directive tokenizer: splits a digest line (RFC 2831)
 * into its comma separated directives, name=token or name="quoted-string" (backslash escapes a
 * character), and throws SaslException on a malformed line.
 */
class DigestTokenizer {
	private final String line;
	private final List<DigestParam> params = new ArrayList<DigestParam>();

	DigestTokenizer(byte[] line) {
		String text;
		try {
			text = new String(line, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new String(line);
		}
		this.line = text;
	}

	void tokenize() throws SaslException {
		int i = 0;
		int n = line.length();
		while (i < n) {
			while (i < n && (line.charAt(i) == ',' || Character.isWhitespace(line.charAt(i))))
				i++;
			if (i == n)
				break;
			int eq = line.indexOf('=', i);
			if (eq < 0)
				throw new SaslException("Directive without value: " + line.substring(i));
			String name = line.substring(i, eq).trim();
			if (name.length() == 0)
				throw new SaslException("Directive without name.");
			i = eq + 1;
			while (i < n && Character.isWhitespace(line.charAt(i)))
				i++;
			StringBuilder value = new StringBuilder();
			if (i < n && line.charAt(i) == '"') {
				i++;
				while (i < n && line.charAt(i) != '"') {
					if (line.charAt(i) == '\\' && i + 1 < n)
						i++;
					value.append(line.charAt(i++));
				}
				if (i == n)
					throw new SaslException("Unterminated quoted value of " + name);
				i++;
				while (i < n && Character.isWhitespace(line.charAt(i)))
					i++;
				if (i < n && line.charAt(i) != ',')
					throw new SaslException("Junk after the value of " + name);
			} else {
				int end = line.indexOf(',', i);
				if (end < 0)
					end = n;
				value.append(line.substring(i, end).trim());
				i = end;
			}
			params.add(new DigestParam(name, value.toString()));
		}
	}

	Iterator getParams() {
		return params.iterator();
	}
}
