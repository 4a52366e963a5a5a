/*
 * Builds request URLs for the 500px photo API as plain strings. List builders join a shared
 * prefix, a feature, category or user name, and the sort chosen by sortType, read on each call.
 * Callers may then pass the result to appendPage or censor, which add further query parameters.
 * Search, single-photo and user-profile URLs are built separately and carry no sort.
 */
package com.dalvetec.infinitestudio.apis.fivehundredpx;

/**################################################################################################
 * Pseudo-URL builder for 500px api
 * */
public class FiveHundredPx {

    private static final String CONSUMER_KEY = "YOUR_500PX_CONSUMER_KEY";
    private static final String BASE_URL = "https://api.500px.com/v1/photos";
    /**
     * Ends in "term=" so getSearch can append the term directly. It asks for 100 results per page,
     * not the PER_PAGE value the list URLs use.
     */
    private static final String SEARCH_URL = BASE_URL+"/search/?rpp=100&consumer_key="+CONSUMER_KEY+"&term=";
    private static final int PER_PAGE = 20;

    /**
     * Built once when the class loads and carries no sort. The list getters below append
     * getSort() on each call, so the current sortType applies.
     */
    private static String IMAGE_LIST_URL = BASE_URL+"?rpp="+PER_PAGE+"&consumer_key="+CONSUMER_KEY;
    /**
     * The feature getters append a feature name here, such as "popular" or "fresh_today".
     */
    private static final String FEATURE_URL = IMAGE_LIST_URL+"&feature=";
    /**
     * The "only" parameter restricts results to one category, normally one of the CATEGORY_
     * constants.
     */
    private static final String CATEGORY_URL = IMAGE_LIST_URL+"&only=";
    private static final String USER_URL = IMAGE_LIST_URL+"&feature=user&username=";
    private static final String USER_FRIENDS_URL = IMAGE_LIST_URL+"&feature=user_friends&username=";
    private static final String USER_FAVORITES_URL = IMAGE_LIST_URL+"&feature=user_favorites&username=";

    /**
     * The profile lookup uses the users endpoint rather than photos, so it shares no prefix with
     * the list URLs.
     */
    private static final String GET_USER = "https://api.500px.com/v1/users/show?consumer_key="+CONSUMER_KEY+"&username=";

    /**
     * Index into getSort: 0 to 6 pick a sort parameter, and any other value adds no sort. It is
     * public, static and mutable, so a change affects every later list URL built.
     */
    public static int sortType = 0;//rating default
    public static final String SORT_RATING = "&sort=rating";
    public static final String SORT_CREATED = "&sort=created_at";
    public static final String SORT_VOTES = "&sort=votes_count";
    public static final String SORT_FAVORITES = "&sort=favorites_count";
    public static final String SORT_VIEWS = "&sort=times_viewed";
    public static final String SORT_TAKEN = "&sort=taken_at";
    public static final String SORT_COMMENTS = "&sort=comments_count";

    public static final String CATEGORY_ABSTRACT = "Abstract";
    public static final String CATEGORY_ANIMALS = "Animals";
    public static final String CATEGORY_BLACK_AND_WHITE = "Black and White";
    public static final String CATEGORY_CELEBRITIES = "Celebrities";
    public static final String CATEGORY_CITY_AND_ARCHITECTURE = "City and Architecture";
    public static final String CATEGORY_COMMERCIAL = "Commercial";
    public static final String CATEGORY_CONCERT = "Concert";
    public static final String CATEGORY_FAMILY = "Family";
    public static final String CATEGORY_FASHION = "Fashion";
    public static final String CATEGORY_FILM = "Film";
    public static final String CATEGORY_FINE_ART = "Fine Art";
    public static final String CATEGORY_FOOD = "Food";
    public static final String CATEGORY_JOURNALISM = "Journalism";
    public static final String CATEGORY_LANDSCAPES = "Landscapes";
    public static final String CATEGORY_MACRO = "Macro";
    public static final String CATEGORY_NATURE = "Nature";
    public static final String CATEGORY_NUDE = "Nude";
    public static final String CATEGORY_PEOPLE = "People";
    public static final String CATEGORY_PERFORMING_ARTS = "Performing Arts";
    public static final String CATEGORY_SPORT = "Sport";
    public static final String CATEGORY_STILL_LIFE = "Still Life";
    public static final String CATEGORY_STREET = "Street";
    public static final String CATEGORY_TRANSPORTATION = "Transportation";
    public static final String CATEGORY_TRAVEL = "Travel";
    public static final String CATEGORY_UNDERWATER = "Underwater";
    public static final String CATEGORY_URBAN = "Urban Exploration";
    public static final String CATEGORY_WEDDING = "Wedding";

    /**
     * Adds the page parameter with no range check, so it should wrap a finished URL:
     * appendPage(getPopular(), 2) ends in "&feature=popular&sort=rating&page=2".
     */
    public static String appendPage(String url, int page){
        return url+"&page="+page;
    }

    /**
     * Works on any builder's output because each already holds a "?", so "&exclude=Nude" joins as
     * another parameter.
     */
    public static String censor(String url){
        return url+"&exclude="+CATEGORY_NUDE;
    }

    /**
     * The category is inserted exactly as passed.
     */
    public static String getCategory(String category){
        return CATEGORY_URL+category+getSort();
    }

    public static String getEditors(){
        return FEATURE_URL+"editors"+getSort();
    }

    /**
     * Chooses image_size 3 when large is true, otherwise 2.
     */
    public static String getExtendedPhoto(String id, boolean large){
        String imageSize = large ? "3" : "2";
        return BASE_URL+"/"+id+"?image_size="+imageSize+"&consumer_key="+CONSUMER_KEY;
    }

    public static String getPopular(){
        return FEATURE_URL+"popular"+getSort();
    }

    /**
     * Normalizes the term before appending it: "  Red Car " becomes "red+car". Only spaces are
     * replaced, and a null term throws a NullPointerException at trim().
     */
    public static String getSearch(String term){
        return SEARCH_URL+term.trim().toLowerCase().replace(" ", "+");
    }

    /**
     * Maps sortType to its parameter string; an unknown value returns "" so the URL stays valid
     * but unsorted.
     */
    public static String getSort(){
        switch(sortType){
            case 0:return SORT_RATING;
            case 1:return SORT_CREATED;
            case 2:return SORT_VOTES;
            case 3:return SORT_FAVORITES;
            case 4:return SORT_VIEWS;
            case 5:return SORT_TAKEN;
            case 6:return SORT_COMMENTS;
            default:return "";
        }
    }

    public static String getToday(){
        return FEATURE_URL+"fresh_today"+getSort();
    }

    public static String getUpcoming(){
        return FEATURE_URL+"upcoming"+getSort();
    }

    /**
     * The user name is appended unchanged, followed by the current sort.
     */
    public static String getUser(String user){
        return USER_URL+user+getSort();
    }

    public static String getUserFavorites(String user){
        return USER_FAVORITES_URL+user+getSort();
    }

    public static String getUserFriends(String user){
        return USER_FRIENDS_URL+user+getSort();
    }

    /**
     * Returns the profile URL with no sort or page parameters.
     */
    public static String getUserProfile(String user){
        return GET_USER+user;
    }

    public static String getWeek(){
        return FEATURE_URL+"fresh_week"+getSort();
    }

    public static String getYesterday(){
        return FEATURE_URL+"fresh_yesterday"+getSort();
    }

}
