/*
 * Two sharing modes, each carrying a short string value returned by getValue.
 */
package com.dalbemex.share.mode;

public enum ShareMode {
	HOTSPOT("hotspot"), QUICKMODE("quick");
	private String value;

	ShareMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
