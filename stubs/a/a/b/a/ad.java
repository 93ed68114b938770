package a.a.b.a;

import ezvcard.VCardVersion;

/**
 * Stand-in for the obfuscated vCard library's VCardParser_V30: reads vCard 3.0. The type only
 * names the version, which this class fixes.
 */
public class ad extends w {

	public ad(int type) {
		super(VCardVersion.V3_0);
	}
}
