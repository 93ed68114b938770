package android.a.a.a;

/**
 * Stand-in for the obfuscated vCard library's base exception (VCardException): the .vcf could not
 * be read as a vCard.
 */
public class b_2 extends Exception {

	public b_2(String message) {
		super(message);
	}
}
