/*
 * Holds one artwork's data as a mutable bean: ids for the artwork, its artist, its collection and
 * the original work, text fields, image URLs, a favorite count, an image ratio and a nullable
 * downloadable flag. setTitle and setDescription pass the value to Validator.checkLength with a
 * cap before storing it. setLongTitle and setLongDescription write the same two fields with no
 * check, so each field has two write paths. clone returns a field-by-field copy, and getId returns
 * the artwork id for the Resource interface.
 */
package com.samsung.android.penup.model;

import com.samsung.android.penup.internal.Validator;

public final class ArtworkResource implements Resource {
    /**
     * setTitle and setDescription pass these caps to Validator.checkLength, while setLongTitle and
     * setLongDescription ignore them.
     */
    private static final int MAX_TITLE_LENGTH = 45;
    private static final int MAX_DESCRIPTION_LENGTH = 500;
    private String mArtworkId;
    private String mArtistId;
    private String mCollectionId;
    private String mTitle;
    private String mDescription;
    private int mFavoriteCount = 0;
    private double mImageRatio = 0;
    private String mImageUrl;
    private String mLargeThumbnailImageUrl;
    private String mArtistName;
    private String mThumbnailImageUrl;
    /**
     * Boxed Boolean, so it stays null until setDownloadable is called. getDownloadable then
     * returns null, and unboxing that result into a boolean throws NullPointerException.
     */
    private Boolean mIsDownloadable;
    private String mOriginalArtistId;
    private String mOriginalArtworkId;

    /**
     * Follows the same pattern as the other resource types. Object.clone copies each field, and
     * all of them are Strings, primitives or a Boolean, none of which can be mutated. If
     * CloneNotSupportedException is thrown, a message is printed and null is returned.
     */
    public ArtworkResource clone() {
        ArtworkResource artworkResource = null;
        try {
            artworkResource = (ArtworkResource) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return artworkResource;
    }

    public String getArtistId() {
        return this.mArtistId;
    }

    public String getArtistName() {
        return this.mArtistName;
    }

    public String getCollectionId() {
        return this.mCollectionId;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public Boolean getDownloadable() {
        return this.mIsDownloadable;
    }

    public String getOriginalArtistId() {
        return this.mOriginalArtistId;
    }

    public String getOriginalArtworkId() {
        return this.mOriginalArtworkId;
    }

    public int getFavoriteCount() {
        return this.mFavoriteCount;
    }

    @Override
    public String getId() {
        return this.mArtworkId;
    }

    public double getImageRatio() {
        return this.mImageRatio;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public String getLargeThumbnailImageUrl() {
        return this.mLargeThumbnailImageUrl;
    }

    public String getThumbnailImageUrl() {
        return this.mThumbnailImageUrl;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setArtistId(String artistId) {
        this.mArtistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.mArtistName = artistName;
    }

    public void setCollectionId(String collectionId) {
        this.mCollectionId = collectionId;
    }

    public void setDescription(String description) {
        // The check runs before the assignment, so if checkLength throws, mDescription keeps its
        // previous value.
        Validator.checkLength(description, MAX_DESCRIPTION_LENGTH, "description");
        this.mDescription = description;
    }

    public void setDownloadable(Boolean downloadable) {
        this.mIsDownloadable = downloadable;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.mFavoriteCount = favoriteCount;
    }

    public void setId(String artworkId) {
        this.mArtworkId = artworkId;
    }

    public void setImageRatio(double imageRatio) {
        this.mImageRatio = imageRatio;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setLargeThumbnailImageUrl(String largeThumbnailImageUrl) {
        this.mLargeThumbnailImageUrl = largeThumbnailImageUrl;
    }

    /**
     * Sets the description of the artwork without checking its length.
     *
     * @param description the long description of the artwork
     */
    public void setLongDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Sets the title of the artwork without checking its length.
     *
     * @param title the long title of the artwork
     */
    public void setLongTitle(String title) {
        this.mTitle = title;
    }

    public void setOriginalArtistId(String originalArtistId) {
        this.mOriginalArtistId = originalArtistId;
    }

    public void setOriginalArtworkId(String originalArtworkId) {
        this.mOriginalArtworkId = originalArtworkId;
    }

    public void setThumbnailImageUrl(String imageSmallUrl) {
        this.mThumbnailImageUrl = imageSmallUrl;
    }

    public void setTitle(String title) {
        // Uses the same check-then-assign order as setDescription, with the cap of 45. A title
        // that must go past that cap has to be stored through setLongTitle.
        Validator.checkLength(title, MAX_TITLE_LENGTH, "title");
        this.mTitle = title;
    }
}
