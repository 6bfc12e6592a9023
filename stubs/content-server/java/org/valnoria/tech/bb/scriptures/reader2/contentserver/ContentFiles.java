/*
 * Stands in for the content and search web service: reads the published content from the
 * content folder and builds the language list, catalogs, packages and search answers from it.
 */
package org.valnoria.tech.bb.scriptures.reader2.contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The content folder holds one folder per language, named by its ID:
 * <pre>
 * ID/language.xml                      &lt;language&gt; with the elements the app reads (name, code, ...)
 * ID/CATEGORY/PKG/toc.xml              the package's own toc: &lt;toc l="LABEL"&gt;&lt;n l p="book/"&gt;&lt;n l p="1.xml"/&gt;...
 * ID/CATEGORY/PKG/BOOK/N.xml           file N holds chapter N-1 (1.xml is the introduction)
 * </pre>
 */
public class ContentFiles
{
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/** What installPackage reads first: the total size as 8 characters. */
	private static final int SIZE_FIELD = 8;

	/** Packages are listed in this order; any other package follows by name. */
	private static final String[] PACKAGE_ORDER = {"ot", "nt", "bofm", "dc", "pgp", "jst"};

	private File _root;

	public ContentFiles(File root)
	{
		_root = root;
	}

	// ------------------------------------------------------------------ languages

	public String languagesXml() throws IOException
	{
		StringBuffer xml = new StringBuffer(XML_HEADER);
		xml.append("<languages>");
		File[] folders = languageFolders();
		for (int i = 0; i < folders.length; i++)
		{
			String text = readText(new File(folders[i], "language.xml"));
			int start = text.indexOf("<language>");
			int end = text.lastIndexOf("</language>");
			if (start < 0 || end < 0)
			{
				System.err.println("no <language> element in " + folders[i] + "/language.xml");
				continue;
			}
			xml.append("<language ID=\"").append(folders[i].getName()).append("\">");
			xml.append(text.substring(start + "<language>".length(), end).trim().replaceAll(">\\s+<", "><"));
			xml.append("</language>");
		}
		xml.append("</languages>\n");
		return xml.toString();
	}

	private File[] languageFolders()
	{
		File[] all = _root.listFiles();
		Vector found = new Vector();
		for (int i = 0; all != null && i < all.length; i++)
		{
			if (all[i].isDirectory() && isNumber(all[i].getName()) && new File(all[i], "language.xml").isFile())
				found.addElement(all[i]);
		}
		File[] folders = new File[found.size()];
		found.copyInto(folders);
		Arrays.sort(folders, (a, b) -> Integer.parseInt(a.getName()) - Integer.parseInt(b.getName()));
		return folders;
	}

	private File languageFolder(String id)
	{
		if (!isNumber(id))
			return null;
		File folder = new File(_root, id);
		if (!folder.isDirectory())
			return null;
		return folder;
	}

	// ------------------------------------------------------------------ catalog

	/**
	 * &lt;toc&gt; with one category node per category folder and one package node per package,
	 * or null when the language has no folder.
	 */
	public String catalogXml(String id, String packageBaseUrl) throws Exception
	{
		File language = languageFolder(id);
		if (language == null)
			return null;
		StringBuffer xml = new StringBuffer(XML_HEADER);
		xml.append("<toc>");
		File[] categories = sortedFolders(language);
		for (int i = 0; i < categories.length; i++)
		{
			File[] packages = packageFolders(categories[i]);
			if (packages.length == 0)
				continue;
			xml.append("<n l=\"").append(escape(categories[i].getName())).append("\">");
			for (int j = 0; j < packages.length; j++)
			{
				String name = packages[j].getName();
				PackageToc toc = readToc(packages[j]);
				byte[] pkg = buildPackage(packages[j]);
				xml.append("<n t=\"p\" l=\"").append(escape(toc.label)).append("\"");
				xml.append(" p=\"/scriptures/").append(name).append("\"");
				xml.append(" u=\"").append(packageBaseUrl).append(name).append(".gz\"");
				xml.append(" v=\"").append(checksum(pkg)).append("\"");
				xml.append(" s=\"").append(pkg.length).append("\"/>");
			}
			xml.append("</n>");
		}
		xml.append("</toc>\n");
		return xml.toString();
	}

	private File[] sortedFolders(File parent)
	{
		File[] all = parent.listFiles();
		Vector found = new Vector();
		for (int i = 0; all != null && i < all.length; i++)
		{
			if (all[i].isDirectory())
				found.addElement(all[i]);
		}
		File[] folders = new File[found.size()];
		found.copyInto(folders);
		Arrays.sort(folders);
		return folders;
	}

	/** The package folders (those with a toc.xml) of a category, in PACKAGE_ORDER. */
	private File[] packageFolders(File category)
	{
		File[] all = sortedFolders(category);
		Vector found = new Vector();
		for (int i = 0; i < all.length; i++)
		{
			if (new File(all[i], "toc.xml").isFile())
				found.addElement(all[i]);
		}
		File[] folders = new File[found.size()];
		found.copyInto(folders);
		Arrays.sort(folders, (a, b) -> {
			int diff = orderOf(a.getName()) - orderOf(b.getName());
			return diff != 0 ? diff : a.getName().compareTo(b.getName());
		});
		return folders;
	}

