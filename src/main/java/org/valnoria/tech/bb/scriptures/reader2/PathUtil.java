/*
 * Builds relative XML file paths for scripture references and maps such a path back to a readable
 * package title, using two static lookup tables that are filled on first use. scriptureRefToPath
 * looks up the book abbreviation in _bookPaths to choose the collection directory, then appends
 * either a topic file or the book and chapter. getPackageName searches _packageTitles for a
 * directory prefix contained in the given path. The nested TopicFileResolver reads a topic index
 * file with SAX and stops parsing at the first element whose t attribute equals the topic, keeping
 * its n attribute as the file name.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The PathUtil class extracts file paths from scripture reference.
 *
 */
public class PathUtil 
{
    /**
     * Maps a book abbreviation to its collection subdirectory (with a trailing slash) under
     * scriptures/; filled on the first call to the seven-argument scriptureRefToPath.
     */
    private static Hashtable _bookPaths;
    /**
     * Maps a full directory prefix, including the language, to its display title; filled on the
     * first getPackageName call.
     */
    private static Hashtable _packageTitles;

    /**
     * Constructs a file path from a book abbreviation, chapter number and verse
     * number.
     *
     * @param language      The language prefix.
     * @param book          The book abbreviation.
     * @param chapter       The chapter number.
     * @param verse         The verse number.
     * @param context       The context of the requested reference.
     * @param topic         The name of the topic being referenced.
     * @return              The file path for the requested resource.
     */
    public static String scriptureRefToPath(String language, String book, String chapter, String verse, String context, String topic) {
        // Passes fudgeUp as false, so the chapter is used exactly as given.
        return scriptureRefToPath(language, book, chapter, verse, context, topic, false);
    }

