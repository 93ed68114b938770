package com.c.digest;

import java.util.Iterator;

import javax.security.sasl.SaslException;

class AuthInfoParser {
    /**
     * Value extracted from the (HTTP Authentication-Info header) response received from the server.
     * Or null if none was found.
     */
    private String rspauth;

    /**
     * If Digest Authentication Info retrieved from the server contains resp-auth, return it.
     * Return null if response does not contain any resp-auth.
     */
    public String getAuthResponse() {
        return rspauth;
    }

    /**
     * Initializes and tries to parse the given auth-info line.
     */
    AuthInfoParser(byte[] line) {
        rspauth = null;

        DigestTokenizer tokenizer = new DigestTokenizer(line);
        try {
            tokenizer.tokenize();
            parse(tokenizer);
        } catch (SaslException e) {
            // Not parsable due to error.
        }
    }

    void parse(DigestTokenizer tokenizer) throws SaslException {
        Iterator i = tokenizer.getParams();

        while (i.hasNext()) {
            DigestParam param = (DigestParam) i.next();
            String name = param.getName();

            if (name.equals("rspauth")) {
                rspauth = param.getValue();
                continue;
            }
        }

        if (rspauth == null) {
            throw new SaslException("Missing response-auth directive.");
        }
    }

}
