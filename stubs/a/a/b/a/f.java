package a.a.b.a;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the obfuscated vCard library's composer handler for an output stream: writes each
 * composed vCard to the stream (UTF-8) and closes it at the end. A write error becomes the
 * composer's error reason.
 */
public class f {
	private final e composer;
	private final Writer writer;

	public f(e composer, OutputStream os) {
		this.composer = composer;
		this.writer = new OutputStreamWriter(os, java.nio.charset.Charset.forName("UTF-8"));
	}

	boolean a(String vcard) {
		try {
			writer.write(vcard);
			return true;
		} catch (IOException ex) {
			composer.errorReason = ex.toString();
			return false;
		}
	}

	void b() {
		try {
			writer.close();
		} catch (IOException ex) {
			composer.errorReason = ex.toString();
		}
	}
}
