/*
 * Holds one artist's profile data as a mutable bean with an id, name, description, image URL and
 * six int counters, each read and written through plain getter/setter pairs with no checks. getId
 * satisfies the Resource interface by returning the artist id, and clone gives a field-by-field
 * copy.
 */
package com.samsung.android.penup.model;

public final class ArtistResource implements Resource {
    private String mArtistId;
    private String mName;
    private String mDescription;
    private int mFavoritedCount;
    private int mFollowingCount;
    private int mFollowerCount;
    private int mRepostedCount;
    private int mPostCount;
    private int mRepostCount;
    private String mImageUrl;


    /**
     * Overrides Object.clone with a public, covariant signature. Object.clone copies each field,
     * and since every field is a String or int, the copy shares no mutable state with the
     * original. If super.clone throws CloneNotSupportedException, the message is printed and null
     * is returned, so callers must check the result.
     */
    public ArtistResource clone() {
        ArtistResource artistResource = null;
        try {
            artistResource = (ArtistResource) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return artistResource;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public int getFavoritedCount() {
        return this.mFavoritedCount;
    }

    public int getFollowerCount() {
        return this.mFollowerCount;
    }

    public int getFollowingCount() {
        return this.mFollowingCount;
    }

    /**
     * Returns the id stored by setId, or null until that setter has been called.
     */
    @Override
    public String getId() {
        return this.mArtistId;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public String getName() {
        return this.mName;
    }

    public int getPostCount() {
        return this.mPostCount;
    }

    public int getRepostCount() {
        return this.mRepostCount;
    }

    public int getRepostedCount() {
        return this.mRepostedCount;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * This setter and the other count setters store values exactly as given, with no range check,
     * so negative counts pass through unchanged.
     */
    public void setFavoritedCount(int favoritedCount) {
        this.mFavoritedCount = favoritedCount;
    }

    public void setFollowerCount(int followerCount) {
        this.mFollowerCount = followerCount;
    }

    public void setFollowingCount(int followingCount) {
        this.mFollowingCount = followingCount;
    }

    public void setId(String artistId) {
        this.mArtistId = artistId;
    }

    public void setImageUrl(String imageSmallUrl) {
        this.mImageUrl = imageSmallUrl;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPostCount(int postCount) {
        this.mPostCount = postCount;
    }

    public void setRepostCount(int repostCount) {
        this.mRepostCount = repostCount;
    }

    public void setRepostedCount(int repostedCount) {
        this.mRepostedCount = repostedCount;
    }
}
