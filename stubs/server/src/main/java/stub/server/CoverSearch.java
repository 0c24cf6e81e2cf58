/*
 * Stand-in for the outside music search (not the real service) that box and europe ask for album covers:
 * /search answers as the iTunes search API does, with the tracks of the program's itunes/catalogue.tsv
 * (artist, title, cover address; one a line) whose artist or title hold every word of the term.
 */
package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class CoverSearch {

    private CoverSearch() {
    }

    static void add(StandInServer server) {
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
