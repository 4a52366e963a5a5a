/*
 * Seeds 16 images once, each with a full picture and a preview, plus an SVG for every vector. It
 * then filters, sorts and pages them for pixabay.com/api requests, in Pixabay's hit format.
 */
package com.dalvetec.painter.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Part of the replacement servers (see ReplacementServer): the image search at pixabay.com/api/.
 * It keeps the images whose tags hold every word of q, of the asked image_type, orientation and
 * category, only the editors' choice with editors_choice=true, the most downloaded first (order
 * popular) or else the newest first, and answers page (from 1) of per_page hits. The key is not
 * checked: this server gives nothing that a key would pay for.
 */
class ImageSearchService implements ReplacementServer.Service {
    private static final String[][] SUBJECTS = {{"cat, animal, pet", "animals"}, {"tree, forest, nature", "nature"},
            {"house, village, roof", "buildings"}, {"flower, garden, nature", "nature"}, {"mountain, landscape, snow", "places"},
            {"sea, beach, water", "travel"}, {"car, road, travel", "transportation"}, {"bird, animal, sky", "animals"}};
    private static final String[] TYPES = {"photo", "illustration", "vector"};
    private static final long HOUR = 3600_000L;

    @Override
    public void seed(ReplacementServer s) throws Exception {
        if (s.has("images")) return;
        long now = System.currentTimeMillis();
        JSONArray images = s.table("images");
        for (int i = 0; i < SUBJECTS.length * 2; i++) {
            int id = 100 + i, w = i % 2 == 0 ? 640 : 400, h = i % 2 == 0 ? 400 : 640;
            String type = TYPES[i % 3];
            int ground = Art.hsv(i * 23, 0.3f, 0.9f), ink = Art.hsv(i * 23 + 160, 0.75f, 0.5f);
            images.put(ReplacementServer.object("id", id, "tags", SUBJECTS[i % SUBJECTS.length][0], "category", SUBJECTS[i % SUBJECTS.length][1],
                    "type", type, "width", w, "height", h, "editorsChoice", i % 4 != 3, "downloads", (i * 131) % 1000,
                    "date", now - i * HOUR, "user", "seed"));
            s.write("images/" + id + ".png", Art.picture(w, h, ground, ink, i));
            s.write("images/" + id + "_preview.png", Art.picture(w * 150 / 640, h * 150 / 640, ground, ink, i));
            if (type.equals("vector")) s.write("images/" + id + ".svg", Art.svg(w, h, ground, ink, i));
        }
        s.save("images");
    }

    @Override
    public boolean handle(ReplacementServer s, ReplacementServer.Exchange x) throws Exception {
        if (!x.host.equals("pixabay.com") || !x.path.startsWith("/api")) return false;
        String[] words = x.param("q", "").toLowerCase(Locale.ROOT).split("[\\s,]+");
        // Pixabay parameters not read here, such as colors, min_width, min_height, safesearch or
        // lang, have no effect in this stub.
        String type = x.param("image_type", "all"), orientation = x.param("orientation", "all"), category = x.param("category", null);
        List<JSONObject> found = new ArrayList<>();
        JSONArray images = s.table("images");
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            List<String> tags = Arrays.asList(image.getString("tags").split(", "));
            boolean keep = type.equals("all") || type.equals(image.getString("type"));
            keep &= orientation.equals("all") || orientation.equals(image.getInt("width") >= image.getInt("height") ? "horizontal" : "vertical");
            keep &= category == null || category.equals(image.getString("category"));
            keep &= !"true".equals(x.params.get("editors_choice")) || image.getBoolean("editorsChoice");
            for (String word : words) keep &= word.isEmpty() || tags.contains(word);
            if (keep) found.add(image);
        }
        boolean popular = x.param("order", "popular").equals("popular");
        found.sort((a, b) -> popular ? b.optInt("downloads") - a.optInt("downloads") : Long.compare(b.optLong("date"), a.optLong("date")));
        int size = Math.max(3, Math.min(200, x.param("per_page", 20))), from = (Math.max(1, x.param("page", 1)) - 1) * size;
        JSONArray hits = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            JSONObject image = found.get(i);
            int id = image.getInt("id"), w = image.getInt("width"), h = image.getInt("height");
            String full = ReplacementServer.url(x.host, "images/" + id + ".png");
            // Pixabay gives fullHDURL and imageURL only to accounts with full API access. This
            // stub puts them, like largeImageURL, on every hit, and all of them point at the same
            // full-size file.
            JSONObject hit = ReplacementServer.object("id", id, "type", image.get("type"), "tags", image.get("tags"),
                    "previewURL", ReplacementServer.url(x.host, "images/" + id + "_preview.png"),
                    "previewWidth", w * 150 / 640, "previewHeight", h * 150 / 640,
                    "webformatURL", full, "webformatWidth", w, "webformatHeight", h, "largeImageURL", full,
                    "fullHDURL", full, "imageURL", full, "imageWidth", w, "imageHeight", h,
                    "downloads", image.get("downloads"), "user", image.get("user"));
            if (image.getString("type").equals("vector")) hit.put("vectorURL", ReplacementServer.url(x.host, "images/" + id + ".svg"));
            hits.put(hit);
        }
        x.json(ReplacementServer.object("total", found.size(), "totalHits", Math.min(500, found.size()), "hits", hits));
        return true;
    }
}
