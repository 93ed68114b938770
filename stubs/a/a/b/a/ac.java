package a.a.b.a;

import ezvcard.VCardVersion;

/**
 * Stand-in for the obfuscated vCard library's VCardParser_V21: reads vCard 2.1. The type only
 * names the version, which this class fixes.
 */
public class ac extends w {

	public ac(int type) {
		super(VCardVersion.V2_1);
	}
}
