/*
 * Sends the SDK's HTTP requests and returns each reply body as a string: a JSON POST that creates
 * a collection, a GET that fetches a resource, and a multipart POST that uploads a local image
 * file with its JSON metadata. Each package-level entry point opens a connection through one of
 * three create...Connection helpers, which all set 30-second timeouts, a JSON Accept header, a
 * fixed User-Agent and the Key-Hash header. The entry point then writes the body, if any, reads
 * the reply through readStream and disconnects in a finally block. The output stream must be
 * closed before readStream runs, because reading the status code completes the request. The
 * Key-Hash value is expected to come from getKeyHash, which digests the app's signing certificate.
 */
package com.samsung.android.penup.internal.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.model.ArtworkResource;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class RequestUtil {
    private static final int HTTP_STATUS_OK = 200;

    /**
     * Both timeouts are in seconds and are multiplied by 1000 where they are used, because
     * setConnectTimeout and setReadTimeout take milliseconds; 30 gives 30000 ms.
     */
    private static final int CONNECTION_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;

    private static final String CHARSET_UTF_8 = "UTF-8";

    private static final String HEADER_ACCEPT_KEY = "Accept";
    private static final String HEADER_ACCEPT_VALUE = "application/json";
    private static final String HEADER_CONTENT_TYPE_KEY = "Content-Type";
    private static final String HEADER_CONTENT_TYPE_VALUE_JSON = "application/json; charset=utf-8";
    /**
     * The boundary is appended to this value in the multipart Content-Type header, so the header
     * and every delimiter written into the body use the same token.
     */
    private static final String HEADER_CONTENT_TYPE_VALUE_MULTIPART = "multipart/form-data; boundary=";
    private static final String HEADER_USER_AGENT_KEY = "User-Agent";
    private static final String HEADER_USER_AGENT_VALUE = "PEN.UP_Android_SDK_1.0.0";

    private static final String HEADER_KEY_HASH = "Key-Hash";

    private static final String DELIMETER_TWO_HYPHENS = "--";
    private static final String DELIMETER_CRLF = "\r\n";
    /**
     * A part starts with "--" + boundary + CRLF, and the body ends with "--" + boundary + "--" +
     * CRLF. Changing this value changes the header and the body together, so they stay in step.
     */
    private static final String DELIMETER_BOUNDARY = "----WebKitFormBoundaryE19zNvXGzXaLvS5C";

    private static final String PAYLOAD_CONTENT_DISPOSITION = "Content-Disposition: form-data; name=";
    private static final String PAYLOAD_FIELD_FILE = "\"file\"";
    private static final String PAYLOAD_FILENAME = "; filename =";
    private static final String PAYLOAD_CONTENT_TYPE = "Content-Type: ";
    private static final String PAYLOAD_FIELD_JSON = "\"json\"";

    private static final String JSON_COLLECTION_ID = "collectionId";
    private static final String JSON_COLLECTION_NAME = "collectionName";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_TITLE = "title";
    private static final String JSON_TAG_NAME = "tagName";
    private static final String JSON_IS_DOWNLOADABLE = "isDownloadable";

    /**
     * A whitespace-separated word that starts with this marker counts as a tag in
     * parseDescription.
     */
    private static final String HASH_TAG = "#";
    private static final String COMMA = ",";

    private RequestUtil() {
    }

    /**
     * Posts {"collectionName": collectionName} as the body and returns whatever readStream reads,
     * so a non-200 reply still comes back as text (the error body) instead of an exception. The
     * connection is opened before the try, so a failure while opening it propagates without a
     * disconnect call.
     */
    static String addCollection(String url, String collectionName, String keyHash) throws JSONException,
            SocketTimeoutException, IOException {
        HttpURLConnection connection = createPostRequestConnection(url, keyHash);

        try {
            writeStreamForCollection(connection, collectionName);

            return readStream(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Unlike the POST helpers, this does not call connect(); the connection opens implicitly when
     * readStream calls getResponseCode. The JSON Content-Type header is set here even though no
     * body is written.
     */
    private static HttpURLConnection createGetRequestConnection(String urlStr, String keyHash) throws IOException, SocketTimeoutException {
        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        connection.setReadTimeout(READ_TIMEOUT * 1000);

        connection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        connection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        connection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_JSON);
        connection.setRequestProperty(HEADER_KEY_HASH, keyHash);

        connection.setRequestMethod(HttpMethod.GET.name());

        return connection;
    }

    /**
     * Builds the artwork metadata sent in the "json" multipart field. For example, the description
     * "Sunset #sky #red" produces tagName "sky,red" next to collectionId, title, description and
     * isDownloadable.
     */
    private static String createJsonStringForArtwork(ArtworkResource artwork) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_COLLECTION_ID, artwork.getCollectionId());
        json.put(JSON_TITLE, artwork.getTitle());
        json.put(JSON_DESCRIPTION, artwork.getDescription());

        // tagName is added only when the description holds at least one hashtag word, because
        // parseDescription returns null otherwise.
        String tagName = parseDescription(artwork.getDescription());
        if (tagName != null) {
            json.put(JSON_TAG_NAME, tagName);
        }
        json.put(JSON_IS_DOWNLOADABLE, artwork.getDownloadable());

        return json.toString();
    }

    /**
     * Same header setup as the JSON POST, except that Content-Type declares multipart/form-data
     * with the shared boundary. setDoOutput(true) is what lets writeStreamForArtwork call
     * getOutputStream on this connection.
     */
    private static HttpURLConnection createMultipartPostRequestConnection(String urlStr, String keyHash)
            throws IOException, SocketTimeoutException {
        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        connection.setReadTimeout(READ_TIMEOUT * 1000);

        connection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        connection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        connection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_MULTIPART + DELIMETER_BOUNDARY);
        connection.setRequestProperty(HEADER_KEY_HASH, keyHash);

        connection.setRequestMethod(HttpMethod.POST.name());

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // Connects before returning, so the caller gets a live connection that it only needs to
        // write to.
        connection.connect();

        return connection;
    }

    /**
     * Used by addCollection. It has to be a POST with doOutput enabled, because
     * writeStreamForCollection writes a JSON body to it.
     */
    private static HttpURLConnection createPostRequestConnection(String urlStr, String keyHash) throws IOException,
            SocketTimeoutException {
        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        connection.setReadTimeout(READ_TIMEOUT * 1000);

        connection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        connection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        connection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_JSON);
        connection.setRequestProperty(HEADER_KEY_HASH, keyHash);

        connection.setRequestMethod(HttpMethod.POST.name());

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        connection.connect();

        return connection;
    }

    // Base64 of the SHA digest of the app's signing certificate; the last signature wins.
    static String getKeyHash(Context context) {
        // Stays null if the package lookup fails or no signatures are listed; with several
        // signatures, each iteration overwrites the value.
        String keyHash = null;

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // A fresh digest is created for each signature, so each hash covers exactly one
                // certificate's bytes and none are mixed together.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                keyHash = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT), "UTF-8");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return keyHash;
    }

    /**
     * Fetches a resource with a GET and returns the body; as with the POSTs, a non-200 status
     * yields the error body and not an exception.
     */
    static String getResource(String url, String keyHash)
            throws SocketTimeoutException, IOException {
        HttpURLConnection connection = null;
        connection = createGetRequestConnection(url, keyHash);

        try {
            return readStream(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Collects the hashtag words of a description, without their "#", into a comma-separated
     * string. For example, "Hi #cat  #dog! ok" splits on whitespace runs into "Hi", "#cat",
     * "#dog!", "ok", which gives "cat,dog!".
     */
    private static String parseDescription(String description) {
        String[] splitedArray = description.split("\\s+");
        StringBuilder sb = new StringBuilder();

        for (String s : splitedArray) {
            if (s.startsWith(HASH_TAG)) {
                sb.append(s.substring(1)).append(COMMA);
            }
        }

        // Drops the trailing comma left by the loop; returning null when nothing matched lets the
        // caller leave tagName out of the JSON entirely.
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Reads the whole reply body as UTF-8 text. Only status 200 reads the normal input stream;
     * every other status, including other 2xx codes, reads the error stream.
     */
    private static String readStream(HttpURLConnection connection) throws SocketTimeoutException, IOException {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        try {
            int responseCode = connection.getResponseCode();

            if (responseCode == HTTP_STATUS_OK) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            // getErrorStream can return null when the server sent no error body; in that case the
            // result is the empty string.
            if (inputStream == null) {
                return stringBuilder.toString();
            }

            inputStreamReader = new InputStreamReader(inputStream, CHARSET_UTF_8);
            reader = new BufferedReader(inputStreamReader);

            // readLine strips line terminators and the lines are appended with no separator, so a
            // multi-line body comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }

            if (inputStream != null) {
                inputStream.close();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The Uri's path is opened as a local file, so only file-path Uris work here. The multipart
     * connection is already connected before the body is written.
     */
    static String uploadArtwork(String urlStr, ArtworkResource artworkResource, Uri uri, String keyHash) throws JSONException,
            SocketTimeoutException, IOException {
        HttpURLConnection connection = createMultipartPostRequestConnection(urlStr, keyHash);

        try {
            writeStreamForArtwork(connection, artworkResource, uri);

            return readStream(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes one multipart part named "file": a boundary line, the Content-Disposition with the
     * file name, the Content-Type, a blank line, the raw bytes and a closing CRLF.
     */
    private static void writeFileField(DataOutputStream outputStream, String fileName, String mimeType, FileInputStream fileInputStream)
            throws SocketTimeoutException, IOException {
        int bytesAvailable;
        int maxBufferSize = 1024;
        int bufferSize;
        byte[] buffer;
        int bytesRead;

        outputStream.writeBytes(DELIMETER_TWO_HYPHENS + DELIMETER_BOUNDARY + DELIMETER_CRLF);
        outputStream.writeBytes(PAYLOAD_CONTENT_DISPOSITION + PAYLOAD_FIELD_FILE + PAYLOAD_FILENAME
                + "\"" + fileName + "\"" + DELIMETER_CRLF);
        outputStream.writeBytes(PAYLOAD_CONTENT_TYPE + mimeType + DELIMETER_CRLF);
        outputStream.writeBytes(DELIMETER_CRLF);

        // The chunk size is the smaller of available() and 1024. While available() reports the
        // bytes left, a 2500-byte file is sent as 1024, 1024 and 452 bytes. Once it reports 0, the
        // read asks for 0 bytes, returns 0 and the loop ends.
        bytesAvailable = fileInputStream.available();
        bufferSize = Math.min(bytesAvailable, maxBufferSize);
        buffer = new byte[bufferSize];
        bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bytesRead);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }

        // This CRLF ends the file data, so the next boundary line starts on a line of its own.
        outputStream.writeBytes(DELIMETER_CRLF);
    }

    /**
     * Writes the part named "json" without its own Content-Type header. The JSON goes out as UTF-8
     * bytes because DataOutputStream.writeBytes keeps only the low byte of each char and would
     * corrupt non-ASCII titles or descriptions.
     */
    private static void writeFormField(DataOutputStream outputStream, String jsonStr) throws SocketTimeoutException, IOException {
        outputStream.writeBytes(DELIMETER_TWO_HYPHENS + DELIMETER_BOUNDARY + DELIMETER_CRLF);
        outputStream.writeBytes(PAYLOAD_CONTENT_DISPOSITION + PAYLOAD_FIELD_JSON);
        outputStream.writeBytes(DELIMETER_CRLF);
        outputStream.writeBytes(DELIMETER_CRLF);

        outputStream.write(jsonStr.getBytes(CHARSET_UTF_8));

        outputStream.writeBytes(DELIMETER_CRLF);
    }

    /**
     * Body order: the file part, then the JSON part, then the closing boundary with its trailing
     * "--". The file is opened before the output stream, so a missing file fails before anything
     * is written to the connection.
     */
    private static void writeStreamForArtwork(HttpURLConnection connection, ArtworkResource artworkResource, Uri uri)
            throws JSONException, SocketTimeoutException, IOException {
        DataOutputStream outputStream = null;
        FileInputStream fileInputStream = null;

        try {
            String url = uri.getPath();
            File file = new File(url);
            fileInputStream = new FileInputStream(file);
            outputStream = new DataOutputStream(connection.getOutputStream());

            // The MIME type is looked up from the path's extension, for example
            // "/sdcard/a/pic.png" gives "png", which maps to "image/png". Unknown or missing
            // extensions fall back to application/octet-stream.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }

            writeFileField(outputStream, file.getName(), mimeType, fileInputStream);

            String jsonStr = createJsonStringForArtwork(artworkResource);
            writeFormField(outputStream, jsonStr);

            outputStream.writeBytes(DELIMETER_TWO_HYPHENS + DELIMETER_BOUNDARY + DELIMETER_TWO_HYPHENS + DELIMETER_CRLF);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }

            // Flushing and closing here, even after an error, finishes the request body before
            // uploadArtwork calls readStream.
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
    }

    /**
     * Writes the body {"collectionName": "..."} as UTF-8 bytes and closes the stream so the
     * request is complete before the reply is read.
     */
    private static void writeStreamForCollection(HttpURLConnection connection, String collectionName)
            throws JSONException, SocketTimeoutException,
            IOException {
        DataOutputStream outputStream = null;

        try {
            outputStream = new DataOutputStream(connection.getOutputStream());

            JSONObject json = new JSONObject();
            json.put(JSON_COLLECTION_NAME, collectionName);
            String jsonString = json.toString();

            outputStream.write(jsonString.getBytes(CHARSET_UTF_8));
        } finally {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
    }
}
