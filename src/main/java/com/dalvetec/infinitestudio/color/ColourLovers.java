/*
 * Wraps the colourlovers web API: builds query URLs, downloads JSON on AsyncTask background
 * threads, turns it into Colour, Palette and Pattern objects, and passes each result list to a
 * listener on the main thread. Every fetch task is started with two arguments, a URL string and a
 * listener, and returns a two-element list of that listener and the parsed items, which
 * onPostExecute unpacks. Palette can also paint itself as a grid of colour cells and reduce its
 * colours to a brightness or average colour. Four static lists act as shared caches, each filled
 * by a populate method that requests five pages of 20 items.
 */
package com.dalvetec.infinitestudio.color;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColourLovers {
    public static final String BASE_URL = "https://www.colourlovers.com/api/";

    public static final String COLOR = BASE_URL + "/color/6B4106";
    public static final String COLORS = BASE_URL + "/colors";
    public static final String COLORS_TOP = BASE_URL + "/colors/top";
    public static final String COLORS_NEW = BASE_URL + "/colors/new";
    public static final String COLORS_RANDOM = BASE_URL + "/colors/random";

    public static final String PALETTES = BASE_URL + "/palettes";
    public static final String PALETTES_TOP = BASE_URL + "/palettes/top";
    public static final String PALETTES_NEW = BASE_URL + "/palettes/new";
    public static final String PALETTES_RANDOM = BASE_URL + "/palettes/random";

    public static final String PATTERNS = BASE_URL + "/patterns";
    public static final String PATTERNS_TOP = BASE_URL + "/patterns/top";
    public static final String PATTERNS_NEW = BASE_URL + "/patterns/new";
    public static final String PATTERNS_RANDOM = BASE_URL + "/patterns/random";

    /**
     * Query parameter names that the URL builders below append; only some of them are used in this
     * class.
     */
    public static final String FORMAT = "format";
    public static final String RESULTS = "numResults";
    public static final String PAGE = "resultOffset";
    public static final String LOVER = "lover";
    public static final String ORDER = "orderCol";
    public static final String KEYWORDS = "keywords";
    public static final String SHOW_PALETTE_WIDTHS = "showPaletteWidths";
    public static final String HEX = "hex";
    public static final String HEX_LOGIC = "hexLogic";
    public static final String HUE_OPTION = "hueOption";
    public static final String HUE_RANGE = "hueRange";
    public static final String BRIGHT_RANGE = "briRange";
    public static final String SORT = "sortBy";

    /**
     * JSON keys; the parsers read only the title, hex, colors, colorWidths and imageUrl keys.
     */
    public static final String RGB_TAG = "rgb";
    public static final String RED_TAG = "red";
    public static final String GREEN_TAG = "green";
    public static final String BLUE_TAG = "blue";

    public static final String HSV_TAG = "hsv";
    public static final String HUE_TAG = "hue";
    public static final String SATURATION_TAG = "saturation";
    public static final String VALUE_TAG = "value";

    public static final String HEX_TAG = "hex";

    public static final String ID_TAG = "id";
    public static final String TITLE_TAG = "title";

    public static final String COLORS_TAG = "colors";
    public static final String COLOR_WIDTHS_TAG = "colorWidths";
    public static final String COLOR_TAG = "color";
    public static final String PALETTES_TAG = "palettes";
    public static final String PALETTE_TAG = "palette";
    public static final String PATTERNS_TAG = "patterns";
    public static final String PATTERN_TAG = "pattern";

    public static final String IMAGE_URL = "imageUrl";

    /**
     * Always asks for JSON and has no offset parameter; for example getColorsUrl(COLORS_TOP, 10)
     * returns COLORS_TOP followed by ?format=json&numResults=10.
     */
    public static String getColorsUrl(String url, int results) {
        return url + "?" + FORMAT + "=json&" + RESULTS + "=" + results;
    }

    /**
     * Runs on the main thread from onPostExecute; the list is empty when the download failed
     * before any item was parsed.
     */
    public interface OnColorsCompletionListener {
        void onCompletion(List<Colour> colours);
    }
    
    /**
     * Holds a packed ARGB int from Color.parseColor; colours parsed out of palettes and patterns
     * get an empty title.
     */
    public static class Colour {
        public String title = "";
        public int color;

        public Colour(String title) {
            this.title = title;
        }
        public void set(int color){
            this.color = color;
        }
    }

    /**
     * Uri.encode percent-encodes the keywords, so "ocean blue" is sent as keywords=ocean%20blue.
     */
    public static String getColorsSearchUrl(String url, String keywords, int results) {
        return getColorsUrl(url, results) + "&" + KEYWORDS + "=" + Uri.encode(keywords);
    }

    /**
     * Returns at once; the listener is called later, once the background download finishes.
     */
    public static void getColors(String url, OnColorsCompletionListener callback) {
        new GetColorsJSONTask().execute(url, callback);
    }

    /**
     * data[0] must be the URL string and data[1] the listener; the listener is carried through the
     * result because onPostExecute gets nothing else.
     */
    public static class GetColorsJSONTask extends AsyncTask<Object, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Object... data) {
            List<Colour> colours = new ArrayList<>();
            try {
                URL url = new URL((String) data[0]);
                URLConnection connection = url.openConnection();

                String line;
                StringBuilder builder = new StringBuilder();

                // Lines are joined without their line breaks, which keeps the JSON valid but loses
                // newlines inside string values.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    while((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                }

                // A JSONException stops the loop where it happens; the colours added before it
                // stay in the list.
                try {
                    JSONArray arr = new JSONArray(builder.toString());
                    for(int i = 0; i < arr.length(); i++){
                        JSONObject obj = arr.getJSONObject(i);
                        Colour colour = new Colour(obj.getString(TITLE_TAG));
                        // The API gives hex without a leading '#', so one is prepended; "6B4106"
                        // becomes "#6B4106", which parseColor turns into the opaque int
                        // 0xFF6B4106.
                        colour.set(Color.parseColor("#" + obj.getString(HEX_TAG)));
                        colours.add(colour);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Exceptions are only logged and control falls through to here, so the listener still
            // gets a list, empty if the request failed.
            List<Object> result = new ArrayList<>();
            result.add(data[1]);
            result.add(colours);
            return result;
        }

        @Override
        protected void onPostExecute(List<Object> o) {
            super.onPostExecute(o);
            // These unchecked casts depend on the order set in doInBackground: index 0 is the
            // listener, index 1 the parsed list.
            OnColorsCompletionListener callback = (OnColorsCompletionListener) o.get(0);
            List<Colour> result = (List<Colour>) o.get(1);
            callback.onCompletion(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public interface OnPalettesCompletionListener {
        void onCompletion(List<Palette> palettes);
    }
    
    /**
     * colors and widths are parallel lists filled in JSON order, so widths.get(i) belongs to
     * colors.get(i).
     */
    public static class Palette {
        public String title = "";
        public List<Colour> colors = new ArrayList<>();
        public List<Float> widths = new ArrayList<>();
        public String imageUrl = "";
        public String localURL;
        public String id;

        public Palette(String title) {
            this.title = title;
        }

        public void addColor(Colour colour) {
            this.colors.add(colour);
        }

        public void addWidth(float width) {
            this.widths.add(width);
        }

        /**
         * Tiles the colours into rows across the long side, drawing from the canvas origin rather
         * than bounds.left/top, with x spanning longestDim and y spanning block. Example, 300x100
         * with 5 colours: cells of 100 give 3 columns, too few; cells of 50 give 6, so rows = 1,
         * extraCells = 5 and each cell is 60 by 100.
         */
        public void draw(Canvas canvas, Rect bounds) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float block = Math.min(bounds.width(), bounds.height());
            float longestDim = Math.max(bounds.width(), bounds.height());
            // Shrink the square cells until enough of them fit along the longest side
            float cellSize = block;
            int lines = 1;
            int columns;
            // Each pass adds a line and shrinks the square cell to block/lines, until columns
            // times lines can hold every colour.
            while(true) {
                columns = (int) (longestDim / cellSize);
                if(columns * lines >= colors.size()) {
                    break;
                }
                lines++;
                cellSize = block / lines;
            }
            // rows can be lower than lines, because the last pass may leave room for more cells
            // than there are colours.
            int rows = (int) Math.ceil((float)colors.size() / columns);

            float cellHeight = block / rows;
            // extraCells is how many cells the last row holds; 0 means the last row is full, so it
            // is set to the full column count.
            long test = colors.size() % columns;
            int extraCells = (int) test;
            if(extraCells == 0) {
                extraCells = columns;
            } else if(rows > 1) {
                // Removing one column moves one cell from each of the rows - 1 full rows into the
                // last row, keeping (rows - 1) * columns + extraCells equal to the colour count.
                // Example, 300x100 with 7 colours: columns 6, rows 2, extra 1 becomes columns 5
                // with extra 2, then columns 4 with extra 3, and stops because 3 + 1 > 3.
                while(extraCells + (rows - 1) <= columns - 1){
                    columns--;
                    extraCells += rows - 1;
                }
            }
            // In the 7-colour example this makes the first row four cells of 75 wide and the last
            // row, through cw below, three cells of 100 wide.
            float cellWidth = longestDim / columns;
            for(int i = 0; i < colors.size(); i++) {
                paint.setColor(colors.get(i).color);
                int row = i / columns;
                int col = i % columns;

                float cw = cellWidth;
                // The last row stretches its fewer cells so that together they still span
                // longestDim.
                if(row == rows - 1) {
                    cw = longestDim / extraCells;
                }

                // Left Top Right Bottom
                float l = col * cw;
                // Rows stack along the short side, each block / rows tall.
                float t = row * cellHeight;
                float r = l + cw;
                float b = t + cellHeight;
                canvas.drawRect(l, t, r, b, paint);
            }
        }

        /**
         * Sums hsv[2] as filled by HSLColor.fromRGB, weighted by each colour's width, with no
         * division. It is a mean only when the widths add up to 1: widths 0.25 and 0.75 with
         * values 0.8 and 0.4 give 0.2 + 0.3 = 0.5. widths needs at least as many entries as
         * colors.
         */
        public float getAverageBrightness(){
            float sum = 0;
            for(int i = 0; i < colors.size(); i++){
                float[] hsv = new float[3];
                HSLColor.fromRGB(colors.get(i).color, hsv);
                sum += hsv[2] * widths.get(i);
            }
            return sum;
        }

        /**
         * Plain per-channel mean, truncated; for 0xFF000000 and 0xFFFFFFFF red is (0 + 255) / 2 =
         * 127, giving 0xFF7F7F7F.
         */
        public int getAverageColor(){
            long a = 0, r = 0, g = 0, b = 0;
            for(int i = 0; i < colors.size(); i++){
                int c = colors.get(i).color;
                a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c);
            }
            // Guards against dividing by zero; an empty palette gives argb(0, 0, 0, 0), which is
            // 0.
            int n = Math.max(colors.size(), 1);
            return Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
        }

        public void setImageUrl(String url) {
            this.imageUrl = url;
        }
    }

    /**
     * Same download and callback flow as GetColorsJSONTask, but each element also carries a colors
     * array of hex strings and a colorWidths array.
     */
    public static class GetPalettesJSONTask extends AsyncTask<Object, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Object... data) {
            List<Palette> palettes = new ArrayList<>();
            try {
                URL url = new URL((String) data[0]);
                URLConnection connection = url.openConnection();

                String line;
                StringBuilder builder = new StringBuilder();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    while((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                }

                try {
                    JSONArray paletteArray = new JSONArray(builder.toString());
                    for(int i = 0; i < paletteArray.length(); i++){
                        JSONObject obj = paletteArray.getJSONObject(i);
                        Palette palette = new Palette(obj.getString(TITLE_TAG));

                        JSONArray colors = obj.getJSONArray(COLORS_TAG);
                        for(int j = 0; j < colors.length(); j++) {
                            Colour colour = new Colour("");
                            colour.set(Color.parseColor("#" + colors.getString(j)));
                            palette.addColor(colour);
                        }

                        // Requires colorWidths to be present; without it a JSONException ends the
                        // parse, and only the palettes built before this one are kept.
                        JSONArray widths = obj.getJSONArray(COLOR_WIDTHS_TAG);
                        for(int j = 0; j < widths.length(); j++) {
                            palette.addWidth(Float.valueOf(widths.getString(j)));
                        }

                        // Unlike Pattern.setImageUrl, this stores the URL exactly as received.
                        palette.setImageUrl(obj.getString(IMAGE_URL));

                        palettes.add(palette);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<Object> result = new ArrayList<>();
            result.add(data[1]);
            result.add(palettes);
            return result;
        }

        @Override
        protected void onPostExecute(List<Object> o) {
            super.onPostExecute(o);
            OnPalettesCompletionListener callback = (OnPalettesCompletionListener) o.get(0);
            List<Palette> result = (List<Palette>) o.get(1);
            callback.onCompletion(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * page is sent as resultOffset, an item offset rather than a page number, so callers pass r *
     * 20. showPaletteWidths=1 asks for the widths that the palette parser reads.
     */
    public static String getPalettesUrl(String url, int results, int page) {
        return url + "?" + FORMAT + "=json&" + RESULTS + "=" + results + "&" + SHOW_PALETTE_WIDTHS +"=1&" + PAGE + "=" + (page);
    }

    public static String getPalettesSearchUrl(String url, String keywords, int results, int page) {
        return getPalettesUrl(url, results, page) + "&" + KEYWORDS + "=" + Uri.encode(keywords);
    }

    public static void getPalettes(String url, OnPalettesCompletionListener callback) {
        new GetPalettesJSONTask().execute(url, callback);
    }

    public interface OnPatternsCompletionListener {
        void onCompletion(List<Pattern> patterns);
    }

    /**
     * Like Palette but with no widths, and its image URL is rewritten on the way in.
     */
    public static class Pattern {
        public String title = "";
        public List<Colour> colors = new ArrayList<>();
        public String imageUrl = "";
        public String id;

        public Pattern(String title) {
            this.title = title;
        }

        public void addColor(Colour colour) {
            this.colors.add(colour);
        }

        /**
         * Removes ".s3.amazonaws.com" from the host. If "static" appears nowhere in the URL, it
         * then turns "colourlovers.com" into "static.colourlovers.com", and finally switches http:
         * to https:. A host of colourlovers.com.s3.amazonaws.com therefore ends up as
         * static.colourlovers.com over https.
         */
        public void setImageUrl(String url) {
            url = url.replace(".s3.amazonaws.com", "");
            if(!url.contains("static")) url = url.replace("colourlovers.com", "static.colourlovers.com");
            url = url.replace("http:", "https:");
            this.imageUrl = url;
        }
    }

    /**
     * Same as getPalettesUrl without the widths flag.
     */
    public static String getPatternsUrl(String url, int results, int page) {
        return url + "?" + FORMAT + "=json&" + RESULTS + "=" + results + "&" + PAGE + "=" + (page);
    }

    public static String getPatternsSearchUrl(String url, String keywords, int results, int page) {
        return getPatternsUrl(url, results, page) + "&" + KEYWORDS + "=" + Uri.encode(keywords);
    }

    public static void getPatterns(String url, OnPatternsCompletionListener callback) {
        new GetPatternsJSONTask().execute(url, callback);
    }

    /**
     * Same flow as GetPalettesJSONTask, without widths and with the imageUrl rewriting in
     * Pattern.setImageUrl.
     */
    public static class GetPatternsJSONTask extends AsyncTask<Object, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Object... data) {
            List<Pattern> patterns = new ArrayList<>();
            try {
                URL url = new URL((String) data[0]);
                URLConnection connection = url.openConnection();

                String line;
                StringBuilder builder = new StringBuilder();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    while((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                }

                try {
                    JSONArray patternsArray = new JSONArray(builder.toString());
                    for(int i = 0; i < patternsArray.length(); i++){
                        JSONObject patternObj = patternsArray.getJSONObject(i);
                        Pattern pattern = new Pattern(patternObj.getString(TITLE_TAG));

                        JSONArray colors = patternObj.getJSONArray(COLORS_TAG);
                        for(int j = 0; j < colors.length(); j++) {
                            Colour colour = new Colour("");
                            colour.set(Color.parseColor("#" + colors.getString(j)));
                            pattern.addColor(colour);
                        }

                        pattern.setImageUrl(patternObj.getString(IMAGE_URL));

                        patterns.add(pattern);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<Object> result = new ArrayList<>();
            result.add(data[1]);
            result.add(patterns);
            return result;
        }

        @Override
        protected void onPostExecute(List<Object> o) {
            super.onPostExecute(o);
            OnPatternsCompletionListener callback = (OnPatternsCompletionListener) o.get(0);
            List<Pattern> result = (List<Pattern>) o.get(1);
            callback.onCompletion(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Shared caches: cleared by their populate method and appended to only in the task callbacks,
     * which run on the main thread.
     */
    public static List<Palette> newestPalettes = new ArrayList<>();
    public static List<Palette> popularPalettes = new ArrayList<>();
    public static List<Pattern> newestPatterns = new ArrayList<>();
    public static List<Pattern> popularPatterns = new ArrayList<>();

    /**
     * Clears the list, then starts five requests for offsets 0, 20, 40, 60 and 80, so up to 100
     * palettes. Each page is appended when its callback runs, and the listener is notified once
     * per finished page, up to five times.
     */
    public static void populateNewestPalettes(View.OnClickListener listener){
        newestPalettes.clear();
        for(int r = 0; r < 5; r++){
            getPalettes(getPalettesUrl(PALETTES_NEW, 20, r * 20), new OnPalettesCompletionListener() {
                @Override
                public void onCompletion(List<Palette> palettes) {
                    for(Palette palette : palettes) {
                        newestPalettes.add(palette);
                    }
                    // The listener is used only as a refresh signal; it receives a null View and
                    // must not use it.
                    if(listener != null) listener.onClick(null);
                }
            });
        }
    }

    /**
     * Same five-page scheme as populateNewestPalettes, filling popularPalettes from the top
     * endpoint.
     */
    public static void populatePopularPalettes(View.OnClickListener listener){
        popularPalettes.clear();
        for(int r = 0; r < 5; r++){
            getPalettes(getPalettesUrl(PALETTES_TOP, 20, r * 20), new OnPalettesCompletionListener() {
                @Override
                public void onCompletion(List<Palette> palettes) {
                    for(Palette palette : palettes) {
                        popularPalettes.add(palette);
                    }
                    if(listener != null) listener.onClick(null);
                }
            });
        }
    }

    /**
     * Same five-page scheme, filling newestPatterns from the new patterns endpoint.
     */
    public static void populateNewestPatterns(View.OnClickListener listener){
        newestPatterns.clear();
        for(int r = 0; r < 5; r++){
            getPatterns(getPatternsUrl(PATTERNS_NEW, 20, r * 20), new OnPatternsCompletionListener() {
                @Override
                public void onCompletion(List<Pattern> patterns) {
                    for(Pattern pattern : patterns) {
                        newestPatterns.add(pattern);
                    }
                    if(listener != null) listener.onClick(null);
                }
            });
        }
    }

    /**
     * Same five-page scheme, filling popularPatterns from the top patterns endpoint.
     */
    public static void populatePopularPatterns(View.OnClickListener listener){
        popularPatterns.clear();
        for(int r = 0; r < 5; r++){
            getPatterns(getPatternsUrl(PATTERNS_TOP, 20, r * 20), new OnPatternsCompletionListener() {
                @Override
                public void onCompletion(List<Pattern> patterns) {
                    for(Pattern pattern : patterns) {
                        popularPatterns.add(pattern);
                    }
                    if(listener != null) listener.onClick(null);
                }
            });
        }
    }

}
