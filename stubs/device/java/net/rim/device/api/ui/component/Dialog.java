/*
 * Stand-in for the BlackBerry handset: dialogs on the console. ask prints
 * "DIALOG: message [choices]" and takes the next input line as the answer (a choice's word; an
 * empty or unknown line takes the default); alert and inform print "ALERT: message". Once a
 * dialog closes, the screen beneath it is exposed again.
 */
package net.rim.device.api.ui.component;

import net.rim.device.api.system.Application;
import net.rim.device.api.ui.UiApplication;

public class Dialog {
	public static final int D_OK = 0;
	public static final int D_SAVE = 1;
	public static final int D_DELETE = 2;
	public static final int D_YES_NO = 3;
	public static final int D_OK_CANCEL = 4;

	public static final int CANCEL = -1;
	public static final int OK = 0;
	public static final int SAVE = 1;
	public static final int DISCARD = 2;
	public static final int DELETE = 3;
	public static final int YES = 4;
	public static final int NO = -1;

	private static final String[][] WORDS = {
		{ "ok" }, { "save", "discard", "cancel" }, { "delete", "cancel" }, { "yes", "no" }, { "ok", "cancel" } };
	private static final int[][] VALUES = {
		{ OK }, { SAVE, DISCARD, CANCEL }, { DELETE, CANCEL }, { YES, NO }, { OK, CANCEL } };

	public static int ask(int type, String message) {
		return ask(type, message, VALUES[type][VALUES[type].length - 1]);
	}

	public static int ask(int type, String message, int defaultChoice) {
		int choice = answer(type, message, defaultChoice);
		exposeScreen();
		return choice;
	}

	private static int answer(int type, String message, int defaultChoice) {
		showScreen();
		String[] words = WORDS[type];
		StringBuffer choices = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			choices.append(i == 0 ? "" : "/").append(words[i]);
		}
		System.out.println("DIALOG: " + message + " [" + choices + "]");
		String answer = Application.readAnswerLine();
		if (answer == null) {
			return defaultChoice;
		}
		System.out.println("$ " + answer);
		answer = answer.trim().toLowerCase();
		// yes and ok, no and cancel stand for each other
		String other = answer.equals("ok") ? "yes" : answer.equals("yes") ? "ok"
				: answer.equals("cancel") ? "no" : answer.equals("no") ? "cancel" : answer;
		for (int i = 0; i < words.length; i++) {
			if (words[i].equals(answer)) {
				return VALUES[type][i];
			}
		}
		for (int i = 0; i < words.length; i++) {
			if (words[i].equals(other)) {
				return VALUES[type][i];
			}
		}
		return defaultChoice;
	}

	public static void alert(String message) {
		showScreen();
		System.out.println("ALERT: " + message);
		exposeScreen();
	}

	public static void inform(String message) {
		alert(message);
	}

	private static void showScreen() {
		UiApplication app = UiApplication.getUiApplication();
		if (app != null) {
			app.printIfChanged();
		}
	}

	private static void exposeScreen() {
		UiApplication app = UiApplication.getUiApplication();
		if (app != null) {
			app.exposeActiveScreen();
		}
	}
}
