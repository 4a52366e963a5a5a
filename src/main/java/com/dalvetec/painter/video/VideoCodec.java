package com.dalvetec.painter.video;

import android.media.MediaCodecInfo;
import android.util.Range;

/**
 * One video codec of the device for one mime type, with the sizes, frame rates and bit rates it
 * takes.
 */
public class VideoCodec {

	public final String name;
	public final String mimeType;
	public final boolean isEncoder;
	public final boolean isHardwareAccelerated;
	public final Range<Integer> supportedWidth;
	public final Range<Integer> supportedHeight;
	public final Range<Integer> supportedFrameRate;
	public final Range<Integer> supportedBitrate;
	public final int widthAlignment;
	public final int heightAlignment;

	public VideoCodec(MediaCodecInfo info, String mimeType) {
		MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(mimeType).getVideoCapabilities();
		this.name = info.getName();
		this.mimeType = mimeType;
		this.isEncoder = info.isEncoder();
		this.isHardwareAccelerated = info.isHardwareAccelerated();
		this.supportedWidth = video.getSupportedWidths();
		this.supportedHeight = video.getSupportedHeights();
		this.supportedFrameRate = video.getSupportedFrameRates();
		this.supportedBitrate = video.getBitrateRange();
		this.widthAlignment = video.getWidthAlignment();
		this.heightAlignment = video.getHeightAlignment();
	}

	/**
	 * width x height scaled down, keeping its aspect, until it fits the largest size this codec
	 * takes, then rounded down to the codec's alignment. A size that fits is kept as it is, less
	 * the alignment.
	 */
	public Dimensions getFitDimensions(int width, int height) {
		float scale = Math.min(1f, Math.min(
				supportedWidth.getUpper() / (float) width,
				supportedHeight.getUpper() / (float) height));
		int fitWidth = (int) (width * scale);
		int fitHeight = (int) (height * scale);
		fitWidth -= fitWidth % widthAlignment;
		fitHeight -= fitHeight % heightAlignment;
		return new Dimensions(
				Math.max(fitWidth, supportedWidth.getLower()),
				Math.max(fitHeight, supportedHeight.getLower()));
	}
}
