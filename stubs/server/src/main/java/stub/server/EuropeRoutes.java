/*
 * Stand-in for the europe program's outside pages (not the real service): /banner?img=PATH is a banner's
 * page as the drawer expects it: it redirects to the banner's image. Its cover search is CoverSearch.
 */
package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class EuropeRoutes {

    private EuropeRoutes() {
    }

    static void add(StandInServer server) {
        server.route("/banner", (method, query, body) -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + server.url()
                        + URLDecoder.decode(query.replace("img=", ""), StandardCharsets.UTF_8) + "\"></head></html>"));
    }
}
