// Stand-in for the Dark Sky API and the featured-apps file, servers that can't be had here: a
// local HTTP server (the JDK's own) on 127.0.0.1. It answers
// forecast/{key}/{lat},{lng}?units=&exclude= with a forecast it computes from its input, and
// featuredapps/featuredapps.json from the data file beside it, whose "{server}" stands for its
// own address. The app reaches it through the system property "materialweather.server".
package me.vallelia.materialweather.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DarkSkyStandIn implements AutoCloseable {

    /** The icons the app maps, in the order the computed weather picks them. */
    private static final String[] ICONS = {"clear-day", "partly-cloudy-day", "cloudy", "rain", "snow",
            "sleet", "fog", "wind", "clear-night", "partly-cloudy-night"};
    private static final String[] SUMMARIES = {"Clear", "Partly Cloudy", "Overcast", "Rain", "Snow",
            "Sleet", "Foggy", "Windy", "Clear", "Partly Cloudy"};

    private static final Pattern FORECAST =
            Pattern.compile("/forecast/([^/]+)/([^,/]+),([^,/]+)");

    private final HttpServer server;
    private final AtomicInteger forecastRequests = new AtomicInteger();
    private volatile String lastForecast;

    public DarkSkyStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/forecast/", this::forecast);
        server.createContext("/featuredapps/", this::file);
        server.start();
        System.setProperty("materialweather.server", url());
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int forecastRequests() {
        return forecastRequests.get();
    }

    /** The body of the last forecast answered. */
    public String lastForecast() {
        return lastForecast;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The temperature in Celsius at a place and time: warmer near the equator, by day, on some days. */
    private static double celsius(double lat, double lng, long seconds) {
        double hour = ((seconds / 3600.0) + lng / 15.0) % 24;
        return round(28 - Math.abs(lat) / 2 + 5 * Math.sin((hour - 9) / 24 * 2 * Math.PI) + (seconds / 86400) % 4);
    }

    /** The value of a Celsius temperature in the units asked for: "us" is Fahrenheit. */
    private static double inUnits(double celsius, String units) {
        return "us".equals(units) ? round(celsius * 9 / 5 + 32) : celsius;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static int weather(double lat, double lng, long seconds) {
        return (int) Math.floorMod((long) Math.floor(Math.abs(lat) + Math.abs(lng)) + seconds / 86400, ICONS.length);
    }

    private void forecast(HttpExchange exchange) throws IOException {
        Matcher m = FORECAST.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        double lat = Double.parseDouble(m.group(2));
        double lng = Double.parseDouble(m.group(3));
        String units = "si";
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("units=")) units = pair.substring(6);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        long hour = now - now % 3600;
        long day = now - now % 86400;
        StringBuilder json = new StringBuilder();
        json.append(String.format(Locale.ROOT, "{\"latitude\":%s,\"longitude\":%s,\"currently\":%s,\"hourly\":{\"data\":[",
                lat, lng, point(lat, lng, now, units, false)));
        for (int i = 0; i < 49; i++) {
            json.append(i == 0 ? "" : ",").append(point(lat, lng, hour + i * 3600L, units, false));
        }
        json.append("]},\"daily\":{\"data\":[");
        for (int i = 0; i < 8; i++) {
            json.append(i == 0 ? "" : ",").append(point(lat, lng, day + i * 86400L, units, true));
        }
        json.append("]},\"flags\":{\"units\":\"").append(units).append("\"}}");
        lastForecast = json.toString();
        // Counted once lastForecast holds this answer, so a run that sees the count sees the answer.
        forecastRequests.incrementAndGet();
        send(exchange, 200, lastForecast);
    }

    private static String point(double lat, double lng, long time, String units, boolean daily) {
        int weather = weather(lat, lng, time);
        double temperature = celsius(lat, lng, time);
        String values;
        if (daily) {
            // A day's low and high are the lowest and highest of its hours at the place.
            double low = temperature;
            double high = temperature;
            for (int hour = 1; hour < 24; hour++) {
                double hourly = celsius(lat, lng, time + hour * 3600L);
                low = Math.min(low, hourly);
                high = Math.max(high, hourly);
            }
            values = String.format(Locale.ROOT, "\"temperatureLow\":%s,\"temperatureHigh\":%s",
                    inUnits(low, units), inUnits(high, units));
        } else {
            values = String.format(Locale.ROOT, "\"temperature\":%s,\"apparentTemperature\":%s",
                    inUnits(temperature, units), inUnits(round(temperature - 2), units));
        }
        return String.format(Locale.ROOT, "{\"time\":%d,\"icon\":\"%s\",\"summary\":\"%s\",%s}",
                time, ICONS[weather], SUMMARIES[weather], values);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/featuredapps/".length());
        try (InputStream in = DarkSkyStandIn.class.getResourceAsStream("/featuredapps/" + name)) {
            if (in == null) {
                send(exchange, 404, "not found");
                return;
            }
            byte[] body = in.readAllBytes();
            if (name.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
