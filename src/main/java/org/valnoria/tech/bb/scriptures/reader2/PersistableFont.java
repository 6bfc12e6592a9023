/*
 * Declares an empty public class with no fields or methods.
 */
package org.valnoria.tech.bb.scriptures.reader2;

public class PersistableFont {
}
