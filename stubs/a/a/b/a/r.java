package a.a.b.a;

import java.util.ArrayList;
import java.util.List;

import android.accounts.Account;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the obfuscated vCard library's VCardEntryConstructor: builds each vCard read into
 * an entry and hands it to the committers. The parser (w) has decoded the text already, so type and
 * charset are not needed here.
 */
public class r implements u {
	private final Account account;
	private final List<q> handlers = new ArrayList<q>();
	private VCard entry;

	public r(int type, Account account, String charset) {
		this.account = account;
	}

	public void a(q handler) {
		handlers.add(handler);
	}

	/** drops the entry being built, before the stream is read again */
	public void c() {
		entry = null;
	}

	public void a(VCardVersion version) {
		entry = new VCard(version);
	}

	public void a(VCardProperty property) {
		entry.addProperty(property);
	}

	public void b() {
		for (q handler : handlers)
			handler.a(entry, account);
		entry = null;
	}
}
