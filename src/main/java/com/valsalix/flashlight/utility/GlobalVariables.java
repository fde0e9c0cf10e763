/*
 * Shared constants: the action keys that connect widget buttons to the widget provider, a
 * shared-data name, and store links.
 */
package com.valsalix.flashlight.utility;

public class GlobalVariables {
	/**
	 * Each action key must match in UpdateView, which sets it, and
	 * FlashWidgetProvider_1.onReceive, which compares against it.
	 */
	public static String strPowerKEY = "FLASHPOWER";
	public static String strBrightKEY = "BRIGHT";
	public static String strFlashKEY = "FLASH";
	public static String strWarningKEY = "WARNING";
	public static String strPoliceKEY = "POLICE";

	public static String strShareDataName = "flashlight";
	public static String strAppURL = "https://play.google.com/store/apps/details?id=com.valsalix.flashlight";
	public static String strMoreAppsURL = "market://search?q=pub:Example Studio";
}
