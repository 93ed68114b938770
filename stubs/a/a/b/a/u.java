package a.a.b.a;

import ezvcard.VCardVersion;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the obfuscated vCard library's VCardInterpreter: receives what the parser (w) reads,
 * one vCard at a time.
 */
public interface u {
	/** a vCard of this version begins */
	void a(VCardVersion version);

	/** one property of the current vCard */
	void a(VCardProperty property);

	/** the current vCard ends */
	void b();
}
