/*
 * Holds the parsed result of a single-resource reply: a ResponseResult built from a code and
 * message, and the resource, which setResource stores as the value returned by clone().
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.Resource;

class Response<E extends Resource> {
    private ResponseResult mResponseResult = null;
    private E mResource = null;

    E getResource() {
        return this.mResource;
    }

    ResponseResult getResponseResult() {
        return this.mResponseResult;
    }

    void setResource(E resource) {
        mResource = (E) resource.clone();
    }

    void setResponseResult(int code, String message) {
        mResponseResult = new ResponseResult(code, message);
    }
}
