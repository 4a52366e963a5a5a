/*
 * Turns JSON response bodies into Response and ResponseList objects that hold artist, artwork,
 * collection and tag resources. Each package-level parse method builds a JSONObject from the text
 * and copies the top-level code and message through setCodeMessage. Only when a result object is
 * present does it map that object with the matching create method. List parsers also walk the
 * named array and read the pagination cursor. Every parse overwrites the shared static sCode and
 * sMessage, and any missing required field throws JSONException instead of returning a partial
 * result.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.Resource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    private final static String RESPONSE_CODE = "code";
    private final static String RESPONSE_MESSAGE = "message";
    private final static String RESPONSE_RESULT = "result";

    private final static String RESPONSE_USER_ID = "userId";
    private final static String RESPONSE_USER_NAME = "userName";
    private final static String RESPONSE_USER_IMAGE_URL = "userImageUrl";
    private final static String RESPONSE_POST_COUNT = "postCount";
    private final static String RESPONSE_REPOST_COUNT = "repostCount";
    private final static String RESPONSE_REPOSTED_COUNT = "repostedCount";
    private final static String RESPONSE_FAVORITED_COUNT = "favoritedCount";
    private final static String RESPONSE_FOLLOWER_COUNT = "followerCount";
    private final static String RESPONSE_FOLLOWING_COUNT = "followingCount";
    private final static String RESPONSE_DESCRIPTION = "description";

    private final static String RESPONSE_PAGINATION = "pagination";
    private final static String RESPONSE_AFTER = "after";

    private final static String RESPONSE_COLLECTION_ID = "collectionId";
    private final static String RESPONSE_COLLECTION_NAME = "collectionName";
    private final static String RESPONSE_ARTWORK_COUNT = "artworkCount";
    private final static String RESPONSE_FAVORITE_COUNT = "favoriteCount";

    private final static String RESPONSE_TAG_ID = "tagId";
    private final static String RESPONSE_TAG_NAME = "tagName";

    private final static String RESPONSE_ARTWORK_ID = "artworkId";
    private final static String RESPONSE_ORIGINAL_USER_ID = "origUserId";
    private final static String RESPONSE_ORIGINAL_ARTWORK_ID = "origArtworkId";
    private final static String RESPONSE_TITLE = "title";
    private final static String RESPONSE_IMAGE_RATIO = "imageRatio";
    private final static String RESPONSE_FILE_TYPE = "fileType";
    private final static String RESPONSE_FILE_URL = "fileUrl";

    /**
     * Appended to the bare file URL, without the file type, to build the thumbnail addresses.
     */
    private static final String POSTFIX_MEDIUM = "_medium";
    private static final String POSTFIX_LARGE = "_large";

    private final static String RESPONSE_ARTWORK_LIST = "artworkList";
    private final static String RESPONSE_ARTIST_LIST = "artistList";
    private final static String RESPONSE_COLLECTION_LIST = "collectionList";
    private final static String RESPONSE_TAG_LIST = "tagList";

    /**
     * Code and message of the most recently parsed response, written by both setCodeMessage
     * overloads. They are shared by all callers and replaced on every parse, so read them right
     * after the call that set them.
     */
    static int sCode;
    static String sMessage;

    /**
     * Private constructor: the class offers only static methods and is never instantiated.
     */
    private ResponseParser() {

    }

    /**
     * Every field is read with a strict getter, so a missing key or a non-numeric count throws
     * JSONException rather than leaving a default. Used both for a single artist result and for
     * each entry of an artistList array.
     */
    private static ArtistResource createArtist(JSONObject obj) throws JSONException {
        ArtistResource artist = new ArtistResource();
        artist.setId(obj.getString(RESPONSE_USER_ID));
        artist.setName(obj.getString(RESPONSE_USER_NAME));
        artist.setDescription(obj.getString(RESPONSE_DESCRIPTION));
        artist.setImageUrl(obj.getString(RESPONSE_USER_IMAGE_URL));
        artist.setPostCount(obj.getInt(RESPONSE_POST_COUNT));
        artist.setRepostCount(obj.getInt(RESPONSE_REPOST_COUNT));
        artist.setRepostedCount(obj.getInt(RESPONSE_REPOSTED_COUNT));
        artist.setFavoritedCount(obj.getInt(RESPONSE_FAVORITED_COUNT));
        artist.setFollowerCount(obj.getInt(RESPONSE_FOLLOWER_COUNT));
        artist.setFollowingCount(obj.getInt(RESPONSE_FOLLOWING_COUNT));
        return artist;
    }

    /**
     * The full image URL is fileUrl plus a dot plus fileType, while both thumbnail URLs are
     * fileUrl with a size suffix and no extension. For fileUrl "img/a" and fileType "png" the
     * results are "img/a.png", "img/a_medium" and "img/a_large". All other fields, including the
     * original artist and artwork ids and imageRatio, are required.
     */
    private static ArtworkResource createArtwork(JSONObject obj) throws JSONException {
        ArtworkResource artwork = new ArtworkResource();
        artwork.setId(obj.getString(RESPONSE_ARTWORK_ID));
        artwork.setLongTitle(obj.getString(RESPONSE_TITLE));
        artwork.setLongDescription(obj.getString(RESPONSE_DESCRIPTION));
        artwork.setArtistId(obj.getString(RESPONSE_USER_ID));
        artwork.setArtistName(obj.getString(RESPONSE_USER_NAME));
        artwork.setOriginalArtistId(obj.getString(RESPONSE_ORIGINAL_USER_ID));
        artwork.setOriginalArtworkId(obj.getString(RESPONSE_ORIGINAL_ARTWORK_ID));
        artwork.setFavoriteCount(obj.getInt(RESPONSE_FAVORITE_COUNT));
        artwork.setCollectionId(obj.getString(RESPONSE_COLLECTION_ID));
        artwork.setImageRatio(obj.getDouble(RESPONSE_IMAGE_RATIO));
        artwork.setImageUrl(obj.getString(RESPONSE_FILE_URL) + "." + obj.getString(RESPONSE_FILE_TYPE));
        String fileUrl = obj.getString(RESPONSE_FILE_URL);
        artwork.setThumbnailImageUrl(fileUrl + POSTFIX_MEDIUM);
        artwork.setLargeThumbnailImageUrl(fileUrl + POSTFIX_LARGE);
        return artwork;
    }

    /**
     * Requires artworkCount and followerCount as well as id and name; both parseCollectionResponse
     * and parseCollectionListResponse go through here.
     */
    private static CollectionResource createCollection(JSONObject obj) throws JSONException {
        CollectionResource collection = new CollectionResource();
        collection.setId(obj.getString(RESPONSE_COLLECTION_ID));
        collection.setName(obj.getString(RESPONSE_COLLECTION_NAME));
        collection.setArtworkCount(obj.getInt(RESPONSE_ARTWORK_COUNT));
        collection.setFollowerCount(obj.getInt(RESPONSE_FOLLOWER_COUNT));
        return collection;
    }

    /**
     * Reads only id and name, so a result without artworkCount or followerCount can still be
     * parsed; the counts stay at whatever CollectionResource starts with.
     */
    private static CollectionResource createNewCollection(JSONObject obj) throws JSONException {
        CollectionResource collection = new CollectionResource();
        collection.setId(obj.getString(RESPONSE_COLLECTION_ID));
        collection.setName(obj.getString(RESPONSE_COLLECTION_NAME));
        return collection;
    }

    /**
     * Requires id, name and an integer artworkCount; used for single tag results and for each
     * tagList entry.
     */
    private static TagResource createTag(JSONObject obj) throws JSONException {
        TagResource tag = new TagResource();
        tag.setId(obj.getString(RESPONSE_TAG_ID));
        tag.setName(obj.getString(RESPONSE_TAG_NAME));
        tag.setArtworkCount(obj.getInt(RESPONSE_ARTWORK_COUNT));
        return tag;
    }

    /**
     * Example: for a body whose result.artistList holds two objects and whose pagination.after is
     * "p2", the list gets both artists in array order and next-page token p2. Without a result key
     * only code and message are set and the list stays empty. An empty artistList array still
     * needs a pagination object.
     */
    static ResponseList<ArtistResource> parseArtistListResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        ResponseList<ArtistResource> artistList = new ResponseList<ArtistResource>();
        setCodeMessage(obj, artistList);

        // result itself is optional, but once it is present its list array and its pagination
        // object are both required.
        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            JSONArray array = result.getJSONArray(RESPONSE_ARTIST_LIST);
            int size = array.length();
            for (int index = 0; index < size; ++index) {
                artistList.addResource(createArtist(array.getJSONObject(index)));
            }
            setNextPageToken(result, artistList);
        }
        return artistList;
    }

    /**
     * The whole result object is the artist; without a result key the response carries only code
     * and message and no resource.
     */
    static Response<ArtistResource> parseArtistResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        Response<ArtistResource> response = new Response<ArtistResource>();
        setCodeMessage(obj, response);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            response.setResource(createArtist(result));
        }
        return response;
    }

    /**
     * Same flow as parseArtistListResponse, reading the artworkList array and mapping each entry
     * with createArtwork.
     */
    static ResponseList<ArtworkResource> parseArtworkListResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        ResponseList<ArtworkResource> artworkList = new ResponseList<ArtworkResource>();
        setCodeMessage(obj, artworkList);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            JSONArray array = result.getJSONArray(RESPONSE_ARTWORK_LIST);
            int size = array.length();
            for (int index = 0; index < size; ++index) {
                artworkList.addResource(createArtwork(array.getJSONObject(index)));
            }
            setNextPageToken(result, artworkList);
        }
        return artworkList;
    }

    static Response<ArtworkResource> parseArtworkResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        Response<ArtworkResource> response = new Response<ArtworkResource>();
        setCodeMessage(obj, response);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            response.setResource(createArtwork(result));
        }
        return response;
    }

    /**
     * Same flow as the other list parsers, reading collectionList; each entry must include the
     * counts that createCollection requires.
     */
    static ResponseList<CollectionResource> parseCollectionListResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        ResponseList<CollectionResource> collectionList = new ResponseList<CollectionResource>();
        setCodeMessage(obj, collectionList);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            JSONArray array = result.getJSONArray(RESPONSE_COLLECTION_LIST);
            int size = array.length();
            for (int index = 0; index < size; ++index) {
                collectionList.addResource(createCollection(array.getJSONObject(index)));
            }
            setNextPageToken(result, collectionList);
        }
        return collectionList;
    }

    static Response<CollectionResource> parseCollectionResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        Response<CollectionResource> response = new Response<CollectionResource>();
        setCodeMessage(obj, response);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            response.setResource(createCollection(result));
        }
        return response;
    }

    /**
     * Same flow as parseCollectionResponse, but maps the result with createNewCollection, which
     * needs only id and name.
     */
    static Response<CollectionResource> parseNewCollectionResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        Response<CollectionResource> response = new Response<CollectionResource>();
        setCodeMessage(obj, response);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            response.setResource(createNewCollection(result));
        }
        return response;
    }

    /**
     * Same flow as the other list parsers, reading tagList and the pagination cursor.
     */
    static ResponseList<TagResource> parseTagListResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        ResponseList<TagResource> tagList = new ResponseList<TagResource>();
        setCodeMessage(obj, tagList);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            JSONArray array = result.getJSONArray(RESPONSE_TAG_LIST);
            int size = array.length();
            for (int index = 0; index < size; ++index) {
                tagList.addResource(createTag(array.getJSONObject(index)));
            }
            setNextPageToken(result, tagList);
        }
        return tagList;
    }

    static Response<TagResource> parseTagResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        Response<TagResource> response = new Response<TagResource>();
        setCodeMessage(obj, response);

        if (obj.has(RESPONSE_RESULT)) {
            JSONObject result = obj.getJSONObject(RESPONSE_RESULT);
            response.setResource(createTag(result));
        }
        return response;
    }

    /**
     * Code and message are both mandatory at the top level. A missing one throws before any
     * resource is read, so a caller sees an exception rather than a response without a status.
     */
    private static <E extends Resource> void setCodeMessage(JSONObject obj, Response<E> res) throws JSONException {
        sCode = obj.getInt(RESPONSE_CODE);
        sMessage = obj.getString(RESPONSE_MESSAGE);
        res.setResponseResult(sCode, sMessage);
    }

    /**
     * Same steps as the Response overload, applied to a list wrapper.
     */
    private static <E extends Resource> void setCodeMessage(JSONObject obj, ResponseList<E> resList) throws JSONException {
        sCode = obj.getInt(RESPONSE_CODE);
        sMessage = obj.getString(RESPONSE_MESSAGE);
        resList.setResponseResult(sCode, sMessage);
    }

    /**
     * Reads result.pagination.after as text. The literal text null, which is also what getString
     * returns for a JSON null in Android's org.json, means there is no further page, so the token
     * is left unset. Any other value, including an empty string, is stored as the next-page token.
     */
    private static void setNextPageToken(JSONObject result, ResponseList<? extends Resource> resList) throws JSONException {
        JSONObject pagination = result.getJSONObject(RESPONSE_PAGINATION);
        String after = new String(pagination.getString(RESPONSE_AFTER));
        if (!after.equals("null")) {
            resList.setNextPageToken(after);
        }
    }
}
