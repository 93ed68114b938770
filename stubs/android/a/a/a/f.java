package android.a.a.a;

/**
 * Stand-in for the obfuscated vCard library's VCardNotSupportedException: the vCard holds
 * something this parser does not handle.
 */
public class f extends b_2 {

	public f(String message) {
		super(message);
	}
}
