/*
 * Stands in for the content and search web service that the reader downloads its configuration,
 * language list, catalog and packages from, and that answers its searches. Everything it answers
 * is computed from the files under the content folder given on the command line.
 */
package org.valnoria.tech.bb.scriptures.reader2.contentserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Small HTTP server on 127.0.0.1. The app reaches it as its HTTP proxy, so requests arrive with
 * absolute URIs ("GET http://content.example/languages.xml HTTP/1.1"); only the path and query are
 * looked at, and a ";..." suffix (the handset's connection parameters) is dropped.
 * <pre>
 * .../config.xml                 the service configuration (any host, matched by this ending)
 * /languages.xml                 one language element per language folder
 * /catalog/ID.xml                the packages of language ID
 * /packages/ID/PKG.gz            one package; honours Range: bytes=a-b
 * /search/ID.xml?q=&amp;phrase=&amp;books=   matching verses
 * </pre>
 * Start: java -cp CLASSPATH org.valnoria.tech.bb.scriptures.reader2.contentserver.ContentServer stubs/content 8080
 */
public class ContentServer implements HttpHandler
{
	public static final String BASE_URL = "http://content.example/";

	private static final String XML_TYPE = "text/xml; charset=utf-8";

	private ContentFiles _content;

	public ContentServer(ContentFiles content)
	{
		_content = content;
	}

	public static void main(String[] args) throws IOException
	{
		String folder = "stubs/content";
		int port = 8080;
		if (args.length > 0)
			folder = args[0];
		if (args.length > 1)
			port = Integer.parseInt(args[1]);

		File root = new File(folder);
		if (!root.isDirectory())
		{
			System.err.println("content folder not found: " + root.getAbsolutePath());
			System.exit(1);
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ContentServer(new ContentFiles(root)));
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("content server on 127.0.0.1:" + port + " serving " + root.getPath());
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		int code = 200;
		int length = 0;
		try
		{
			URI uri = exchange.getRequestURI();
			String path = dropParameters(uri.getPath());
			// the handset adds its parameters to the end of the URL: to the query when there is one
			String query = dropParameters(uri.getRawQuery());
			byte[] body = null;
			String type = XML_TYPE;

			if (!exchange.getRequestMethod().equals("GET"))
			{
				code = 405;
				body = new byte[0];
				type = null;
			}
			else if (path.endsWith("/config.xml"))
			{
				body = utf8(configXml());
			}
			else if (path.equals("/languages.xml"))
			{
				body = utf8(_content.languagesXml());
			}
			else if (path.startsWith("/catalog/") && path.endsWith(".xml"))
			{
				String id = path.substring("/catalog/".length(), path.length() - 4);
				String xml = _content.catalogXml(id, BASE_URL + "packages/" + id + "/");
				if (xml != null)
					body = utf8(xml);
			}
			else if (path.startsWith("/search/") && path.endsWith(".xml"))
			{
				String id = path.substring("/search/".length(), path.length() - 4);
				Hashtable params = parseQuery(query);
				String xml = _content.searchXml(id, (String)params.get("q"),
						"true".equals(params.get("phrase")), (String)params.get("books"));
				if (xml != null)
					body = utf8(xml);
			}
			else if (path.startsWith("/packages/") && path.endsWith(".gz"))
			{
				String rest = path.substring("/packages/".length(), path.length() - 3);
				int slash = rest.indexOf('/');
				if (slash > 0)
				{
					byte[] pkg = _content.packageBytes(rest.substring(0, slash), rest.substring(slash + 1));
					if (pkg != null)
					{
						length = sendPackage(exchange, pkg);
						code = exchange.getResponseCode();
						return;
					}
				}
			}

			if (body == null)
			{
				code = 404;
				body = utf8("not found: " + path + "\n");
				type = "text/plain; charset=utf-8";
			}
			length = body.length;
			send(exchange, code, type, body);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			code = 500;
			try
			{
				send(exchange, 500, "text/plain; charset=utf-8", utf8("error: " + e + "\n"));
			}
			catch (Exception ignored)
			{
				// headers were already sent
			}
		}
		finally
		{
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code + " (" + length + " bytes)");
			exchange.close();
		}
	}

	/**
	 * The configuration the app reads first. "@language" is where the app puts the language ID.
	 */
	private String configXml()
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<config>"
			+ "<languages>" + BASE_URL + "languages.xml</languages>"
			+ "<catalog>" + BASE_URL + "catalog/@language.xml</catalog>"
			+ "<modified>" + BASE_URL + "catalog/@language.xml</modified>"
			+ "<sunday-experience-3>" + BASE_URL + "catalog/@language.xml</sunday-experience-3>"
			+ "<search>" + BASE_URL + "search/@language.xml</search>"
			+ "</config>\n";
	}

	/**
	 * Sends the whole package (200) or, with "Range: bytes=a-b", the part asked for (206 with
	 * Content-Range). A range that starts past the end gets 416. Returns the bytes sent.
	 */
	private int sendPackage(HttpExchange exchange, byte[] pkg) throws IOException
	{
		String type = "application/x-gzip";
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.trim().startsWith("bytes="))
		{
			send(exchange, 200, type, pkg);
			return pkg.length;
		}

		String spec = range.trim().substring(6);
		int comma = spec.indexOf(',');
		if (comma >= 0)
			spec = spec.substring(0, comma); // only the first range is served
		int dash = spec.indexOf('-');
		long start;
		long end;
		try
		{
			String first = spec.substring(0, dash).trim();
			String last = spec.substring(dash + 1).trim();
			if (first.length() == 0)
			{
				// "bytes=-N": the last N bytes
				start = Math.max(0, pkg.length - Long.parseLong(last));
				end = pkg.length - 1;
			}
			else
			{
				start = Long.parseLong(first);
				end = (last.length() == 0) ? pkg.length - 1 : Long.parseLong(last);
			}
		}
		catch (Exception e)
		{
			send(exchange, 200, type, pkg); // a range that cannot be read is ignored
			return pkg.length;
		}

		if (start >= pkg.length || end < start)
		{
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + pkg.length);
			send(exchange, 416, null, new byte[0]);
			return 0;
		}
		if (end > pkg.length - 1)
			end = pkg.length - 1;

		byte[] part = new byte[(int)(end - start + 1)];
		System.arraycopy(pkg, (int)start, part, 0, part.length);
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + pkg.length);
		send(exchange, 206, type, part);
		return part.length;
	}

	/**
	 * Every answer carries Content-Length; an empty body is sent as "Content-length: 0".
	 */
	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException
	{
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type);
		if (body.length == 0)
		{
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Drops a handset connection suffix such as ";deviceside=true" or ";interface=wifi".
	 */
	private static String dropParameters(String text)
	{
		if (text == null)
			return "";
		int semicolon = text.indexOf(';');
		if (semicolon >= 0)
			return text.substring(0, semicolon);
		return text;
	}

	private static Hashtable parseQuery(String query) throws UnsupportedEncodingException
	{
		Hashtable params = new Hashtable();
		if (query == null || query.length() == 0)
			return params;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int equals = pairs[i].indexOf('=');
			if (equals <= 0)
				continue;
			String name = URLDecoder.decode(pairs[i].substring(0, equals), "UTF-8");
			String value = URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8");
			params.put(name, value);
		}
		return params;
	}

	private static byte[] utf8(String text) throws UnsupportedEncodingException
	{
		return text.getBytes("UTF-8");
	}
}
