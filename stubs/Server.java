// Stands in for the app's server, which can't be had here: the mobile API (connection, stocks,
// dashboard) and a plain admin page over HTTPS on localhost, computed from stubs/data.txt.
// Run by stubs/start.sh: java Server.java <port> <key> <data file>
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.*;
import javax.net.ssl.*;

public class Server {
    record Stock(long id, String barcode, String name, double quantity, LocalDate expiration, LocalDate counted) {}
    record Sale(LocalDate date, double amount, double cost) {}
    record Data(String currency, List<Stock> stocks, List<Sale> sales) {}

    static String key;
    static Path dataFile;

    public static void main(String[] args) throws Exception {
        key = args[1];
        dataFile = Path.of(args[2]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        // The certificate comes from the JVM's javax.net.ssl.keyStore settings.
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("Stand-in server on https://localhost:" + args[0] + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json", body;
        try {
            Data data = load();
            // The admin pages are opened in a browser, which sends no bearer key.
            if (path.equals("/admin")) {
                type = "text/html; charset=utf-8";
                body = "<html><body><h1>Stocks</h1><table border=1><tr><th>Barcode</th><th>Name</th><th>Quantity</th></tr>"
                    + data.stocks.stream().map(s -> "<tr><td>" + s.barcode + "</td><td>" + s.name + "</td><td>" + s.quantity + "</td></tr>")
                        .collect(Collectors.joining()) + "</table></body></html>";
            } else if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                body = "{\"error\":\"unauthorized\"}";
            } else if (path.equals("/api/mobile/v1/connection")) {
                body = "{\"authorized\":true}";
            } else if (path.equals("/api/mobile/v1/stocks")) {
                body = "{\"stocks\":[" + data.stocks.stream().map(s -> item(s, false)).collect(Collectors.joining(",")) + "]}";
            } else if (path.equals("/api/mobile/v1/dashboard")) {
                body = dashboard(data, query);
            } else {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"error\":" + json(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    static String dashboard(Data data, Map<String, String> query) {
        LocalDate today = LocalDate.now(), start, end = today;
        String period = query.getOrDefault("period", "");
        switch (period) {
            case "today" -> start = today;
            case "yesterday" -> start = end = today.minusDays(1);
            case "last_7_days" -> start = today.minusDays(6);
            case "last_30_days" -> start = today.minusDays(29);
            case "current_month" -> start = today.withDayOfMonth(1);
            case "past_month" -> {
                start = today.minusMonths(1).withDayOfMonth(1);
                end = today.withDayOfMonth(1).minusDays(1);
            }
            case "custom" -> {
                start = date(query.get("startDate"));
                end = date(query.get("endDate"));
            }
            default -> throw new IllegalArgumentException("unknown period " + period);
        }
        LocalDate from = start, to = end;
        List<Sale> sales = data.sales.stream().filter(s -> !s.date.isBefore(from) && !s.date.isAfter(to)).toList();
        double amount = sales.stream().mapToDouble(Sale::amount).sum(), cost = sales.stream().mapToDouble(Sale::cost).sum();
        long counted = data.stocks.stream().filter(s -> s.counted != null && !s.counted.isBefore(from) && !s.counted.isAfter(to)).count();
        int total = data.stocks.size();
        boolean monthly = "monthly".equals(query.get("chartGrouping"));
        int groups = monthly ? 12 : 4, year = end.getYear();
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String points = IntStream.range(0, groups).mapToObj(group -> {
            List<Sale> in = data.sales.stream().filter(s -> s.date.getYear() == year
                && (s.date.getMonthValue() - 1) / (12 / groups) == group).toList();
            double groupSales = in.stream().mapToDouble(Sale::amount).sum();
            return "{\"label\":\"" + (monthly ? months[group] : "Q" + (group + 1)) + "\",\"sales\":" + groupSales
                + ",\"profit\":" + (groupSales - in.stream().mapToDouble(Sale::cost).sum()) + "}";
        }).collect(Collectors.joining(","));
        return "{\"period\":" + json(period) + ",\"startDate\":\"" + start + "\",\"endDate\":\"" + end + "\",\"currency\":" + json(data.currency)
            + ",\"financial\":{\"sales\":" + amount + ",\"profit\":" + (amount - cost) + ",\"expenditure\":" + cost + "}"
            + ",\"inventoryCoverage\":{\"percentage\":" + (total == 0 ? 0 : Math.round(100.0 * counted / total)) + ",\"inventoried\":" + counted + ",\"total\":" + total + "}"
            + ",\"alerts\":{\"outOfStock\":" + alerts(data, s -> s.quantity <= 0)
            + ",\"expired\":" + alerts(data, s -> s.expiration != null && s.expiration.isBefore(today))
            + ",\"closeToExpiration\":" + alerts(data, s -> s.expiration != null && !s.expiration.isBefore(today) && !s.expiration.isAfter(today.plusDays(30)))
            + "},\"chart\":{\"grouping\":\"" + (monthly ? "monthly" : "quarterly") + "\",\"year\":" + year + ",\"currency\":" + json(data.currency)
            + ",\"points\":[" + points + "]}}";
    }

    static String alerts(Data data, java.util.function.Predicate<Stock> rule) {
        return "[" + data.stocks.stream().filter(rule).map(s -> item(s, true)).collect(Collectors.joining(",")) + "]";
    }

    static String item(Stock s, boolean expiration) {
        return "{\"id\":" + s.id + ",\"barcode\":" + json(s.barcode) + ",\"name\":" + json(s.name) + ",\"quantity\":" + s.quantity
            + (expiration ? ",\"expirationDate\":" + (s.expiration == null ? "null" : "\"" + s.expiration + "\"") : "") + "}";
    }

    static LocalDate date(String text) {
        try { return LocalDate.parse(text); } catch (Exception e) { throw new IllegalArgumentException("dates must be yyyy-MM-dd"); }
    }

    /** Reads the data file; its dates are days from today, so every period has figures. */
    static Data load() throws IOException {
        String currency = "XAF";
        List<Stock> stocks = new ArrayList<>();
        List<Sale> sales = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile)) {
            if (line.startsWith("#") || !line.contains("=")) continue;
            String name = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
            String[] f = value.split(";");
            switch (name) {
                case "currency" -> currency = value;
                case "stock" -> stocks.add(new Stock(Long.parseLong(f[0]), f[1], f[2], Double.parseDouble(f[3]), day(f[4]), day(f[5])));
                case "sale" -> sales.add(new Sale(day(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2])));
                default -> { }
            }
        }
        return new Data(currency, stocks, sales);
    }

    static LocalDate day(String offset) {
        return offset.equals("-") ? null : LocalDate.now().plusDays(Integer.parseInt(offset));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
