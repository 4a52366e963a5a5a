/*
 * A Runnable that delivers a request's outcome to the caller's single-resource or list callback,
 * on whichever thread runs it. A ready ResponseResult makes run() pass that result on with no
 * resource. A raw response string and a ResponseType make run() parse the string through the
 * matching ResponseParser method and pass on the parsed result and data. When parsing throws
 * JSONException, the error path reads the code and message that ResponseParser left in its static
 * fields. run() resets those fields first, so they reflect only the current parse.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.Resource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONException;

public class ResponseCallback implements Runnable {

    /**
     * When non-null, run() delivers this result at once and never looks at mResponse or
     * mResponseType.
     */
    private ResponseResult mResponseResult = null;
    /**
     * Each constructor sets exactly one of the two callback fields; the other stays null.
     */
    private ResourceCallback<? extends Resource> mResourceCallback = null;
    private ResourceListCallback<? extends Resource> mResourceListCallback = null;
    private String mResponse;
    private ResponseType mResponseType;

    /**
     * Preset mode: the callback receives this result with a null resource, and no parsing happens.
     */
    public ResponseCallback(ResponseResult responseResult, ResourceCallback<? extends Resource> resourceCallback) {
        this.mResponseResult = responseResult;
        this.mResourceCallback = resourceCallback;
    }

    /**
     * Preset mode for list callbacks: the callback receives this result with a null list and a
     * null page token.
     */
    public ResponseCallback(ResponseResult responseResult, ResourceListCallback<? extends Resource> resourceListCallback) {
        this.mResponseResult = responseResult;
        this.mResourceListCallback = resourceListCallback;
    }

    /**
     * Parse mode. run() calls mResourceCallback only for ARTIST, ARTWORK, COLLECTION,
     * NEW_COLLECTION and TAG, so the response type should be one of those.
     */
    public ResponseCallback(String response, ResponseType responseType, ResourceCallback<? extends Resource> resourceCallback) {
        this.mResponse = response;
        this.mResponseType = responseType;
        this.mResourceCallback = resourceCallback;
    }

    /**
     * Parse mode for the list types ARTIST_LIST, ARTWORK_LIST, COLLECTION_LIST and TAG_LIST, whose
     * cases call mResourceListCallback.
     */
    public ResponseCallback(String response, ResponseType responseType, ResourceListCallback<? extends Resource> resourceListCallback) {
        this.mResponse = response;
        this.mResponseType = responseType;
        this.mResourceListCallback = resourceListCallback;
    }

    // sCode stays -1 when the parser failed before reading a status code from the response.
    @SuppressWarnings("unchecked")
    private void sendErrorForResource() {
        // Reports the code and message the parser read before it failed, with a null resource.
        if (ResponseParser.sCode != -1) {
            ResponseResult responseResult = new ResponseResult(ResponseParser.sCode, ResponseParser.sMessage);
            ResourceCallback<Resource> callback = (ResourceCallback<Resource>) mResourceCallback;
            callback.onCompleted(responseResult, null);
        } else {
            // No status code was read, so a fixed code 1000 and a generic server-error message are
            // sent instead.
            ResponseResult responseResult = new ResponseResult(1000, "The internal server error occurred.");
            ResourceCallback<Resource> callback = (ResourceCallback<Resource>) mResourceCallback;
            callback.onCompleted(responseResult, null);
        }
    }

    /**
     * List counterpart of sendErrorForResource; the callback gets a null list and a null next-page
     * token along with the error result.
     */
    @SuppressWarnings("unchecked")
    private void sendErrorForResourceList() {
        if (ResponseParser.sCode != -1) {
            ResponseResult responseResult = new ResponseResult(ResponseParser.sCode, ResponseParser.sMessage);
            ResourceListCallback<Resource> callback = (ResourceListCallback<Resource>) mResourceListCallback;
            callback.onCompleted(responseResult, null, null);
        } else {
            ResponseResult responseResult = new ResponseResult(1000, "The internal server error occurred.");
            ResourceListCallback<Resource> callback = (ResourceListCallback<Resource>) mResourceListCallback;
            callback.onCompleted(responseResult, null, null);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void run() {
        // Preset mode ends here. If neither callback field is set, nothing is called.
        if (mResponseResult != null) {
            if (mResourceCallback != null) {
                ResourceCallback<Resource> callback = (ResourceCallback<Resource>) mResourceCallback;
                callback.onCompleted(mResponseResult, null);
            } else if (mResourceListCallback != null) {
                ResourceListCallback<Resource> callback = (ResourceListCallback<Resource>) mResourceListCallback;
                callback.onCompleted(mResponseResult, null, null);
            }
            return;
        }

        // Resets the parser's shared static code and message before parsing. Without this, a
        // failed parse could report the code left over from an earlier run instead of falling back
        // to 1000.
        ResponseParser.sCode = -1;
        ResponseParser.sMessage = "";

        ResourceCallback<Resource> resourceCallback;
        ResourceListCallback resourceListCallback;

        ResponseResult responseResult;

        // The case is chosen by mResponseType. Each case calls one parser method, then calls the
        // callback once, either with the parsed data or, on JSONException, through the matching
        // sendError method.
        switch (mResponseType) {

            case ARTIST:
                try {
                    Response<ArtistResource> response = ResponseParser.parseArtistResponse(mResponse);

                    responseResult = response.getResponseResult();

                    resourceCallback = (ResourceCallback<Resource>) mResourceCallback;
                    resourceCallback.onCompleted(responseResult, response.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }

                break;

            case ARTWORK:
                try {
                    Response<ArtworkResource> response = ResponseParser.parseArtworkResponse(mResponse);

                    responseResult = response.getResponseResult();

                    resourceCallback = (ResourceCallback<Resource>) mResourceCallback;
                    resourceCallback.onCompleted(responseResult, response.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }

                break;

            case COLLECTION:
                try {
                    Response<CollectionResource> response = ResponseParser.parseCollectionResponse(mResponse);

                    responseResult = response.getResponseResult();

                    resourceCallback = (ResourceCallback<Resource>) mResourceCallback;
                    resourceCallback.onCompleted(responseResult, response.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }

                break;

            // Uses its own parser method, but the callback still receives a CollectionResource.
            case NEW_COLLECTION:
                try {
                    Response<CollectionResource> response = ResponseParser.parseNewCollectionResponse(mResponse);

                    responseResult = response.getResponseResult();

                    resourceCallback = (ResourceCallback<Resource>) mResourceCallback;
                    resourceCallback.onCompleted(responseResult, response.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }

                break;

            case TAG:
                try {
                    Response<TagResource> response = ResponseParser.parseTagResponse(mResponse);

                    responseResult = response.getResponseResult();

                    resourceCallback = (ResourceCallback<Resource>) mResourceCallback;
                    resourceCallback.onCompleted(responseResult, response.getResource());
                } catch (JSONException e) {
                    sendErrorForResource();
                }

                break;

            // The list callback is used as a raw type so that a typed ArrayList and the next-page
            // token can be passed without a generic mismatch.
            case ARTIST_LIST:
                try {
                    ResponseList<ArtistResource> responseList = ResponseParser.parseArtistListResponse(mResponse);

                    responseResult = responseList.getResponseResult();

                    resourceListCallback = (ResourceListCallback) mResourceListCallback;
                    resourceListCallback.onCompleted(responseResult, responseList.getResourceList(), responseList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }

                break;

            case ARTWORK_LIST:
                try {
                    ResponseList<ArtworkResource> responseList = ResponseParser.parseArtworkListResponse(mResponse);

                    responseResult = responseList.getResponseResult();

                    resourceListCallback = (ResourceListCallback) mResourceListCallback;
                    resourceListCallback.onCompleted(responseResult, responseList.getResourceList(), responseList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }

                break;

            case COLLECTION_LIST:
                try {
                    ResponseList<CollectionResource> responseList = ResponseParser.parseCollectionListResponse(mResponse);

                    responseResult = responseList.getResponseResult();

                    resourceListCallback = (ResourceListCallback) mResourceListCallback;
                    resourceListCallback.onCompleted(responseResult, responseList.getResourceList(), responseList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }

                break;

            case TAG_LIST:
                try {
                    ResponseList<TagResource> responseList = ResponseParser.parseTagListResponse(mResponse);

                    responseResult = responseList.getResponseResult();

                    resourceListCallback = (ResourceListCallback) mResourceListCallback;
                    resourceListCallback.onCompleted(responseResult, responseList.getResourceList(), responseList.getNextPageToken());
                } catch (JSONException e) {
                    sendErrorForResourceList();
                }

                break;

            // An unhandled response type calls no callback, so the caller is never notified.
            default:
                break;
        }
    }

}
