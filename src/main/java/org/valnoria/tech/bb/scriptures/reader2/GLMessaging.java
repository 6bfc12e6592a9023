/*
 * Callback GroupDownloader uses to report that its whole package group finished.
 */
package org.valnoria.tech.bb.scriptures.reader2;

public interface GLMessaging
{
   public void NoticeOfCompletion();
}
