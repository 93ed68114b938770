package a.a.b.a;

/**
 * Stand-in for the obfuscated vCard library's VCardConfig: the vCard type numbers. Bit 0 set means
 * vCard 3.0 (the exporter's 0xC0000001), clear means vCard 2.1.
 */
public class h {
	/** vCard 2.1, the type used when none was detected */
	public static final int b = 0xC0000000;

	static final int FLAG_V30 = 1;
}
