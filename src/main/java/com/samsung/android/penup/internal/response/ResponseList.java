/*
 * Collects the parsed items of one list reply, together with its ResponseResult and an optional
 * token for the next page. The list starts empty and is never null; addResource appends items in
 * the order they arrive.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.Resource;

import java.util.ArrayList;

class ResponseList<E extends Resource> {
    private ResponseResult mResponseResult = null;
    private ArrayList<E> mResourceList = new ArrayList<>();
    private String mNextPageToken = null;

    void addResource(E resource) {
        mResourceList.add(resource);
    }

    String getNextPageToken() {
        return this.mNextPageToken;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    ArrayList<E> getResourceList() {
        return this.mResourceList;
    }

    ResponseResult getResponseResult() {
        return this.mResponseResult;
    }

    /**
     * A null token is ignored, so the token stays null, which the callback receives as the
     * next-page value.
     */
    void setNextPageToken(String nextPageToken) {
        if (nextPageToken != null) {
            this.mNextPageToken = new String(nextPageToken);
        }
    }

    void setResponseResult(int code, String message) {
        this.mResponseResult = new ResponseResult(code, message);
    }
}