    /**
     * Constructs a file path from a book abbreviation, chapter number and verse
     * number.
     *
     * @param language      The language prefix.
     * @param book          The book abbreviation.
     * @param chapter       The chapter number.
     * @param verse         The verse number.
     * @param context       The context of the requested reference.
     * @param topic         The name of the topic being referenced.
     * @param fudgeUp       Indicates whether the chapter number should be
     *                      incremented.
     * @return              The file path for the requested resource.
     */
    public static String scriptureRefToPath(String language, String book, String chapter, String verse, String context, String topic, boolean fudgeUp) {
        
        // Built once; every later call reuses the same table.
        if (_bookPaths == null) {
            _bookPaths = new Hashtable();

            // Keys must match the book argument exactly, because Hashtable lookup uses
            // String.equals and is case-sensitive.
            _bookPaths.put("1-chr",  "ot/");
            _bookPaths.put("1-kgs",  "ot/");
            _bookPaths.put("1-sam",  "ot/");
            _bookPaths.put("2-chr",  "ot/");
            _bookPaths.put("2-kgs",  "ot/");
            _bookPaths.put("2-sam",  "ot/");
            _bookPaths.put("amos",  "ot/");
            _bookPaths.put("dan",  "ot/");
            _bookPaths.put("deut",  "ot/");
            _bookPaths.put("eccl",  "ot/");
            _bookPaths.put("esth",  "ot/");
            _bookPaths.put("ex",  "ot/");
            _bookPaths.put("ezek",  "ot/");
            _bookPaths.put("ezra",  "ot/");
            _bookPaths.put("gen",  "ot/");
            _bookPaths.put("hab",  "ot/");
            _bookPaths.put("hag",  "ot/");
            _bookPaths.put("hosea",  "ot/");
            _bookPaths.put("isa",  "ot/");
            _bookPaths.put("jer",  "ot/");
            _bookPaths.put("job",  "ot/");
            _bookPaths.put("joel",  "ot/");
            _bookPaths.put("jonah",  "ot/");
            _bookPaths.put("josh",  "ot/");
            _bookPaths.put("judg",  "ot/");
            _bookPaths.put("lam",  "ot/");
            _bookPaths.put("lev",  "ot/");
            _bookPaths.put("mal",  "ot/");
            _bookPaths.put("micah",  "ot/");
            _bookPaths.put("nahum",  "ot/");
            _bookPaths.put("neh",  "ot/");
            _bookPaths.put("num",  "ot/");
            _bookPaths.put("obad",  "ot/");
            _bookPaths.put("prov",  "ot/");
            _bookPaths.put("ps",  "ot/");
            _bookPaths.put("ruth",  "ot/");
            _bookPaths.put("song",  "ot/");
            _bookPaths.put("zech",  "ot/");
            _bookPaths.put("zeph",  "ot/");
            _bookPaths.put("1-cor", "nt/");
            _bookPaths.put("1-jn", "nt/");
            _bookPaths.put("1-pet", "nt/");
            _bookPaths.put("1-thes", "nt/");
            _bookPaths.put("1-tim", "nt/");
            _bookPaths.put("2-cor", "nt/");
            _bookPaths.put("2-jn", "nt/");
            _bookPaths.put("2-pet", "nt/");
            _bookPaths.put("2-thes", "nt/");
            _bookPaths.put("2-tim", "nt/");
            _bookPaths.put("3-jn", "nt/");
            _bookPaths.put("acts", "nt/");
            _bookPaths.put("col", "nt/");
            _bookPaths.put("eph", "nt/");
            _bookPaths.put("gal", "nt/");
            _bookPaths.put("heb", "nt/");
            _bookPaths.put("james", "nt/");
            _bookPaths.put("john", "nt/");
            _bookPaths.put("jude", "nt/");
            _bookPaths.put("luke", "nt/");
            _bookPaths.put("mark", "nt/");
            _bookPaths.put("matt", "nt/");
            _bookPaths.put("philem", "nt/");
            _bookPaths.put("philip", "nt/");
            _bookPaths.put("rev",  "nt/");
            _bookPaths.put("rom", "nt/");
            _bookPaths.put("titus", "nt/");
            _bookPaths.put("1-ne",  "bofm/");
            _bookPaths.put("2-ne",  "bofm/");
            _bookPaths.put("3-ne",  "bofm/");
            _bookPaths.put("4-ne",  "bofm/");
            _bookPaths.put("alma",  "bofm/");
            _bookPaths.put("enos",  "bofm/");
            _bookPaths.put("ether",  "bofm/");
            _bookPaths.put("hel",  "bofm/");
            _bookPaths.put("jacob",  "bofm/");
            _bookPaths.put("jarom",  "bofm/");
            _bookPaths.put("morm",  "bofm/");
            _bookPaths.put("moro",  "bofm/");
            _bookPaths.put("mosiah",  "bofm/");
            _bookPaths.put("omni",  "bofm/");
            _bookPaths.put("w-of-m",  "bofm/");
            _bookPaths.put("abr", "pgp/");
            _bookPaths.put("a-of-f", "pgp/");
            _bookPaths.put("js-h", "pgp/");
            _bookPaths.put("js-m", "pgp/");
            _bookPaths.put("moses", "pgp/");
            _bookPaths.put("dc", "dc-testament/");
            // Study-help books map to nested directories; with a topic, book "tg" gives a path
            // under sh/tg/<topic>/1.xml.
            _bookPaths.put("tg", "sh/tg/");
            _bookPaths.put("bd", "sh/bd/");
            _bookPaths.put("gs", "sh/gs/");
            // JST books keep their jst- prefix in the file path too, so without a topic "jst-gen"
            // and chapter "1" give sh/jst/jst-gen/1.xml.
            _bookPaths.put("jst-1-chr", "sh/jst/");
            _bookPaths.put("jst-1-cor", "sh/jst/");
            _bookPaths.put("jst-1-tim", "sh/jst/");
            _bookPaths.put("jst-2-pet", "sh/jst/");
            _bookPaths.put("jst-2-thes", "sh/jst/");
            _bookPaths.put("jst-acts", "sh/jst/");
            _bookPaths.put("jst-col",  "sh/jst/");
            _bookPaths.put("jst-ex",  "sh/jst/");
            _bookPaths.put("jst-gal",  "sh/jst/");
            _bookPaths.put("jst-gen",  "sh/jst/");
            _bookPaths.put("jst-heb",  "sh/jst/");
            _bookPaths.put("jst-isa",  "sh/jst/");
            _bookPaths.put("jst-james",  "sh/jst/");
            _bookPaths.put("jst-john",  "sh/jst/");
            _bookPaths.put("jst-luke",  "sh/jst/");
            _bookPaths.put("jst-mark",  "sh/jst/");
            _bookPaths.put("jst-matt",  "sh/jst/");
            _bookPaths.put("jst-ps",  "sh/jst/");
            _bookPaths.put("jst-rev",  "sh/jst/");
            _bookPaths.put("jst-rom",  "sh/jst/");
        }
        
        // With language "eng" the buffer starts as "eng/scriptures/".
        StringBuffer refPath = new StringBuffer(language + "/" + "scriptures/");
        
        // Returns null before the lookup, since Hashtable.get(null) would throw
        // NullPointerException.
        if (book == null)
        {   
        	return null;
        }
        
        // An abbreviation missing from the table yields null, and appending a null String adds the
        // text "null", so the path is still built.
        refPath.append((String) _bookPaths.get(book));

        // A topic takes priority over the chapter: book "tg" with topic "Faith" gives
        // "eng/scriptures/sh/tg/faith/1.xml", and the chapter is ignored.
        if (topic != null) {
            refPath.append(topic.toLowerCase() + "/1");
        } else {
            // Without a topic, a chapter is required to name the file.
            if (chapter == null)
            {   
            	return null;
            }
            
            refPath.append(book);
            refPath.append("/");
            // Asks for the following chapter: "5" becomes "6"; a non-numeric chapter makes
            // parseInt throw NumberFormatException to the caller.
            if (fudgeUp) {
             int chap = Integer.parseInt(chapter);
             chapter = Integer.toString(chap + 1);
            }
            refPath.append(chapter);
        }

        // Language "eng", book "gen", chapter "1" give "eng/scriptures/ot/gen/1.xml"; verse and
        // context do not change the result.
        refPath.append(".xml");
        
        return refPath.toString();
    }
    
