/*
 * Holds two mutable static strings naming the socket and download service classes, which receivers
 * in this package compare against.
 */
package com.dalbemex.share.constant;

public class ServiceClassNames {

	public static String socketService = "com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeSocketService";
	public static String downloadService = "com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeDownloadService";

}
