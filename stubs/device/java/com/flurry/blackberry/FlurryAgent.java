/* Stand-in for the analytics client on the handset: each call only prints [analytics] and what it was told. */
package com.flurry.blackberry;

import java.util.Hashtable;

public class FlurryAgent {
	public static void appendToReportUrl(String suffix) {
		System.out.println("[analytics] report url suffix " + suffix);
	}

	public static void onStartApp(String key) {
		System.out.println("[analytics] start");
	}

	public static void onDestroyApp() {
		System.out.println("[analytics] end");
	}

	public static void onEvent(String event, Hashtable parameters) {
		System.out.println("[analytics] event " + event + (parameters == null ? "" : " " + parameters));
	}
}
