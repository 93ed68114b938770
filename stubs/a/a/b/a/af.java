package a.a.b.a;

import ezvcard.VCardVersion;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the obfuscated vCard library's VCardSourceDetector: the type (version) and charset
 * of the vCards read. 0 until a vCard was seen.
 */
public class af implements u {
	private int type;
	private String charset;

	public void a(VCardVersion version) {
		type = version == VCardVersion.V3_0 ? h.b | h.FLAG_V30 : h.b;
	}

	public void a(VCardProperty property) {
		if (charset == null)
			charset = property.getParameters().getCharset();
	}

	public void b() {
	}

	public int c() {
		return type;
	}

	/** the CHARSET a property names, else UTF-8 */
	public String h() {
		return charset != null ? charset : "UTF-8";
	}
}