    /**
     * Returns the title of the package corresponding to the given file path.
     *
     * @param path      The file path being looked up.
     * @return          The title for the package corresponding to the given
     *                  path, or "UNKNOWN".
     */
    public static String getPackageName(String path) {
        
        // Keys are fixed with the language read from Config when this block first runs.
        if (_packageTitles == null) {

            _packageTitles = new Hashtable();

            // Each key has the form "<language>/scriptures/<dir>/", the same prefix
            // scriptureRefToPath builds, so its paths find their titles.
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/ot/", "Old Testament");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/nt/", "New Testament");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/bofm/", "Book of Mormon");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/dc-testament/", "Doctrine & Covenants");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/pgp/", "Pearl of Great Price");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/sh/gs/", "The Guide to the Scriptures");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/sh/tg/", "Topical Guide");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/sh/bd/", "Bible Dictionary");
            _packageTitles.put(Config.getString(Config.KEY_CURRENT_LANGUAGE) +
                    "/scriptures/sh/jst/", "Joseph Smith Translation");
        }
        
        // Hashtable enumeration order is unspecified, but no key contains another, so a path built
        // above matches at most one key.
        Enumeration packagePaths = _packageTitles.keys();
        
        while (packagePaths.hasMoreElements()) {
            String packagePath = (String) packagePaths.nextElement();
            
            // indexOf rather than startsWith lets a path with a file-system root in front still
            // match, e.g. ".../eng/scriptures/nt/john/3.xml" gives "New Testament".
            if (path.indexOf(packagePath) != -1) {
                
                return (String) _packageTitles.get(packagePath);
            }
        }
        
        // Also returned when the path uses a language other than the one the keys were built with.
        return "UNKNOWN";
    }

    /**
     * SAX handler whose constructor reads and parses the index file at once; the result is then
     * read through getFileName.
     */
    private static class TopicFileResolver extends DefaultHandler {
        private String _topic;
        private String _fileName = null;

        /**
         * The index file sits under sh/<book>/<first character of topic>/index.xml, so book "tg"
         * and topic "faith" read .../sh/tg/f/index.xml; an empty topic makes charAt(0) throw
         * StringIndexOutOfBoundsException, which these catches do not handle.
         */
        private TopicFileResolver(String book, String topic) {
            _topic = topic;
            SAXParserImpl parser = new SAXParserImpl();

            try {
                // The root comes from Config.getFilePath() followed by the current language.
                String topicXml = ContentUtil.readContentFromFile(
                        Config.getFilePath() + Config.getString(Config.KEY_CURRENT_LANGUAGE)
                        + "/" + "scriptures/sh/" + book
                        + "/" + topic.charAt(0) + "/index.xml");
                // getBytes uses the platform default encoding to turn the text back into a stream
                // for the parser.
                parser.parse(new ByteArrayInputStream(topicXml.getBytes()), this);
            } catch (SAXException e) {
                // This catch also receives the exception startElement throws on a match, so a
                // stack trace is printed even on success while _fileName stays set.
                e.printStackTrace();
            } catch (IOException e) {
                // A read failure leaves _fileName null.
                e.printStackTrace();
            }
        }

        /**
         * Returns null when no element has a matching t attribute or the file could not be read or
         * parsed.
         */
        public static String getTopicFileName(String book, String topic) {
            return new TopicFileResolver(book, topic).getFileName();
        }

        private String getFileName() {
            return _fileName;
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The comparison is exact and case-sensitive; elements without a t attribute are
            // skipped.
            String topic = attributes.getValue("t");

            // Stop parsing as soon as the topic is found
            if (topic != null && topic.equals(_topic)) {
                _fileName = attributes.getValue("n");
                // Throwing is how the SAX parse is cut short; the constructor's SAXException catch
                // absorbs it.
                throw new SAXException("Found it!");
            }
        }
    }
}
