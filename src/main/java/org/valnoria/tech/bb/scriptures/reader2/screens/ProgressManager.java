/*
 * Holds one shared progress tracker that wraps either a MultipleProgressScreen or a
 * ProgressScreen, depending on which factory creates it first. Callers get it from a factory, push
 * the screen, send size, label and progress updates, then pop it and call done so the next factory
 * call builds a new one. Updates may come from any thread: each one is queued with invokeLater and
 * applied to the screen later. Push and pop run at once under the event lock.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.system.Application;
import net.rim.device.api.ui.UiApplication;

// provides a progress bar of percentage completed
public class ProgressManager implements ProgressScreenInterface {

    // singleton instance
    private static ProgressManager instance;

    // globals
    private ProgressScreenInterface screen;
    /**
     * True when the screen is a MultipleProgressScreen; push and pop cast by this flag because
     * pushScreen needs a screen class, not the interface.
     */
    private boolean multi;
    private String myTitle;

    /**
     * ProgressManager Constructor
     * @param screen
     * @param multi
     */
    private ProgressManager(ProgressScreenInterface screen, boolean multi) {
        this.screen = screen;
        this.multi = multi;
    }

    public static ProgressManager getCurrentInstance() {
        return instance;
    }

    /**
     * Expects a current instance, so call it only between a factory call and done.
     */
    public static String getCurrentTitle() {
        return instance.myTitle;
    }

    /**
     * Builds only when no instance exists; otherwise the existing one is returned unchanged, even
     * if it wraps a single screen, and title is ignored.
     */
    public static ProgressManager getMultipleProgressManager(String title) {
        if (instance == null) {
            MultipleProgressScreen screen = new MultipleProgressScreen(title);
            instance = new ProgressManager(screen, true);
            instance.myTitle = title;
        }
        return instance;
    }

    public static ProgressManager getSingleProgressManager(String title) {
        if (instance == null) {
            ProgressScreen screen = new ProgressScreen(title);
            instance = new ProgressManager(screen, false);
            instance.myTitle = title;
        }
        return instance;
    }

    /**
     * Clears only the static reference and does not pop the screen, so call pop first if the
     * screen is showing.
     */
    public static void done() {
        instance = null;
    }

    public void push() {
        synchronized (Application.getEventLock()) {
            try {
                if (multi) {
                    // Skipping the push when the screen is already shown lets push be called
                    // repeatedly for the same tracker.
                    if (!screen.isDisplayed()) {
                        UiApplication.getUiApplication().pushScreen((MultipleProgressScreen)screen);
                    }
                } else {
                    if (!screen.isDisplayed()) {
                        UiApplication.getUiApplication().pushScreen((ProgressScreen)screen);
                    }
                }
            } catch (Exception e) {
                System.out.println("Probelm in Progress manager push "+e.getMessage());
            }
        }
    }

    public void pop() {
    	// Popping happens only when the screen is on the display stack, so repeated calls are
    	// harmless. The check is made under the event lock, so no close can come between.
        synchronized (Application.getEventLock()) {
	    	if(screen.isDisplayed())
	    	{
	            if (multi) {
	                UiApplication.getUiApplication().popScreen((MultipleProgressScreen)screen);
	            } else {
	                UiApplication.getUiApplication().popScreen((ProgressScreen)screen);
	            }
	    	}
        }
    }

    // ProgressScreenInterface methods

    /**
     * @see ProgressScreenInterface.setSize
     */
    public void setSize(final String key, final int bytes) {
        // Queued rather than applied directly so the screen fields change on the event thread;
        // exceptions are printed and dropped, so one failed update does not stop later ones.
        UiApplication.getUiApplication().invokeLater(new Runnable() {
            public void run() {
                try {
                    screen.setSize(key, bytes);
                }
                catch (Exception e) {
                    System.out.println("problem in setSize: " + e.toString());
                }
            }
        });
    }

    /**
     * @see ProgressScreenInterface.setLabel
     */
    public void setLabel(final String labelText) {
        UiApplication.getUiApplication().invokeLater(new Runnable() {
            public void run() {
                try {
                    screen.setLabel(labelText);
                } catch (Exception e) {
                    System.out.println("problem in setlabel: " + e.toString());
                }
            }
        });
    }

    /**
     * @see ProgressScreenInterface.setProgress
     */
    public void setProgress(final String key, final int bytes) {
        UiApplication.getUiApplication().invokeLater(new Runnable() {
            public void run() {
                try {
                    screen.setProgress(key, bytes);
                } catch (Exception e) {
                    System.out.println("problem in setProgress: " + e.toString());
                }
            }
        });
    }

    /**
     * @see ProgressScreenInterface.addProgress
     */
    public void addProgress(final String key, final int bytes) {
        UiApplication.getUiApplication().invokeLater(new Runnable() {
            public void run() {
                try {
                    screen.addProgress(key, bytes);
                } catch (Exception e) {
                    System.out.println("problem in addProgress: " + e.toString());
                }
            }
        });
    }

    /**
     * Answers at once from the screen, not through the queue, so updates still pending are not
     * reflected yet.
     */
    public boolean isDisplayed()
    {
    	return screen.isDisplayed();
    }
}
