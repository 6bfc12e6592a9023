/*
 * Defines the characters matched as keyboard shortcuts, one constant per key, with a separate
 * _SHIFT constant holding the uppercase form for most commands.
 */
package org.valnoria.tech.bb.scriptures.reader2;

public class KeyboardShortcuts 
{

   /**
    * The newline character produced by the Enter key.
    */
   public static final char ENTER_KEY = '\n';
   
   public static final char SEARCH_KEY = 's';
   public static final char SEARCH_KEY_SHIFT = 'S';
   public static final char SEARCH1_KEY = 'f';
   public static final char SEARCH1_KEY_SHIFT = 'F';
   public static final char BOOKMARK_KEY = 'm';
   public static final char BOOKMARK_KEY_SHIFT = 'M';
   public static final char BOOKMARK_LIST_KEY = 'n';
   public static final char BOOKMARK_LIST_KEY_SHIFT = 'N';

   
   
   /**
    * Space has no uppercase counterpart, so this command has a single constant.
    */
   public static final char NEXT_SCREEN_KEY = ' ';
   
   public static final char NEXT_CHAPTER_KEY = 'k';
   public static final char NEXT_CHAPTER_KEY_SHIFT = 'K';   
   public static final char PREV_CHAPTER_KEY = 'j';
   public static final char PREV_CHAPTER_KEY_SHIFT = 'J';
   public static final char END_KEY = 'b';
   public static final char END_KEY_SHIFT = 'B';
   public static final char TOP_KEY = 't';
   public static final char TOP_KEY_SHIFT = 'T';
   
   /**
    * Both font-size commands also accept an extra symbol key: '-' for bigger and '+' for smaller.
    */
   public static final char FONT_BIGGER_KEY = 'i';
   public static final char FONT_BIGGER_KEY_SHIFT = 'I';
   public static final char FONT_BIGGER_KEY_ALT = '-';
   public static final char FONT_SMALLER_KEY = 'o';
   public static final char FONT_SMALLER_KEY_SHIFT = 'O';
   public static final char FONT_SMALLER_KEY_ALT = '+';
}
