package com.dalvetec.painter.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Part of the replacement servers (see ReplacementServer): the app's own server, under the hosts
 * that the code names for it (www.gallery-server.example and the older www.gallery-host.example,
 * www.palette-service.example, www.pattern-host.example, www.studio.example, and the store's
 * www.store-server.example). It keeps the community gallery (artworks, their loves and reports),
 * the discover feed, the challenges and their projects, the community brushes, palettes and
 * patterns. The store's voucher check refuses every voucher.
 *
 * Sign-in is a plain stand-in with one rule: the test account (TEST_EMAIL, TEST_PASSWORD) signs in
 * and gets a new access token; every other login and every registration is refused. No account
 * has core (staff) access, so the admin requests are refused too. Requests made as a user carry
 * its user id and access token, as form fields or as Basic authorization.
 */
class AppServer implements ReplacementServer.Service {
    static final String TEST_EMAIL = "test@example.com";
    static final String TEST_PASSWORD = "painter-test";
    static final String TEST_UID = "1";
    private static final String TEST_NAME = "Test Painter";
    private static final String[][] ARTISTS = {{TEST_UID, TEST_NAME}, {"2", "Ada Lines"}, {"3", "Bo Strokes"}, {"4", "Cy Shade"}};
    private static final String[] CHALLENGES = {"MIRROR", "VANISHING_TRACE", "THUMBNAIL", "CUTOUT", "MIRROR", "SQUINT"};
    private static final String[] WORDS = {"Dawn", "Meadow", "Harbour", "Ember", "Glacier", "Orchard", "Dusk", "Lagoon"};
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    @Override
    public void seed(ReplacementServer s) throws Exception {
        if (s.has("artworks")) return;
        long now = System.currentTimeMillis();
        JSONArray artworks = s.table("artworks");
        for (int i = 0; i < 12; i++) {
            String id = "a" + (i + 1);
            long date = now - i * 36 * HOUR;
            JSONObject loves = new JSONObject();
            for (int j = 0; j < (i * 7) % 5 + (i % 4 == 1 ? 3 : 0); j++) loves.put("" + (10 + j), date + (j + 1) * HOUR);
            artworks.put(ReplacementServer.object("id", id, "user_id", ARTISTS[i % 4][0], "source", ARTISTS[i % 4][1],
                    "app", i % 3 == 2 ? "Design" : "Painter", "date", date, "loves", loves, "reports", new JSONArray(), "deleted", false));
            int ground = Art.hsv(i * 30, 0.3f, 0.95f), ink = Art.hsv(i * 30 + 180, 0.8f, 0.6f);
            s.write("gallery/" + id + ".png", Art.picture(480, 360, ground, ink, i));
            s.write("gallery/" + id + "_tb.png", Art.picture(160, 120, ground, ink, i));
        }
        s.save("artworks");

        JSONArray discover = s.table("discover");
        String[][] items = {{"Challenges", "Draw with limits", "en"}, {"Tutorial", "Layers in five minutes", "en"},
                {"Showcase", "Artworks of the week", "en"}, {"Tutorial", "Ebenen in fünf Minuten", "de"}};
        for (int i = 0; i < items.length; i++) {
            String id = "d" + (i + 1);
            discover.put(ReplacementServer.object("id", id, "type", items[i][0], "title", items[i][1], "language", items[i][2],
                    "app", "painter", "platform", "android",
                    "image", ReplacementServer.url("www.opencanvas.example", "discover/" + id + ".png"),
                    "link", ReplacementServer.url("www.opencanvas.example", "discover/" + id + ".html"), "download", ""));
            s.write("discover/" + id + ".png", Art.picture(400, 200, Art.hsv(200 + i * 40, 0.4f, 0.9f), Art.hsv(20 + i * 40, 0.7f, 0.5f), i + 2));
            s.write("discover/" + id + ".html", ("<html><body><h1>" + items[i][1] + "</h1><img src='" + id + ".png'></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        s.save("discover");

        // The first challenge has ended; the others run for another month.
        JSONArray challenges = s.table("challenges");
        for (int i = 0; i < CHALLENGES.length; i++) {
            String id = "c" + i;
            long start = now - (CHALLENGES.length - i) * 7 * DAY;
            challenges.put(ReplacementServer.object("id", id, "type", CHALLENGES[i], "start", start,
                    "end", i == 0 ? now - DAY : now + 30 * DAY, "sub_challenges", new JSONArray()));
            int paper = Art.hsv(40 + i * 50, 0.08f, 1f), ink = Art.hsv(i * 50, 0.7f, 0.45f);
            byte[] preview = Art.picture(256, 192, paper, ink, i);
            s.write("challenges/" + id + ".png", preview);
            JSONObject project = ReplacementServer.object("name", WORDS[i] + " challenge", "width", 1024, "height", 768, "paperColor", paper);
            s.write("challenges/" + id + ".pntr", Art.zip("project.json", project.toString().getBytes(StandardCharsets.UTF_8),
                    "preview", preview, "preview_full", Art.picture(1024, 768, paper, ink, i),
                    "Resources/reference.png", Art.picture(512, 384, paper, ink, i)));
        }
        s.save("challenges");

        JSONArray brushes = s.table("brushes");
        for (int i = 0; i < 6; i++) {
            String id = "b" + (i + 1), name = WORDS[i] + " " + (i % 2 == 0 ? "Pencil" : "Ink");
            brushes.put(ReplacementServer.object("id", id, "name", name, "pack", i < 3 ? "Sketching" : "Inking"));
            JSONObject settings = ReplacementServer.object("BrushType", 0, "BrushCustomName", name, "BrushDisplayName", name,
                    "BrushSize", 4f + i * 6, "BrushOpacity", 1f - i * 0.1f);
            s.write("brushes/" + id + ".prbr", settings.toString().getBytes(StandardCharsets.UTF_8));
            s.write("brushes/" + id + ".png", Art.picture(128, 128, 0xFFFFFFFF, Art.hsv(i * 60, 0.2f, 0.2f), 3));
        }
        s.save("brushes");

        JSONArray palettes = s.table("community_palettes");
        for (int i = 0; i < 8; i++) {
            JSONArray colours = new JSONArray();
            for (int c = 0; c < 5; c++) colours.put(Art.hsv(i * 45 + c * 12, 0.3f + c * 0.12f, 0.95f - c * 0.1f));
            palettes.put(ReplacementServer.object("id", "p" + (i + 1), "name", WORDS[i], "colors", colours,
                    "user_id", ARTISTS[i % 4][0], "date", now - i * DAY));
        }
        s.save("community_palettes");

        JSONArray patterns = s.table("community_patterns");
        for (int i = 0; i < 6; i++) {
            String id = "t" + (i + 1);
            patterns.put(ReplacementServer.object("id", id, "name", WORDS[i] + " tile", "date", now - i * DAY));
            int ground = Art.hsv(i * 60, 0.25f, 0.95f), ink = Art.hsv(i * 60 + 30, 0.7f, 0.55f);
            s.write("patterns/" + id + ".png", Art.picture(256, 256, ground, ink, 3 + i % 3));
            s.write("patterns/" + id + "_tb.png", Art.picture(96, 96, ground, ink, 3 + i % 3));
        }
        s.save("community_patterns");
    }

    @Override
    public boolean handle(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        switch (x.path) {
            case "/users/login.php": login(s, x); return true;
            case "/users/register.php": x.error("Registration is closed: this server knows only its test account"); return true;
            case "/users/reset_password.php":
                if (TEST_EMAIL.equalsIgnoreCase(x.param("email", ""))) x.json(ReplacementServer.object("success", 1));
                else x.error("No account has that address");
                return true;
            case "/users/verified.php":
            case "/users/send_verification.php":
                if (signedIn(s, x) == null) x.error("Not signed in");
                else x.json(x.path.contains("verified") ? ReplacementServer.object("verified", true) : ReplacementServer.object("success", 1));
                return true;
            case "/users/listImages.php": listArtworks(s, x, false); return true;
            case "/users/listReportedImages.php": listArtworks(s, x, true); return true;
            case "/users/getshowcase.php": showcase(s, x); return true;
            case "/users/love.php":
            case "/users/report.php":
            case "/users/unreport.php":
            case "/users/delete.php": changeArtwork(s, x); return true;
            case "/discover/list.php": discover(s, x); return true;
            case "/challenges/list.php": challenges(s, x); return true;
            case "/challenges/preview.php": x.file(s.file("challenges/" + x.param("id", "") + ".png")); return true;
            case "/challenges/download.php": x.file(s.file("challenges/" + x.param("id", "") + ".pntr")); return true;
            case "/users/listBrushes.php": listBrushes(s, x); return true;
            case "/users/brush_preview.php": x.file(s.file(x.param("loc", "").replace(".prbr", ".png"))); return true;
            case "/users/brush_download.php": x.file(s.file(x.param("loc", ""))); return true;
            case "/painter/resources/brushes/list.php": brushPacks(s, x); return true;
            case "/users/listPalettes.php": listPalettes(s, x); return true;
            case "/users/listPatterns.php": listPatterns(s, x); return true;
            case "/users/voucher_check.php":
                // A voucher would unlock paid features: this stand-in knows none, so every code is bad.
                x.reply(200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
                return true;
            default:
                if (x.path.startsWith("/admin/")) {
                    x.error(signedIn(s, x) == null ? "Not signed in" : "This account has no core access");
                    return true;
                }
                if (x.path.startsWith("/painter/resources/brushes/")) {
                    x.file(s.file("brushes/" + x.path.substring("/painter/resources/brushes/".length())));
                    return true;
                }
                return false;
        }
    }

    // Accounts

    private void login(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        if (!TEST_EMAIL.equalsIgnoreCase(x.param("email", "")) || !TEST_PASSWORD.equals(x.param("password", ""))) {
            x.error("Wrong e-mail address or password");
            return;
        }
        String token = UUID.randomUUID().toString();
        s.table("sessions").put(ReplacementServer.object("uid", TEST_UID, "access_token", token, "scope", x.param("scope", "")));
        s.save("sessions");
        x.json(ReplacementServer.object("user", ReplacementServer.object("uid", TEST_UID, "name", TEST_NAME, "email", TEST_EMAIL,
                "access_token", token, "verified", true, "core_access", false)));
    }

    /** The user id of the request's credentials, or null when they name no session. */
    private String signedIn(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        String uid = x.param("user_id", ""), token = x.param("access_token", "");
        String authorization = x.header("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            uid = pair[0];
            token = pair.length > 1 ? pair[1] : "";
        }
        JSONObject session = s.find("sessions", "access_token", token);
        return !token.isEmpty() && session != null && session.getString("uid").equals(uid) ? uid : null;
    }

    // The community gallery

    private static int loves(JSONObject artwork, long since) throws JSONException {
        JSONObject loves = artwork.getJSONObject("loves");
        int count = 0;
        for (java.util.Iterator<String> users = loves.keys(); users.hasNext(); ) {
            if (loves.getLong(users.next()) >= since) count++;
        }
        return count;
    }

    /**
     * The user whose own loves a listing tells: a list request carries no account, so it is the
     * user who signed in here last (only the test account signs in); null before any sign-in.
     */
    private static String signedInLast(ReplacementServer s) throws Exception {
        JSONArray sessions = s.table("sessions");
        return sessions.length() == 0 ? null : sessions.getJSONObject(sessions.length() - 1).getString("uid");
    }

    /** An artwork as a listing gives it; lovesImage is the user's id when the user loves it, as love.php answers. */
    private static JSONObject item(ReplacementServer.Exchange x, JSONObject artwork, String user) throws JSONException {
        String id = artwork.getString("id");
        return ReplacementServer.object("id", id, "tbUrl", ReplacementServer.url(x.host, "gallery/" + id + "_tb.png"),
                "url", ReplacementServer.url(x.host, "gallery/" + id + ".png"), "source", artwork.getString("source"),
                "user_id", artwork.getString("user_id"), "app", artwork.getString("app"),
                "numberOfLoves", loves(artwork, 0), "lovesImage", user != null && artwork.getJSONObject("loves").has(user) ? user : "");
    }

    private static JSONObject results(List<JSONObject> items) throws JSONException {
        return ReplacementServer.object("responseData", ReplacementServer.object("results", new JSONArray(items)));
    }

    /**
     * A page of the artworks, newest first (order 0), trending (1: most loves in the last week) or
     * most loved (2). Deleted artworks are left out, and so are reported ones, but for the
     * reported list and for an artist's own uploads asked for with show_reported.
     */
    private void listArtworks(ReplacementServer s, ReplacementServer.Exchange x, boolean reportedOnly) throws Exception {
        String userId = x.param("user_id", null);
        boolean showReported = userId != null && "1".equals(x.params.get("show_reported"));
        List<JSONObject> found = new ArrayList<>();
        JSONArray artworks = s.table("artworks");
        for (int i = 0; i < artworks.length(); i++) {
            JSONObject artwork = artworks.getJSONObject(i);
            boolean reported = artwork.getJSONArray("reports").length() > 0;
            if (artwork.getBoolean("deleted") || (reportedOnly ? !reported : reported && !showReported)) continue;
            if (userId == null || userId.equals(artwork.getString("user_id"))) found.add(artwork);
        }
        long weekAgo = System.currentTimeMillis() - 7 * DAY;
        int order = x.param("order", 0);
        Comparator<JSONObject> newest = Comparator.comparingLong(a -> -a.optLong("date"));
        found.sort(order == 0 ? newest : Comparator.<JSONObject>comparingInt(a -> {
            try {
                return -loves(a, order == 1 ? weekAgo : 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }).thenComparing(newest));
        int size = Math.max(1, x.param("page_size", 20)), from = Math.max(0, x.param("page", 0)) * size;
        List<JSONObject> page = new ArrayList<>();
        String user = signedInLast(s);
        for (int i = from; i < found.size() && i < from + size; i++) page.add(item(x, found.get(i), user));
        x.json(results(page));
    }

    /** The five most loved artworks. */
    private void showcase(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        x.params.put("order", "2");
        x.params.put("page", "0");
        x.params.put("page_size", "5");
        x.params.remove("user_id");
        listArtworks(s, x, false);
    }

    /** love toggles the user's love; report and unreport add and take back the user's report; delete is the artist's. */
    private void changeArtwork(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        String uid = signedIn(s, x);
        JSONObject artwork = s.find("artworks", "id", x.param("id", ""));
        if (uid == null) {
            x.error("Not signed in");
            return;
        }
        if (artwork == null || artwork.getBoolean("deleted")) {
            x.error("No such artwork");
            return;
        }
        JSONArray reports = artwork.getJSONArray("reports");
        switch (x.path) {
            case "/users/love.php":
                if (artwork.getJSONObject("loves").remove(uid) == null) artwork.getJSONObject("loves").put(uid, System.currentTimeMillis());
                break;
            case "/users/report.php":
            case "/users/unreport.php":
                for (int i = reports.length() - 1; i >= 0; i--) {
                    if (reports.getJSONObject(i).getString("user_id").equals(uid)) reports.remove(i);
                }
                if (x.path.endsWith("/report.php")) {
                    reports.put(ReplacementServer.object("user_id", uid, "reason", x.param("reason", "0"),
                            "message", x.param("message", ""), "date", System.currentTimeMillis()));
                }
                break;
            default:
                if (!artwork.getString("user_id").equals(uid)) {
                    x.error("Only the artist can delete an artwork");
                    return;
                }
                artwork.put("deleted", true);
        }
        s.save("artworks");
        x.json(ReplacementServer.object("success", 1, "numberOfLoves", loves(artwork, 0),
                "lovesImage", artwork.getJSONObject("loves").has(uid) ? uid : ""));
    }

    // The discover feed and the challenges

    /** The app's and platform's items in the asked language, else in English. */
    private void discover(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        JSONArray items = s.table("discover");
        List<JSONObject> found = new ArrayList<>();
        for (String language : new String[]{x.param("language", "en"), "en"}) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("language").equalsIgnoreCase(language) && item.getString("app").equalsIgnoreCase(x.param("app", ""))
                        && item.getString("platform").equalsIgnoreCase(x.param("platform", ""))) {
                    found.add(ReplacementServer.object("title", item.get("title"), "type", item.get("type"), "image", item.get("image"),
                            "link", item.get("link"), "download", item.get("download")));
                }
            }
            if (!found.isEmpty()) break;
        }
        x.json(ReplacementServer.object("result", ReplacementServer.object("items", new JSONArray(found))));
    }

    /** The challenges running now, the newest first. */
    private void challenges(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        long now = System.currentTimeMillis();
        JSONArray challenges = s.table("challenges");
        List<JSONObject> found = new ArrayList<>();
        for (int i = challenges.length() - 1; i >= 0; i--) {
            JSONObject c = challenges.getJSONObject(i);
            if (c.getLong("start") <= now && now < c.getLong("end")) {
                found.add(ReplacementServer.object("id", c.get("id"), "type", c.get("type"), "sub_challenges", c.get("sub_challenges")));
            }
        }
        x.json(results(found));
    }

    // Brushes, palettes and patterns of the community

    private void listBrushes(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        JSONArray brushes = s.table("brushes");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < brushes.length(); i++) {
            JSONObject brush = brushes.getJSONObject(i);
            found.add(ReplacementServer.object("id", brush.get("id"), "name", brush.get("name"), "url", "brushes/" + brush.get("id") + ".prbr"));
        }
        x.json(results(found));
    }

    /** The brushes by pack; thumb and loc are relative to the resources folder, behind a "../". */
    private void brushPacks(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        JSONArray brushes = s.table("brushes"), packs = new JSONArray();
        for (int i = 0; i < brushes.length(); i++) {
            JSONObject brush = brushes.getJSONObject(i), pack = null;
            for (int p = 0; p < packs.length(); p++) {
                if (packs.getJSONObject(p).getString("name").equals(brush.getString("pack"))) pack = packs.getJSONObject(p);
            }
            if (pack == null) packs.put(pack = ReplacementServer.object("name", brush.getString("pack"), "pack", new JSONArray()));
            String file = "../brushes/" + brush.getString("id");
            pack.getJSONArray("pack").put(ReplacementServer.object("name", brush.getString("name") + ".prbr",
                    "thumb", file + ".png", "loc", file + ".prbr"));
        }
        x.json(packs);
    }

    /** The newest first, a page at a time when page_size is given. */
    private static List<JSONObject> newestPage(ReplacementServer s, ReplacementServer.Exchange x, String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table(table);
        for (int i = 0; i < all.length(); i++) rows.add(all.getJSONObject(i));
        rows.sort(Comparator.comparingLong(r -> -r.optLong("date")));
        int size = x.param("page_size", rows.size()), from = Math.max(0, x.param("page", 0)) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    private void listPalettes(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : newestPage(s, x, "community_palettes")) {
            found.add(ReplacementServer.object("id", p.get("id"), "name", p.get("name"), "colors", p.get("colors")));
        }
        x.json(results(found));
    }

    private void listPatterns(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : newestPage(s, x, "community_patterns")) {
            String id = p.getString("id");
            found.add(ReplacementServer.object("id", id, "name", p.get("name"),
                    "tbUrl", ReplacementServer.url(x.host, "patterns/" + id + "_tb.png"), "url", ReplacementServer.url(x.host, "patterns/" + id + ".png")));
        }
        x.json(results(found));
    }
}
