/*
 * Stand-in for the radio program's backend (not the real service): the routes whose answers change.
 * - /api/charts: the charts data with each chart's songs ordered by the votes they got;
 * - /api/vote/song: a vote ({"id": song_id, "vote": 1} likes, "vote": 0 takes the like back);
 * - /api/events: the on-air events as a server-sent event stream: the events of api/events.json at once,
 *   then again each time they change (a POST of the same shape changes them, as the station's staff would);
 * - each podcast episode's audio file: a tone as long as the episode's "duration" says;
 * - the stations' streams, the live video, the playlists' songs and the charts' previews: a 30 s tone
 *   (a stream goes on while it is listened to); other /audio/ paths (ads) keep the server's short one.
 */
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RadioRoutes {

    private static final Pattern PLAYLIST_URL = Pattern.compile("\"playlistUrl\"\\s*:\\s*\"[^\"]*?(/playlist/[^\"]+)\"");
    private static final Pattern PODCAST_URL = Pattern.compile("\"url\"\\s*:\\s*\"[^\"]*?(/podcasts/[^\"]+)\"");
    private static final Pattern EPISODE = Pattern.compile(
            "\"audioFileUrl\"\\s*:\\s*\"[^\"]*?(/audio/[^\"]+)\".*?\"duration\"\\s*:\\s*\"(\\d+):(\\d+):(\\d+)\"", Pattern.DOTALL);
    private static final Pattern MEDIA_URL = Pattern.compile("\"(?:url|videoUrl|file|sound)\"\\s*:\\s*\"[^\"]*?(/audio/[^\"]+)\"");
    private static final Pattern SONG_ID = Pattern.compile("\"song_id\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern VOTE = Pattern.compile(
            "\"id\"\\s*:\\s*\"([^\"]+)\".*\"vote\"\\s*:\\s*(\\d+)|\"vote\"\\s*:\\s*(\\d+).*\"id\"\\s*:\\s*\"([^\"]+)\"", Pattern.DOTALL);

    private RadioRoutes() {
    }

    static void add(StandInServer server) throws IOException {
        String config = server.text("/online/mobile_app/conf.geo.v3.json");
        Matcher playlists = PLAYLIST_URL.matcher(config == null ? "" : config);
        while (playlists.find()) {
            longTones(server, server.text(playlists.group(1) + ".json"));
        }
        longTones(server, config);
        longTones(server, server.text("/api/charts.json"));

        Matcher podcasts = PODCAST_URL.matcher(config == null ? "" : config);
        while (podcasts.find()) {
            Matcher episode = EPISODE.matcher(String.valueOf(server.text(podcasts.group(1) + ".json")));
            while (episode.find()) {
                int seconds = Integer.parseInt(episode.group(2)) * 3600 + Integer.parseInt(episode.group(3)) * 60
                        + Integer.parseInt(episode.group(4));
                server.route(episode.group(1), (method, query, body) -> new StandInServer.Reply(200, "audio/wav", StandInServer.tone(seconds)));
            }
        }

        Map<String, Integer> votes = new ConcurrentHashMap<>();
        server.route("/api/vote/song", (method, query, body) -> {
            Matcher vote = VOTE.matcher(body);
            if (!"POST".equals(method) || !vote.find()) return new StandInServer.Reply(400, "text/plain", "bad vote");
            String id = vote.group(1) != null ? vote.group(1) : vote.group(4);
            boolean like = !"0".equals(vote.group(1) != null ? vote.group(2) : vote.group(3));
            votes.merge(id, like ? 1 : -1, Integer::sum);
            return json("{\"result\":\"ok\"}");
        });
        String[] events = {server.text("/api/events.json")};
        server.route("/api/events", (method, query, body) -> {
            if ("POST".equals(method)) {
                synchronized (events) {
                    events[0] = body;
                    events.notifyAll();
                }
                return json("{\"result\":\"ok\"}");
            }
            return new StandInServer.Reply(200, "text/event-stream", out -> {
                String sent = null;
                while (true) {
                    String now;
                    synchronized (events) {
                        if (events[0].equals(sent)) events.wait(1000);
                        now = events[0];
                    }
                    // a comment line every second while nothing changes: a closed stream ends this loop
                    String message = now.equals(sent) ? ":\n\n" : "data: " + now.replace("\n", " ") + "\n\n";
                    out.write(message.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    sent = now;
                }
            });
        });
        server.route("/api/charts", (method, query, body) -> json(byVotes(server.text("/api/charts.json"), votes)));
    }

    private static void longTones(StandInServer server, String text) {
        Matcher media = MEDIA_URL.matcher(text == null ? "" : text);
        while (media.find()) {
            server.route(media.group(1), (method, query, body) -> new StandInServer.Reply(200, "audio/wav", StandInServer.tone(30)));
        }
    }

    private static StandInServer.Reply json(String text) {
        return text == null ? null : new StandInServer.Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The charts file holds one song object per line ("song_id" in it) inside each chart's list: those
     * lines are put in order of votes (most first; equal votes keep the file's order).
     */
    private static String byVotes(String text, Map<String, Integer> votes) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder();
        List<String> block = new ArrayList<>();
        for (String line : text.split("\n", -1)) {
            if (SONG_ID.matcher(line).find()) {
                block.add(line.replaceAll(",\\s*$", ""));
                continue;
            }
            flush(block, votes, out);
            out.append(line).append('\n');
        }
        flush(block, votes, out);
        return out.substring(0, out.length() - 1);
    }

    private static void flush(List<String> block, Map<String, Integer> votes, StringBuilder out) {
        block.sort(Comparator.comparingInt((String line) -> {
            Matcher id = SONG_ID.matcher(line);
            return id.find() ? -votes.getOrDefault(id.group(1), 0) : 0;
        }));
        for (int i = 0; i < block.size(); i++) out.append(block.get(i)).append(i < block.size() - 1 ? ",\n" : "\n");
        block.clear();
    }
}
