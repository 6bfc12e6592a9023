/*
 * Shows a list of maintenance actions: one entry on a device, plus a second entry on the
 * simulator. Enter and trackball clicks both go through navigationClick, which acts on the
 * selected row index. Row 0 asks for confirmation, then wipes and reloads the app's content. Row 1
 * calls QuickSerializer.serializeHashTable. The order of the options array must match the case
 * numbers in the switch.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.system.DeviceInfo;
import net.rim.device.api.system.Characters;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.ObjectListField;

import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.PackageDeleter;
import org.valnoria.tech.bb.scriptures.reader2.PersistableHashtable;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;
import org.valnoria.tech.bb.scriptures.reader2.util.QuickSerializer;

public class AdvancedSettingsScreen extends ColoredMainScreen {

	public AdvancedSettingsScreen() {
		super();
		super.fancySetTitle(LocalText.get(menutextResource.ADVANCED_SETTINGS));
		String[] options = null;
		ObjectListField list = new ColoredListField() {

			protected boolean keyChar(char key, int status, int time) {
				// Enter goes to the same handler as a click. Any other key returns false and never
				// reaches the inherited key handling.
				if (key == Characters.ENTER) {
					return this.navigationClick(status, time);
				}
				return false;
			}

			protected boolean navigationClick(int status, int time) {

				switch (this.getSelectedIndex()) {

				case 0:
					if (Dialog.ask(Dialog.D_OK_CANCEL, LocalText.get(menutextResource.RELOAD_ORIGINAL_CONTENT_AND_RESET), Dialog.CANCEL) == Dialog.OK) {
						// The wait screen is shown first. The work is then queued with
						// invokeLater, so the deletion and reload run on the event thread after
						// this click handler has returned.
						ScriptureReaderApp.getApp().makeInitialWaitScreen();
						UiApplication.getUiApplication().invokeLater(new Runnable() {
							public void run() {
								try {
									// Order matters: the old files and the file hashtable are
									// cleared before the forced reload starts.
									PackageDeleter.aRecursiveDelete(Config.getFilePath());
									PersistableHashtable.clearFileHashtable();
									ScriptureReaderApp.getApp().forceLoadData(true);
									ScriptureReaderApp.getApp().loadNewData();

								} catch (Exception e) {
									System.out.println("error in deleting the current files " + e.toString());
									// On any failure the wait screen is removed so the user is not
									// left stuck behind it.
									ScriptureReaderApp.getApp().removeInitialWaitScreen();
								}
							}

						});
					}
					break;

				case 1:
					QuickSerializer.serializeHashTable();
					break;
				}
				return true;
			}

		};
		// the second option is only offered on the simulator
		if (DeviceInfo.isSimulator() ) {
			options = new String[2];
			options[0] =  LocalText.get(menutextResource.RECONFIGURE)+", "+LocalText.get(menutextResource.DOWNLOAD_ALL);
			options[1] = LocalText.get(menutextResource.SERIALIZE);
		} else {
			options = new String[1];
			options[0] = LocalText.get(menutextResource.RECONFIGURE)+", "+LocalText.get(menutextResource.DOWNLOAD_ALL);
		}
		list.set(options);
		_backdrop.add(list);
	}

}
