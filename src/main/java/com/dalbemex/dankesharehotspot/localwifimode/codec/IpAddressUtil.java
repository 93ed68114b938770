/*
 * Turns an IPv4 address held in the low 32 bits of a long into dotted text, lowest byte first.
 */
package com.dalbemex.dankesharehotspot.localwifimode.codec;

public class IpAddressUtil {
	
	public static String toIpString(long ip) {
		long unsignedIP = ip;  
		int[] b = new int[4];
		b[0] = (int) ((unsignedIP >> 24) & 0xff);
		b[1] = (int) ((unsignedIP >> 16) & 0xff);
		b[2] = (int) ((unsignedIP >> 8) & 0xff);
		b[3] = (int) (unsignedIP & 0xff);
		// Lowest byte first: 0x0100A8C0 prints as 192.168.0.1.
		return new StringBuilder().append(Integer.toString(b[3])).append(".")
				.append(Integer.toString(b[2])).append(".").append(Integer.toString(b[1]))
				.append(".").append(Integer.toString(b[0])).toString();
	}
	
}
