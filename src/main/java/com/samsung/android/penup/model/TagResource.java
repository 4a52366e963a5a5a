/*
 * Holds one tag's id, name and artwork count as a mutable bean, with getId returning the tag id
 * for the Resource interface.
 */
package com.samsung.android.penup.model;

public final class TagResource implements Resource {
    private String mTagId;
    private String mName;
    private int mArtworkCount = 0;


    /**
     * Object.clone copies the two Strings and the int, so the copy is independent of the original.
     * A CloneNotSupportedException yields a printed message and a null result.
     */
    public TagResource clone() {
        TagResource tagResource = null;
        try {
            tagResource = (TagResource) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("Cannot clone this object");
        }

        return tagResource;
    }

    public int getArtworkCount() {
        return this.mArtworkCount;
    }

    @Override
    public String getId() {
        return this.mTagId;
    }

    public String getName() {
        return this.mName;
    }

    public void setArtworkCount(int count) {
        this.mArtworkCount = count;
    }

    public void setId(String tagId) {
        this.mTagId = tagId;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