	private static int orderOf(String name)
	{
		for (int i = 0; i < PACKAGE_ORDER.length; i++)
		{
			if (PACKAGE_ORDER[i].equals(name))
				return i;
		}
		return PACKAGE_ORDER.length;
	}

	private File packageFolder(String id, String name)
	{
		File language = languageFolder(id);
		if (language == null || !name.matches("[A-Za-z0-9_-]+"))
			return null;
		File[] categories = sortedFolders(language);
		for (int i = 0; i < categories.length; i++)
		{
			File folder = new File(categories[i], name);
			if (new File(folder, "toc.xml").isFile())
				return folder;
		}
		return null;
	}

	private static String checksum(byte[] bytes)
	{
		CRC32 crc = new CRC32();
		crc.update(bytes);
		String hex = Long.toHexString(crc.getValue());
		while (hex.length() < 8)
			hex = "0" + hex;
		return hex;
	}

	// ------------------------------------------------------------------ packages

	/** The package bytes of language ID's package, or null when there is no such package. */
	public byte[] packageBytes(String id, String name) throws IOException
	{
		File folder = packageFolder(id, name);
		if (folder == null)
			return null;
		return buildPackage(folder);
	}

	/**
	 * gzip of: the total uncompressed size as 8 ASCII digits, then for each file "PKG/path" +
	 * its byte count in decimal + its bytes. The package's toc.xml comes first.
	 */
	private byte[] buildPackage(File folder) throws IOException
	{
		String name = folder.getName();
		Vector paths = new Vector();
		listXmlFiles(folder, "", paths);

		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		addEntry(entries, name + "/toc.xml", new File(folder, "toc.xml"));
		for (int i = 0; i < paths.size(); i++)
		{
			String path = (String)paths.elementAt(i);
			if (!path.equals("toc.xml"))
				addEntry(entries, name + "/" + path, new File(folder, path));
		}

		String total = Integer.toString(SIZE_FIELD + entries.size());
		while (total.length() < SIZE_FIELD)
			total = "0" + total;

		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(packed);
		gzip.write(total.getBytes("US-ASCII"));
		entries.writeTo(gzip);
		gzip.close();
		return packed.toByteArray();
	}

