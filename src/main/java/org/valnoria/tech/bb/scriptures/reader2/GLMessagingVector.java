/*
 * Callback handing back a Vector; GroupDownloader receives its TocNode download list through it.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import java.util.Vector;

public interface GLMessagingVector
{
   public void NoticeOfCompletion( Vector files );
}
