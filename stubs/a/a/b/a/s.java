package a.a.b.a;

import ezvcard.VCardVersion;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the obfuscated vCard library's VCardEntryCounter: counts the vCards read.
 */
public class s implements u {
	private int count;

	public void a(VCardVersion version) {
	}

	public void a(VCardProperty property) {
	}

	public void b() {
		count++;
	}
}
