/*
 * Seeds 32 palettes and 8 patterns once, each with a band or shape picture. It then answers list
 * requests for them from those tables.
 */
package com.dalvetec.painter.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Part of the replacement servers (see ReplacementServer): the palette and pattern service at
 * www.colourlovers.com/api/ (its pictures at static.colourlovers.com). palettes and patterns list
 * in the order of their path (new: newest first; top: most votes first; random: one of them;
 * none: newest first), numResults a page from resultOffset, and keywords keeps the items whose
 * title holds every word. colorWidths, the share of each colour, comes with showPaletteWidths=1.
 */
class ColourService implements ReplacementServer.Service {
    private static final String[] MOODS = {"Calm", "Bright", "Dusty", "Deep"};
    private static final String[] HUES = {"Red", "Orange", "Yellow", "Green", "Teal", "Blue", "Violet", "Pink"};
    private static final long DAY = 24 * 3600_000L;

    @Override
    public void seed(ReplacementServer s) throws Exception {
        if (s.has("palettes")) return;
        long now = System.currentTimeMillis();
        JSONArray palettes = s.table("palettes"), patterns = s.table("patterns");
        for (int m = 0; m < MOODS.length; m++) {
            for (int h = 0; h < HUES.length; h++) {
                int n = m * HUES.length + h, count = 3 + n % 4;
                int[] colours = new int[count];
                JSONArray hex = new JSONArray(), widths = new JSONArray();
                for (int c = 0; c < count; c++) {
                    colours[c] = Art.hsv(h * 45 + c * 10, 0.25f + m * 0.2f, 0.95f - m * 0.15f - c * 0.08f);
                    hex.put(Art.hex(colours[c]));
                    widths.put(1.0 / count);
                }
                String id = "" + (1000 + n);
                palettes.put(ReplacementServer.object("id", id, "title", MOODS[m] + " " + HUES[h], "userName", "seed",
                        "date", now - n * DAY, "numVotes", (n * 37) % 101, "colors", hex, "colorWidths", widths,
                        "imageUrl", ReplacementServer.url("www.colourlovers.com", "palettes/" + id + ".png")));
                s.write("palettes/" + id + ".png", Art.bands(200, 100, colours));
            }
        }
        for (int n = 0; n < 8; n++) {
            String id = "" + (2000 + n);
            int ground = Art.hsv(n * 45, 0.3f, 0.95f), ink = Art.hsv(n * 45 + 150, 0.7f, 0.5f);
            patterns.put(ReplacementServer.object("id", id, "title", MOODS[n % 4] + " " + HUES[n] + " " + Art.SHAPES[n % 6],
                    "userName", "seed", "date", now - n * DAY, "numVotes", (n * 53) % 97,
                    "colors", new JSONArray().put(Art.hex(ground)).put(Art.hex(ink)),
                    "imageUrl", ReplacementServer.url("static.colourlovers.com", "patterns/" + id + ".png")));
            s.write("patterns/" + id + ".png", Art.picture(200, 200, ground, ink, n));
        }
        s.save("palettes");
        s.save("patterns");
    }

    @Override
    public boolean handle(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        String[] parts = x.path.split("/");
        // Filters that the real COLOURlovers API takes, such as lover, hex or hueOption, are
        // ignored here. Only keywords, resultOffset, numResults and showPaletteWidths shape the
        // answer.
        if (parts.length < 3 || !parts[1].equals("api") || !(parts[2].equals("palettes") || parts[2].equals("patterns"))) return false;
        String order = parts.length > 3 ? parts[3] : "";
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.table(parts[2]);
        String[] words = x.param("keywords", "").toLowerCase(Locale.ROOT).split("\\s+");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            String title = " " + item.getString("title").toLowerCase(Locale.ROOT) + " ";
            boolean matches = true;
            for (String word : words) matches &= word.isEmpty() || title.contains(" " + word + " ");
            if (matches) found.add(item);
        }
        found.sort((a, b) -> order.equals("top") ? b.optInt("numVotes") - a.optInt("numVotes") : Long.compare(b.optLong("date"), a.optLong("date")));
        if (order.equals("random") && !found.isEmpty()) {
            found = List.of(found.get(new Random().nextInt(found.size())));
        }
        int from = Math.max(0, x.param("resultOffset", 0)), size = Math.min(100, Math.max(1, x.param("numResults", 20)));
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            JSONObject item = found.get(i);
            JSONObject out = ReplacementServer.object("id", item.get("id"), "title", item.get("title"), "userName", item.get("userName"),
                    "numVotes", item.get("numVotes"), "dateCreated", date.format(new Date(item.getLong("date"))),
                    "colors", item.get("colors"), "imageUrl", item.get("imageUrl"));
            if (item.has("colorWidths") && "1".equals(x.params.get("showPaletteWidths"))) out.put("colorWidths", item.get("colorWidths"));
            page.put(out);
        }
        // The real COLOURlovers API answers in XML unless format=json is asked for. This stub
        // ignores format and always answers JSON.
        x.json(page);
        return true;
    }
}
