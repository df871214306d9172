// Stand-in for the ranking web service: a small HTTP server on this machine (JDK httpserver).
// GET /ranking answers lines: the number of participants, one "dd-MM-yyyy,alias,days,country" row
// each (most days first; days counted from the start date to today), and a closing "end" line.
// The participants come from a CSV file of "dd-MM-yyyy,alias,country" rows.
// Run: java -cp target/classes ranking.server.RankingServer [port [csv file]]
// (defaults 8089 and stubs/ranking/ranking.csv, relative to the project folder).
package ranking.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class RankingServer {
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/ranking/ranking.csv";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        HttpServer server = start(port, data);
        System.out.println("Ranking server on http://127.0.0.1:" + server.getAddress().getPort() + "/ranking");
    }

    /** Starts on 127.0.0.1 with the default data file; port 0 takes a free port (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA));
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ranking", exchange -> {
            byte[] body = rankingLines(data, LocalDate.now()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String rankingLines(Path data, LocalDate today) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split(",");
            if (fields.length < 3)
                continue;
            long days = ChronoUnit.DAYS.between(LocalDate.parse(fields[0], DATE), today);
            rows.add(new String[] {fields[0], fields[1], Long.toString(days), fields[2]});
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
        StringBuilder out = new StringBuilder().append(rows.size()).append('\n');
        for (String[] row : rows)
            out.append(String.join(",", row)).append('\n');
        return out.append("end").toString();
    }
}
