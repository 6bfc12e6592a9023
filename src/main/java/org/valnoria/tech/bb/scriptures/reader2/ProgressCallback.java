package org.valnoria.tech.bb.scriptures.reader2;

/**
 * This is an interface that receives progress updates, for example to drive
 * a progress bar from a loop.
 */
public interface ProgressCallback 
{
  /**
   * Sets the current progress.
   */
  public void updateInt(int val);
}
