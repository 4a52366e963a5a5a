package com.dalvetec.infinitestudio.image;

/**
 * An image found online or on the device: where the full image and its thumbnail are, and its
 * vector form when it has one. Two beans of the same image are equal.
 */
public class ImageBean {

	private String imageUrl;
	private String thumbUrl;
	private boolean local;
	public String vectorURL;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageBean)) return false;
		ImageBean other = (ImageBean) o;
		return imageUrl == null ? other.imageUrl == null && thumbUrl != null && thumbUrl.equals(other.thumbUrl) : imageUrl.equals(other.imageUrl);
	}

	@Override
	public int hashCode() {
		return imageUrl != null ? imageUrl.hashCode() : thumbUrl != null ? thumbUrl.hashCode() : 0;
	}
}
