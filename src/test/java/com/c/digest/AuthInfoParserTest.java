package com.c.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AuthInfoParserTest {

	@Test
	public void readsRspauthAmongOtherDirectives() throws Exception {
		AuthInfoParser parser = new AuthInfoParser(
				"qop=auth, rspauth=\"ea40f60335c427b5527b84dbabcdfffd\", realm=\"a,\\\"b\"".getBytes("UTF-8"));
		assertEquals("ea40f60335c427b5527b84dbabcdfffd", parser.getAuthResponse());
	}

	@Test
	public void missingOrMalformedRspauthGivesNull() throws Exception {
		assertNull(new AuthInfoParser("qop=auth".getBytes("UTF-8")).getAuthResponse());
		assertNull(new AuthInfoParser("rspauth=\"unterminated".getBytes("UTF-8")).getAuthResponse());
	}
}
