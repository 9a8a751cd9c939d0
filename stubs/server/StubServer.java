// Stand-in for the hospital's .NET ASMX SOAP server (MobileApp.asmx), which can't be had here.
// JDK only. Serves SOAP 1.1 POSTs at /MobileApp/MobileApp.asmx (each reply's <MethodResult> holds
// JSON text, as the app parses it), answers the GET probe there with 200, and serves the discharge
// summary files under /MobileApp/DischargeSummaryReport/. Every answer is computed from the data
// files (tab-separated, first line the column names) and from the request; the changes requests
// make (bookings, visit marks, remarks, OTPs) are kept in memory while it runs.
//
// Run alone: javac -d target/server stubs/server/*.java && java -cp target/server StubServer 18089 stubs/server/data

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {

	/** One SOAP method: the request's properties in, a JSON-able value (List, Map, String, Number) out. */
	public interface Method {
		Object call(Map<String, String> req) throws Exception;
	}

	static final Map<String, Method> METHODS = new HashMap<>();
	static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
	static Path data;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : "18089");
		data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
		LoginMethods.register();
		PatientMethods.register();
		AppointmentMethods.register();
		ReportMethods.register();
		PrescriptionMethods.register();
		DoctorMethods.register();
		ReferralMethods.register();
		NotificationMethods.register();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/MobileApp/MobileApp.asmx", StubServer::soap);
		server.createContext("/MobileApp/DischargeSummaryReport/", StubServer::file);
		// The app's viewer address has a double slash before the folder; IIS reads it as one.
		server.createContext("/MobileApp//DischargeSummaryReport/", StubServer::file);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("StubServer on http://127.0.0.1:" + port + "/MobileApp/");
	}

	static void on(String name, Method method) {
		METHODS.put(name, method);
	}

	// ---- HTTP ----

	static void soap(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 200, "text/plain", "MobileApp web service");
			return;
		}
		String name = null;
		try {
			Element call = body(ex.getRequestBody());
			name = call.getLocalName();
			Map<String, String> req = new LinkedHashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					req.put(n.getLocalName(), n.getTextContent());
				}
			}
			Method method = METHODS.get(name);
			if (method == null) {
				throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + name);
			}
			String json;
			synchronized (TABLES) {
				json = json(method.call(req));
			}
			send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + xml(json)
					+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Server</faultcode><faultstring>" + xml(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
		}
	}

	static void file(HttpExchange ex) throws IOException {
		String path0 = ex.getRequestURI().getPath();
		String name = path0.substring(path0.indexOf("DischargeSummaryReport/") + "DischargeSummaryReport/".length());
		Path path = data.resolve("DischargeSummaryReport").resolve(name).normalize();
		if (name.isEmpty() || !path.startsWith(data.resolve("DischargeSummaryReport")) || !Files.isRegularFile(path)) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		byte[] bytes = Files.readAllBytes(path);
		ex.getResponseHeaders().set("Content-Type", "application/pdf");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Element body(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(in);
		Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("Empty SOAP body");
	}

	static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- JSON ----

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		json(v, b);
		return b.toString();
	}

	static void json(Object v, StringBuilder b) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				json(String.valueOf(e.getKey()), b);
				b.append(':');
				json(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				b.append(sep);
				json(o, b);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			b.append('"');
			for (char c : v.toString().toCharArray()) {
				switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
			}
			b.append('"');
		}
	}

	/** [{"Status":"Success", key: rows}] when there are rows, else [{"Status": failure}]. */
	static List<Object> reply(String key, List<?> rows, String failure) {
		if (rows.isEmpty()) {
			return status(failure);
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("Status", "Success");
		o.put(key, rows);
		return List.of(o);
	}

	/** [{"Status": status}] */
	static List<Object> status(String status) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("Status", status);
		return List.of(o);
	}

	/** A copy of the row holding only the given columns, in that order (dates resolved, see {@link #day}). */
	static Map<String, Object> pick(Map<String, String> row, String... columns) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String c : columns) {
			String v = row.get(c);
			if (v == null) {
				throw new IllegalStateException("No column " + c);
			}
			o.put(c, v.startsWith("today") ? resolve(v) : v);
		}
		return o;
	}

	// ---- data ----

	/** The rows of data/<name>.tsv, loaded once; changes made to them are kept while the server runs. */
	static List<Map<String, String>> table(String name) {
		return TABLES.computeIfAbsent(name, n -> {
			try {
				List<String> lines = Files.readAllLines(data.resolve(n + ".tsv"), StandardCharsets.UTF_8);
				String[] head = lines.get(0).split("\t", -1);
				List<Map<String, String>> rows = new ArrayList<>();
				for (String line : lines.subList(1, lines.size())) {
					if (line.isEmpty()) {
						continue;
					}
					String[] cells = line.split("\t", -1);
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < head.length; i++) {
						row.put(head[i], i < cells.length ? cells[i] : "");
					}
					rows.add(row);
				}
				return rows;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static List<Map<String, String>> rows(String table, Predicate<Map<String, String>> filter) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			if (filter.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	static Map<String, String> first(String table, Predicate<Map<String, String>> filter) {
		List<Map<String, String>> found = rows(table, filter);
		return found.isEmpty() ? null : found.get(0);
	}

	static String s(Map<String, String> req, String key) {
		String v = req.get(key);
		return v == null ? "" : v.trim();
	}

	// ---- dates ----

	static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

	/**
	 * A date as the app sends it (dd-MMM-yyyy, any case of the month) or as the data files hold it:
	 * dd-MMM-yyyy, dd-MM-yyyy, or "today", "today+N", "today-N" (days from the server's today, so
	 * that "today" screens have rows). Text after the date (a time) is ignored. Empty → null.
	 */
	static LocalDate day(String text) {
		String t = text == null ? "" : text.trim();
		if (t.isEmpty()) {
			return null;
		}
		if (t.startsWith("today")) {
			String n = t.split(" ")[0].substring(5);
			return LocalDate.now().plusDays(n.isEmpty() ? 0 : Integer.parseInt(n.replace("+", "")));
		}
		String d = t.split(" ")[0];
		try {
			return LocalDate.parse(d.substring(0, 3) + d.substring(3, 4).toUpperCase() + d.substring(4).toLowerCase(), APP_DATE);
		} catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
			return LocalDate.parse(d, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		}
	}

	/** "today+N ..." in a data file → the date in dd-MMM-yyyy, with the rest of the text (a time) kept. */
	static String resolve(String v) {
		int space = v.indexOf(' ');
		return APP_DATE.format(day(v)) + (space < 0 ? "" : v.substring(space));
	}

	/** True when the row's date lies between from and to (each may be empty: no bound). */
	static boolean within(String rowDate, String from, String to) {
		LocalDate d = day(rowDate), f = day(from), t = day(to);
		return (f == null || !d.isBefore(f)) && (t == null || !d.isAfter(t));
	}
}
