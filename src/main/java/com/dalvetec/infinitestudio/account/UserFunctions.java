/*
 * Wraps each server request as an APICall whose run method builds a URL and request through
 * InfiniteStudioAPI and sends it with HttpUtil, returning the response text. callAsync gives a
 * call to an AsyncTask that runs it on the shared thread pool and then passes the text to an
 * optional APIResultHandler on the main thread. JSONResultHandler sits between the two and turns
 * that text into a JSONObject that is never null. Most calls post a form body built from their
 * constructor arguments. The two session-based calls instead send an empty body with a Basic
 * authorization header.
 */
package com.dalvetec.infinitestudio.account;

import android.os.AsyncTask;

import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioAPI;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFunctions {

    /**
     * Returns the same fixed scope string on every call; nothing here stores or changes it.
     */
    public static String getScope() {
        return "app";
    }

    /**
     * In this form the response is computed but dropped, because the task has no handler.
     * THREAD_POOL_EXECUTOR lets several calls run at once instead of queuing behind each other on
     * AsyncTask's default serial executor.
     */
    public static void callAsync(APICall call) {
        APICallTask returnTask = new APICallTask(call);
        returnTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The handler runs on the main thread after run() returns, so it may update views directly.
     */
    public static void callAsync(APICall call, APIResultHandler resultHandler) {
        APICallTask returnTask = new APICallTask(call, resultHandler);
        returnTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Carries one call and an optional handler; callAsync builds a new task each time because an
     * AsyncTask instance can execute only once.
     */
    private static class APICallTask extends AsyncTask<Void, Void, String> {

        final APICall call;
        final APIResultHandler resultHandler;

        public APICallTask(APICall call) {
            this.call = call;
            // A null handler marks the fire-and-forget case that onPostExecute checks for.
            this.resultHandler = null;
        }

        public APICallTask(APICall call, APIResultHandler resultHandler) {
            this.call = call;
            this.resultHandler = resultHandler;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a pool thread, so the blocking network request here does not hold up the UI.
            return this.call.run();
        }

        @Override
        protected void onPostExecute(String result) {
            // Without a handler the response text is discarded.
            if (resultHandler != null) {
                resultHandler.handle(result);
            }
        }
    }

    /**
     * run() performs its network request synchronously, which is why callAsync invokes it off the
     * main thread.
     */
    public abstract static class APICall {

        public abstract String run();
    }

    public interface APIResultHandler {

        void handle(String result);
    }

    /**
     * Turns raw response text into JSON so subclasses implement only the JSONObject overload;
     * handle(String) is final so that this conversion cannot be bypassed.
     */
    public static abstract class JSONResultHandler implements APIResultHandler {

        @Override
        public final void handle(String result) {
            JSONObject returnJson = null;

            // A null response skips parsing; text that is not a JSON object, such as "error" or
            // "[1,2]", throws JSONException, which is ignored here.
            if (result != null) {
                try {
                    returnJson = new JSONObject(result);
                } catch (JSONException ignored) {
                }
            }

            // Both failure cases end up as an empty object, so subclasses never receive null but
            // must treat missing keys as a failed call; for example, the text "not json" reaches
            // them as {}.
            handle(returnJson == null ? new JSONObject() : returnJson);
        }

        public abstract void handle(JSONObject result);
    }

    /**
     * Captures the four sign-up fields at construction and sends them unchanged as one POST body
     * when run() executes.
     */
    public static class RegisterUser extends APICall {

        private final String username;
        private final String emailAddress;
        private final String password;
        private final String accessScope;

        public RegisterUser(String username, String emailAddress, String password, String accessScope) {
            this.username = username;
            this.emailAddress = emailAddress;
            this.password = password;
            this.accessScope = accessScope;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getRegisterURL();
            String postData = InfiniteStudioAPI.getRegisterPostData(this.username, this.emailAddress, this.password, this.accessScope);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    /**
     * Follows the same POST pattern as RegisterUser, without a username.
     */
    public static class LoginUser extends APICall {

        private final String emailAddress;
        private final String password;
        private final String accessScope;

        public LoginUser(String emailAddress, String password, String accessScope) {
            this.emailAddress = emailAddress;
            this.password = password;
            this.accessScope = accessScope;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getLoginURL();
            String postData = InfiniteStudioAPI.getLoginPostData(this.emailAddress, this.password, this.accessScope);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    /**
     * Needs only the email address; the response text is returned as it is, for the handler to
     * read.
     */
    public static class ResetPassword extends APICall {

        private final String emailAddress;

        public ResetPassword(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getResetPasswordURL();
            String postData = InfiniteStudioAPI.getResetPasswordPostData(this.emailAddress);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    /**
     * The artwork calls below differ only in which URL and body helper they use; each one posts
     * the item id, and this one also adds the reason and message.
     */
    public static class ReportArtwork extends APICall {

        private final String reason;
        private final String message;
        private final String itemId;

        public ReportArtwork(String reason, String message, String itemId) {
            this.reason = reason;
            this.message = message;
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getReportArtworkURL();
            String postData = InfiniteStudioAPI.getReportArtworkPostData(this.reason, this.message, this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class UnreportArtwork extends APICall {

        private final String itemId;

        public UnreportArtwork(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getUnreportArtworkURL();
            String postData = InfiniteStudioAPI.getUnreportArtworkPostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class LoveArtwork extends APICall {

        private final String itemId;

        public LoveArtwork(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getLoveArtworkURL();
            String postData = InfiniteStudioAPI.getLoveArtworkPostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class DeleteArtwork extends APICall {

        private final String itemId;

        public DeleteArtwork(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getDeleteArtworkURL();
            String postData = InfiniteStudioAPI.getDeleteArtworkPostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    /**
     * Like the artwork calls, the admin calls pass only an id and use the sendRequestToHTTP
     * overload that takes no authorization argument.
     */
    public static class AdminDeleteArtwork extends APICall {

        private final String itemId;

        public AdminDeleteArtwork(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getAdminDeleteArtworkURL();
            String postData = InfiniteStudioAPI.getAdminDeleteArtworkPostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class AdminDeleteUser extends APICall {

        private final String userId;

        public AdminDeleteUser(String userId) {
            this.userId = userId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getAdminDeleteUserURL();
            String postData = InfiniteStudioAPI.getAdminDeleteUserPostData(this.userId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class AdminDeletePattern extends APICall {

        private final String itemId;

        public AdminDeletePattern(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getAdminDeletePatternURL();
            String postData = InfiniteStudioAPI.getAdminDeletePatternPostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class AdminDeletePalette extends APICall {

        private final String itemId;

        public AdminDeletePalette(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getAdminDeletePaletteURL();
            String postData = InfiniteStudioAPI.getAdminDeletePalettePostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    public static class AdminDeleteBrush extends APICall {

        private final String itemId;

        public AdminDeleteBrush(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getAdminDeleteBrushURL();
            String postData = InfiniteStudioAPI.getAdminDeleteBrushPostData(this.itemId);
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, postData);
        }
    }

    /**
     * Unlike the calls above, this call authenticates with a Basic authorization header built from
     * the session's user id and access token, and sends a GET with an empty body.
     */
    public static class CheckUserVerified extends APICall {

        private final InfiniteStudioSession session;

        public CheckUserVerified(InfiniteStudioSession session) {
            this.session = session;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getCheckUserVerifiedURL();
            // The session is read when run() executes on the pool thread, not at construction, so
            // changes made to the session between those two points are picked up.
            String authorization = HttpUtil.constructBasicAuthorization(session.getUserId(), session.getUserAccessToken());
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.GET, "", authorization);
        }
    }

    /**
     * Uses the same credentials as CheckUserVerified but sends them as a POST with an empty body.
     */
    public static class SendUserEmailVerification extends APICall {

        private final InfiniteStudioSession session;

        public SendUserEmailVerification(InfiniteStudioSession session) {
            this.session = session;
        }

        @Override
        public String run() {
            String url = InfiniteStudioAPI.getSendUserEmailVerificationURL();
            String authorization = HttpUtil.constructBasicAuthorization(session.getUserId(), session.getUserAccessToken());
            return HttpUtil.sendRequestToHTTP(url, HttpUtil.RequestMethod.POST, "", authorization);
        }
    }
}
