package android.a.a.a;

/**
 * Stand-in for the obfuscated vCard library's VCardVersionException: the vCard is not of the
 * version the parser reads.
 */
public class g extends b_2 {

	public g(String message) {
		super(message);
	}
}