	private static void listXmlFiles(File folder, String prefix, Vector paths)
	{
		File[] all = folder.listFiles();
		if (all == null)
			return;
		Arrays.sort(all);
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].isDirectory())
				listXmlFiles(all[i], prefix + all[i].getName() + "/", paths);
			else if (all[i].getName().endsWith(".xml"))
				paths.addElement(prefix + all[i].getName());
		}
	}

	private static void addEntry(ByteArrayOutputStream out, String path, File file) throws IOException
	{
		byte[] bytes = readBytes(file);
		String header = path + bytes.length;
		out.write(header.getBytes("US-ASCII"));
		out.write(bytes);
	}

	// ------------------------------------------------------------------ search

	/**
	 * &lt;results&gt; with one &lt;r b c v t&gt;verse text&lt;/r&gt; per verse holding all the words
	 * (or the whole phrase), case-insensitive, in the packages named by books (all when books is
	 * not given).
	 * Null when the language has no folder.
	 */
	public String searchXml(String id, String terms, boolean phrase, String books) throws Exception
	{
		File language = languageFolder(id);
		if (language == null)
			return null;
		StringBuffer xml = new StringBuffer(XML_HEADER);
		xml.append("<results>");

		String wanted = normalize(terms == null ? "" : terms);
		String[] words = wanted.length() == 0 ? new String[0] : wanted.split(" ");
		if (phrase && wanted.length() > 0)
			words = new String[] {wanted};

		Vector bookList = new Vector();
		if (books != null)
		{
			String[] parts = books.split(",");
			for (int i = 0; i < parts.length; i++)
			{
				if (parts[i].trim().length() > 0)
					bookList.addElement(parts[i].trim());
			}
		}

		File[] categories = sortedFolders(language);
		for (int i = 0; i < categories.length && words.length > 0; i++)
		{
			File[] packages = packageFolders(categories[i]);
			for (int j = 0; j < packages.length; j++)
			{
				if (books != null && !bookList.contains(packages[j].getName()))
					continue;
				searchPackage(packages[j], words, xml);
			}
		}
		xml.append("</results>\n");
		return xml.toString();
	}

	private void searchPackage(File folder, String[] words, StringBuffer xml) throws Exception
	{
		PackageToc toc = readToc(folder);
		for (int i = 0; i < toc.files.size(); i++)
		{
			TocFile entry = (TocFile)toc.files.elementAt(i);
			String fileName = entry.path.substring(entry.path.lastIndexOf('/') + 1);
			String number = fileName.substring(0, fileName.length() - 4);
			File file = new File(folder, entry.path);
			if (!isNumber(number) || !file.isFile())
				continue;
			String chapter = Integer.toString(Integer.parseInt(number) - 1);
			String book = entry.path.substring(0, entry.path.lastIndexOf('/'));
			book = book.substring(book.lastIndexOf('/') + 1);

			Vector verses = readVerses(file);
			for (int v = 0; v < verses.size(); v++)
			{
				String[] verse = (String[])verses.elementAt(v);
				String text = verse[1];
				String lower = text.toLowerCase(Locale.ROOT);
				boolean all = true;
				for (int w = 0; w < words.length && all; w++)
					all = lower.indexOf(words[w]) >= 0;
				if (!all)
					continue;
				xml.append("<r b=\"").append(escape(book)).append("\" c=\"").append(chapter);
				xml.append("\" v=\"").append(escape(verse[0]));
				xml.append("\" t=\"").append(escape(entry.bookLabel + " " + chapter + ":" + verse[0])).append("\">");
				xml.append(escape(text)).append("</r>");
			}
		}
	}

	/** Lower case, whitespace collapsed to single spaces. */
	private static String normalize(String text)
	{
		return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
	}

	/** {number, text} of each verse (v element outside the notes) of a chapter file. */
	private static Vector readVerses(File file) throws Exception
	{
		final Vector verses = new Vector();
		DefaultHandler handler = new DefaultHandler() {
			String number = null;
			StringBuffer text = new StringBuffer();
			int supDepth = 0;
			boolean inNotes = false;

			public void startElement(String uri, String local, String name, Attributes attributes)
			{
				if (name.equals("notes"))
					inNotes = true;
				else if (name.equals("sup"))
					supDepth++;
				else if (name.equals("v") && !inNotes)
				{
					number = attributes.getValue("n");
					text.setLength(0);
				}
			}

			public void endElement(String uri, String local, String name)
			{
				if (name.equals("notes"))
					inNotes = false;
				else if (name.equals("sup"))
					supDepth--;
				else if (name.equals("v") && number != null)
				{
					verses.addElement(new String[] {number, text.toString().trim().replaceAll("\\s+", " ")});
					number = null;
				}
			}

			public void characters(char[] ch, int start, int length)
			{
				if (number != null && supDepth == 0)
					text.append(ch, start, length);
			}
		};
		parse(file, handler);
		return verses;
	}

	// ------------------------------------------------------------------ package toc.xml

	private static class TocFile
	{
		String bookLabel;
		String path; // relative to the package folder, e.g. "gen/2.xml"
	}

	private static class PackageToc
	{
		String label = "";
		Vector files = new Vector(); // TocFile, in toc order
	}

	private static PackageToc readToc(File folder) throws Exception
	{
		final PackageToc toc = new PackageToc();
		DefaultHandler handler = new DefaultHandler() {
			Vector labels = new Vector();
			Vector paths = new Vector();

			public void startElement(String uri, String local, String name, Attributes attributes)
			{
				if (name.equals("toc"))
				{
					String label = attributes.getValue("l");
					if (label != null)
						toc.label = label;
				}
				else if (name.equals("n"))
				{
					String label = attributes.getValue("l");
					String path = attributes.getValue("p");
					if (path == null)
						path = "";
					if (path.endsWith(".xml") && labels.size() > 0)
					{
						TocFile file = new TocFile();
						file.bookLabel = (String)labels.lastElement();
						file.path = join() + path;
						toc.files.addElement(file);
					}
					labels.addElement(label == null ? "" : label);
					paths.addElement(path.endsWith(".xml") ? "" : path);
				}
			}

			public void endElement(String uri, String local, String name)
			{
				if (name.equals("n"))
				{
					labels.removeElementAt(labels.size() - 1);
					paths.removeElementAt(paths.size() - 1);
				}
			}

			private String join()
			{
				StringBuffer joined = new StringBuffer();
				for (int i = 0; i < paths.size(); i++)
					joined.append((String)paths.elementAt(i));
				return joined.toString();
			}
		};
		parse(new File(folder, "toc.xml"), handler);
		return toc;
	}

	// ------------------------------------------------------------------ helpers

	private static void parse(File file, DefaultHandler handler) throws Exception
	{
		InputStream in = new FileInputStream(file);
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		}
		finally
		{
			in.close();
		}
	}

	private static boolean isNumber(String text)
	{
		return text.length() > 0 && text.length() < 9 && text.matches("[0-9]+");
	}

	private static byte[] readBytes(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			return in.readAllBytes();
		}
		finally
		{
			in.close();
		}
	}

	private static String readText(File file) throws IOException
	{
		return new String(readBytes(file), "UTF-8");
	}

	/** For attribute values: markup characters escaped, anything outside ASCII as a character reference. */
	private static String escape(String text)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)))
		{
			int c = text.codePointAt(i);
			if (c == '&')
				out.append("&amp;");
			else if (c == '<')
				out.append("&lt;");
			else if (c == '>')
				out.append("&gt;");
			else if (c == '"')
				out.append("&quot;");
			else if (c > 126)
				out.append("&#").append(c).append(';');
			else
				out.append((char)c);
		}
		return out.toString();
	}
}
