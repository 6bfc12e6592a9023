/*
 * Declares the update and display check calls that both progress screens and ProgressManager
 * provide.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

public interface ProgressScreenInterface {
    public void setLabel(String labelText);
    public void setProgress(String key, int bytes);
    public void addProgress(String key, int bytes);
    public void setSize(String key, int bytes);
    public boolean isDisplayed();
}
