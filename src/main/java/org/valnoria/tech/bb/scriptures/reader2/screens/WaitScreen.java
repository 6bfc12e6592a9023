package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.util.Timer;
import java.util.TimerTask;

import net.rim.device.api.system.Application;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.MenuItem;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.Menu;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.CommonColors;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

/**
 * Busy screen whose label gains 0 to 4 trailing dots every half second.
 */
public class WaitScreen extends ColoredMainScreen {

    private LabelField _labelField;
    private String _labelText;
    private static final String DEFAULT_LABEL = LocalText.get(menutextResource.WORKING);
    private Timer timer;

    public WaitScreen(String labelText) {
        super.fancySetTitle(LocalText.get(menutextResource.PLEASE_WAIT));
        _labelField = new LabelField(labelText, 1152921517491748864L);
        _labelText = labelText;
        _backdrop.add(_labelField);
        timer = new Timer();
        // update the label every half second to show we are still working
        timer.schedule(new RemindTask(this), 500, 500);
    }
    
    public WaitScreen() {
        this(DEFAULT_LABEL);
    }
    public void paint(Graphics graphics) {
        graphics.setBackgroundColor(CommonColors.MENU_BACKGROUND);
        graphics.clear();
        super.paint(graphics);
    }
    
    /**
     * Tick counter, written only by RemindTask.
     */
    int i=0;
    
    private static class RemindTask extends TimerTask {
        final WaitScreen waitScreen;

        private RemindTask(WaitScreen waitScreen) {
            this.waitScreen = waitScreen;
        }
        public void run() {
            try {
                waitScreen.i++;
                // The timer runs off the event thread, so the UI is touched only while holding the
                // event lock. At i = 7, 7 % 5 = 2, so two dots are shown. Once the screen has left the
                // display stack (it is pushed once, as soon as it is made) the timer and its thread end.
                synchronized (Application.getEventLock()) {
                    if (!waitScreen.isDisplayed()) {
                        waitScreen.timer.cancel();
                        return;
                    }
                    waitScreen._labelField.setText(waitScreen._labelText + "....".substring(0,(waitScreen.i%5)));
                } 
            } catch (Exception e) {
                System.out.println("Problem in remind task " + e.toString());
            }
        }
       
    }

    protected void makeMenu(Menu menu, int instance) {
        MenuItem createMI = new MenuItem(LocalText.get(menutextResource.SET_LANGUAGE), 10, 10) {
            // This menu item does nothing when chosen.
            public void run() {
            }
        };
        menu.add(createMI);
        super.makeMenu(menu, instance);
    }

    public void setLabel(String str) {
        // The new text shows on the next tick, within half a second.
        _labelText = str;
    }
    
    public boolean onClose() {
        if (ScriptureReaderApp.getApp().isCurrentlyDownloading()) {
            // YES sends the app to the background and keeps this screen. Any other
            // answer aborts the download before closing.
            if (Dialog.ask(Dialog.D_YES_NO, LocalText.get(menutextResource.CONTINUE_DOWNLOAD), Dialog.YES) == Dialog.YES) {
                UiApplication.getUiApplication().requestBackground();
                return false;
            } else {
                ScriptureReaderApp.getApp().abortDownload();
            }
        }
                
        return super.onClose();
    }

}
