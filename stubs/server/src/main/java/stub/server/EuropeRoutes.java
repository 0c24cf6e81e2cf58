/*
 * Stand-in for the europe program's outside search (not the real service): /search answers as the
 * iTunes search API does (the app asks it for album covers), with the tracks of itunes/catalogue.tsv
 * (artist, title, cover address; one a line) whose artist or title hold every word of the term.
 * /banner?img=PATH is a banner's page as the drawer expects it: it redirects to the banner's image.
 */
package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class EuropeRoutes {

    private EuropeRoutes() {
    }

    static void add(StandInServer server) {
        server.route("/banner", (method, query, body) -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + server.url()
                        + URLDecoder.decode(query.replace("img=", ""), StandardCharsets.UTF_8) + "\"></head></html>"));
        server.route("/search", (method, query, body) -> {
            String term = "";
            for (String param : (query == null ? "" : query).split("&")) {
                if (param.startsWith("term=")) term = URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8);
            }
            String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
            StringBuilder results = new StringBuilder();
            int count = 0;
            String catalogue = server.text("/itunes/catalogue.tsv");
            for (String line : (catalogue == null ? "" : catalogue).split("\n")) {
                String[] track = line.split("\t");
                if (track.length < 3 || term.isBlank()) continue;
                String names = (track[0] + " " + track[1]).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : words) all &= names.contains(word);
                if (!all) continue;
                results.append(count++ == 0 ? "" : ",").append("{\"wrapperType\":\"track\",\"kind\":\"song\",")
                        .append("\"artistName\":\"").append(escape(track[0])).append("\",")
                        .append("\"trackName\":\"").append(escape(track[1])).append("\",")
                        .append("\"artworkUrl100\":\"").append(escape(track[2].trim())).append("\",")
                        .append("\"primaryGenreName\":\"Pop\"}");
            }
            return new StandInServer.Reply(200, "text/javascript; charset=utf-8",
                    "{\"resultCount\":" + count + ",\"results\":[" + results + "]}");
        });
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
