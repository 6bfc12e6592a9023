package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.util.Hashtable;

import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.GaugeField;
import net.rim.device.api.ui.component.LabelField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.SpacerField;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

/**
 * MultipleProgressScreen
 *
 * This class is setup to manage display for an updater that may have
 * multiple "updaties" which come in bulk, and are downloaded sequentially
 * so the ProgressScreenInterface method argument "key" must be used. For example,
 * if there are 4 files that need to be downloaded, with a total download
 * size of 9827 bytes, then a common usage:
 *
 * for each file:
 *   pms.setSize(null, 9827)
 *   pms.setSize(fileName, sizeOfFile)
 *   pms.setLabel(fileName)
 *   // call progressing of individual file
 *      pms.setProgress(fileName, 0)      // reset individual counter
 *      write(fos, buffer)
 *      pms.addProgress(fileName + some milestone in file fetching)
 *   pms.setProgress(null, previously total file sized downloaded)
 */
public class MultipleProgressScreen extends ColoredMainScreen implements ProgressScreenInterface {

    /**
     * These are static, so they are resolved once, when the class loads, in whatever language is
     * active then.
     */
    private final static String LABEL_OVERALL = LocalText.get(menutextResource.OVERALL_PROGRESS);
    private final static String LABEL_INDIVIDUAL = LocalText.get(menutextResource.DOWNLOADING);

    private LabelField overallLabel;
    private GaugeField overallGauge;

    private LabelField individualLabel;
    private GaugeField individualGauge;

    private int totalBytes;
    private int totalProgress;

    /**
     * Sizes and running progress per caller key, for example a file name. Entries are never
     * removed, so a reused key continues from its last value unless setProgress resets it.
     */
    private Hashtable bytesMap;
    private Hashtable progressMap;

    /**
     * MultipleProgressScreen Constructor
     * @param title
     */
    public MultipleProgressScreen(String title) {
        super();
        super.fancySetTitle(title);

        this._backdrop.add(new SpacerField(3, 3));

        // overall items
        overallLabel = new LabelField(LABEL_OVERALL);
        // Both gauges run from 0 to 100 and receive percentages, not bytes.
        overallGauge = new GaugeField("", 0, 100, 0, 4L);
        this._backdrop.add(overallLabel);
        this._backdrop.add(overallGauge);

        // individual items
        individualLabel = new LabelField(LABEL_INDIVIDUAL);
        individualGauge = new GaugeField("", 0, 100, 0, 4L);
        this._backdrop.add(individualLabel);
        this._backdrop.add(individualGauge);

        bytesMap = new Hashtable();
        progressMap = new Hashtable();
    }

    /**
     * Set the label for the overall progress
     * @param label
     */
    public void setOverallLabel(String label) {
        overallLabel.setText(label);
    }

    /**
     * Set the size in bytes for the overall progress
     * @param bytes
     */
    public void setOverallSize(int bytes) {
        totalBytes = bytes;
    }

    /**
     * Set the progress in bytes for the overall progress
     * @param bytes
     */
    public void setOverallProgress(int bytes) {
        totalProgress = bytes;
        setGauge(overallGauge, totalProgress, totalBytes);
    }

    /**
     * Add progress in bytes for the overall progress
     * @param bytes
     */
    public void addToOverallProgress(int bytes) {
        totalProgress += bytes;
        setGauge(overallGauge, totalProgress, totalBytes);
    }

    /**
     * Set the label for the individual progress
     * @param label
     */
    public void setIndividualLabel(String label) {
        individualLabel.setText(label);
    }

    /**
     * Set the size in bytes for an individual progress
     * @param key
     * @param bytes
     */
    public void setIndividualSize(String key, int bytes) {
        bytesMap.put(key, new Integer(bytes));
    }

    /**
     * Set the progress in bytes for an individual progress
     * @param key
     * @param bytes
     */
    public void setIndividualProgress(String key, int bytes) {
        // A key with no recorded size gets a maximum of 0. setGauge then shows 100 for any
        // positive progress and 0 for none.
        int totalBytes = 0;

        if (bytesMap.containsKey(key)) {
            totalBytes = ((Integer)bytesMap.get(key)).intValue();
        }

        // set the numbers, map and screen
        progressMap.put(key, new Integer(bytes));
        setGauge(individualGauge, bytes, totalBytes);
    }

    /**
     * Add progress in bytes for an individual progress
     * @param key
     * @param bytes
     */
    public void addToIndividualProgress(String key, int bytes) {
        // A key not seen before starts from 0 progress and 0 size.
        int totalBytes = 0;

        if (bytesMap.containsKey(key)) {
            totalBytes = ((Integer)bytesMap.get(key)).intValue();
        }

        int progress = 0;

        if (progressMap.containsKey(key)) {
            progress = ((Integer)progressMap.get(key)).intValue();
        }

        // set the numbers, map and screen
        progressMap.put(key, new Integer(progress + bytes));
        setGauge(individualGauge, progress + bytes, totalBytes);
    }


    // ProgressScreenInterface methods

    /**
     * @see ProgressScreenInterface.setSize
     */
    public void setSize(String key, int bytes) {
        // A null key addresses the overall figures. Any other key addresses an individual item.
        if (key == null) {
            setOverallSize(bytes);
        } else {
            setIndividualSize(key, bytes);
        }
    }

    /**
     * @see ProgressScreenInterface.setLabel
     */
    public void setLabel(String labelText) {
        // The interface label always goes to the individual line. The overall label changes only
        // through setOverallLabel.
        setIndividualLabel(labelText);
    }

    /**
     * @see ProgressScreenInterface.setProgress
     */
    public void setProgress(String key, int bytes) {
        if (key == null) {
            setOverallProgress(bytes);
        } else {
            setIndividualProgress(key, bytes);
        }
    }

    /**
     * @see ProgressScreenInterface.addProgress
     */
    public void addProgress(String key, int bytes) {
        if (key == null) {
            addToOverallProgress(bytes);
        } else {
            addToIndividualProgress(key, bytes);
        }
    }

    /**
     * Converts bytes to a truncated percentage: 4913 of 9827 bytes gives 49. Values above max are
     * logged and shown as 100.
     */
    private void setGauge(GaugeField gauge, int val, int max) {
        int percent = (int)(((double)val / max) * 100);
        if (percent > 100) {
            System.out.println("Gauge overflow: [" + val + "/" + max + "]");
            percent = 100;
        }
        gauge.setValue(percent);
    }

    /**
     * Asks for confirmation before aborting the download.
     */
    public boolean onClose() {
        // NO keeps the screen open and the download running. Any other result aborts
        // the download before closing.
        if (Dialog.ask(Dialog.D_YES_NO, LocalText.get(menutextResource.STOP_DOWNLOAD), Dialog.NO) == Dialog.NO) {
            return false;
        }
        ScriptureReaderApp.getApp().abortDownload();
	    return super.onClose();
    }
}
