package a.a.b.a;

import java.io.IOException;
import java.io.InputStream;

import android.a.a.a.b_2;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardReader;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the obfuscated vCard library's VCardParser: reads the vCards of a stream with
 * ez-vcard and hands each to the interpreter. A vCard of another version than this parser's throws
 * g (after its start was handed on), a nested vCard throws e, a stream with no vCard throws b_2.
 */
public abstract class w {
	private final VCardVersion version;

	w(VCardVersion version) {
		this.version = version;
	}

	public void a(InputStream is, u interpreter) throws IOException, b_2 {
		VCardReader reader = new VCardReader(is);
		int count = 0;
		VCard card;
		while ((card = reader.readNext()) != null) {
			count++;
			if (card.getAgent() != null && card.getAgent().getVCard() != null)
				throw new android.a.a.a.e("Nested vCard is not supported.");
			interpreter.a(card.getVersion());
			if (card.getVersion() != version)
				throw new android.a.a.a.g("vCard " + card.getVersion().getVersion() + " is not " + version.getVersion());
			for (VCardProperty property : card)
				interpreter.a(property);
			interpreter.b();
		}
		if (count == 0)
			throw new b_2("No vCard found.");
	}
}
