package com.dalvetec.infinitestudio.account;

import com.dalvetec.infinitestudio.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a JSON object from a URL. Must run off the main thread.
 */
public class JSONParser {

    /**
     * The {name, value} String[] pairs among params are posted as a form; without any the URL is
     * fetched with GET. Returns null when nothing answers or the answer is not a JSON object.
     */
    public JSONObject getJSONFromUrl(String url, List<?> params) {
        List<String[]> pairs = new ArrayList<>();
        for (Object param : params) {
            if (param instanceof String[]) pairs.add((String[]) param);
        }
        String response = pairs.isEmpty()
                ? HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.GET, "")
                : HttpUtil.sendPostsToHTTP(url, pairs);
        if (response == null) return null;
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }
}
