/*
 * Holds one collection's id, name, artwork count and follower count as a mutable bean. Counts
 * start at 0 and setters store values unchecked. getId returns the collection id for Resource, and
 * clone makes a field-by-field copy.
 */
package com.samsung.android.penup.model;

public final class CollectionResource implements Resource {
    private String mCollectionId;
    private String mName;
    private int mArtworkCount = 0;
    private int mFollowerCount = 0;

    /**
     * If super.clone throws CloneNotSupportedException, a message is printed and null is returned.
     * Otherwise the copy shares only immutable Strings with the original.
     */
    public CollectionResource clone() {
        CollectionResource collectionResource = null;
        try {
            collectionResource = (CollectionResource) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return collectionResource;
    }

    public int getArtworkCount() {
        return this.mArtworkCount;
    }

    public int getFollowerCount() {
        return this.mFollowerCount;
    }

    @Override
    public String getId() {
        return this.mCollectionId;
    }

    public String getName() {
        return this.mName;
    }

    public void setArtworkCount(int artworkCount) {
        this.mArtworkCount = artworkCount;
    }

    public void setFollowerCount(int followerCount) {
        this.mFollowerCount = followerCount;
    }

    public void setId(String collectionId) {
        this.mCollectionId = collectionId;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
