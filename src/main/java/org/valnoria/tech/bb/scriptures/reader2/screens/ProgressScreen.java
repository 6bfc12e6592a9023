package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.GaugeField;
import net.rim.device.api.ui.component.LabelField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

/**
 * ProgressScreen
 *
 * Just like MultipleProgressScreen but for a single "updaty". It won't have
 * separate overall vs. individual progressions. The code uses the same calling
 * model, it just ignores the "key" argument.
 */
public class ProgressScreen extends ColoredMainScreen implements ProgressScreenInterface {

    /**
     * Resolved once at class load, in the language active at that time.
     */
    private final static String DEFAULT_LABEL = LocalText.get(menutextResource.PLEASE_WAIT);

    GaugeField percentGauge;
    LabelField labelField;
    int totalBytes;
    int totalProgress;

    public ProgressScreen(String title, String label) {
        super();
        super.fancySetTitle(title);

        // progress bar
        labelField = new LabelField(label);
        percentGauge = new GaugeField("", 0, 100, 0, 4L);
        this._backdrop.add(labelField);
        this._backdrop.add(percentGauge);
    }

    public ProgressScreen(String title) {
        this(title, DEFAULT_LABEL);
    }

    public void setLabel(String labelText) {
        labelField.setText(labelText);
    }

    // ProgressScreenInterface methods

    /**
     * @see ProgressScreenInterface.setSize
     */
    public void setSize(String key, int bytes) {
        // The key is ignored. There is only one total.
        totalBytes = bytes;
    }

    /**
     * @see ProgressScreenInterface.setProgress
     */
    public void setProgress(String key, int bytes) {
        // setProgress overwrites the running total, while addProgress accumulates onto it.
        totalProgress = bytes;
        setGauge(totalProgress, totalBytes);
    }

    /**
     * @see ProgressScreenInterface.addProgress
     */
    public void addProgress(String key, int bytes) {
        totalProgress += bytes;
        setGauge(totalProgress, totalBytes);
    }


    /**
     * Same conversion as in MultipleProgressScreen: 250 of 1000 bytes gives 25. A size of 0 shows
     * 100 for any positive progress, and over-range values are logged and capped at 100.
     */
    private void setGauge(int val, int max) {
        int percent = (int)(((double)val / max) * 100);
        if (percent > 100) {
            System.out.println("Gauge overflow: [" + val + "/" + max + "]");
            percent = 100;
        }
        percentGauge.setValue(percent);
    }

    /**
     * Asks for confirmation before aborting the download.
     */
    public boolean onClose() {
        // NO cancels the close. Any other result aborts the download and closes the
        // screen.
        if (Dialog.ask(Dialog.D_YES_NO, LocalText.get(menutextResource.STOP_DOWNLOAD), Dialog.NO) == Dialog.NO) {
            return false;
        }
        ScriptureReaderApp.getApp().abortDownload();
	    return super.onClose();
    }
}
