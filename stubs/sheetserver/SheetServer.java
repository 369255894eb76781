// Stand-in for the online sheet that holds the ad flags (it can't be reached here): a small HTTP
// server that answers each request (the app POSTs) with the sheet's rows as gviz-style text, read from a sheet file
// of comma-separated rows. Usage: java -cp target/classes sheetserver.SheetServer PORT SHEET_FILE
package sheetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class SheetServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("sheet server on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    public static HttpServer start(int port, final String sheetFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path and method gets the same answer, the file is reread on each request,
                // and any query sent with it is ignored.
                byte[] body = answer(Files.readAllLines(Paths.get(sheetFile), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    static String answer(List<String> lines) {
        StringBuilder rows = new StringBuilder();
        for (String line : lines) {
            if (line.trim().isEmpty()) continue;
            StringBuilder cells = new StringBuilder();
            for (String cell : line.split(",")) {
                cells.append(cells.length() == 0 ? "" : ",").append("{\"v\":").append(quote(cell.trim())).append("}");
            }
            rows.append(rows.length() == 0 ? "" : ",").append("{\"c\":[").append(cells).append("]}");
        }
        // Columns are always declared as string columns A and B whatever the row width, and the
        // text is wrapped in a bare setResponse(...), whereas Google's gviz endpoint uses
        // google.visualization.Query.setResponse(...) and types the columns from the sheet.
        return "setResponse({\"version\":\"0.6\",\"status\":\"ok\",\"table\":{\"cols\":[{\"id\":\"A\",\"type\":\"string\"},"
                + "{\"id\":\"B\",\"type\":\"string\"}],\"rows\":[" + rows + "]}});";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
