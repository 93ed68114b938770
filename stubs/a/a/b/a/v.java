package a.a.b.a;

import java.util.Collection;

import ezvcard.VCardVersion;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the obfuscated vCard library's VCardInterpreterCollection: hands every event on to
 * each interpreter of the collection.
 */
public class v implements u {
	private final Collection<u> interpreters;

	public v(Collection<u> interpreters) {
		this.interpreters = interpreters;
	}

	public Collection<u> c() {
		return interpreters;
	}

	public void a(VCardVersion version) {
		for (u interpreter : interpreters)
			interpreter.a(version);
	}

	public void a(VCardProperty property) {
		for (u interpreter : interpreters)
			interpreter.a(property);
	}

	public void b() {
		for (u interpreter : interpreters)
			interpreter.b();
	}
}
