package android.a.a.a;

/**
 * Stand-in for the obfuscated vCard library's VCardNestedException: a vCard nested in another
 * (AGENT) is not supported.
 */
public class e extends f {

	public e(String message) {
		super(message);
	}
}
