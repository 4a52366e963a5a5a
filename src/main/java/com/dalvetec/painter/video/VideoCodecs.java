/*
 * Reads the device's regular codec list once, when the object is built, and filters it in two
 * steps: by mime type, compared without case, then to encoders only. A VideoCodec is made for each
 * matching type of each codec, and getEncoders takes that result as its input.
 */
package com.dalvetec.painter.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's video codecs, read from the media codec list.
 */
public class VideoCodecs {

	private final MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();

	public List<VideoCodec> getCodecsForMimeType(String mimeType) {
		List<VideoCodec> codecs = new ArrayList<>();
		for (MediaCodecInfo info : codecInfos) {
			for (String type : info.getSupportedTypes()) {
				// The codec's own spelling of the type is passed on, because VideoCodec looks up
				// its capabilities with it.
				if (type.equalsIgnoreCase(mimeType)) {
					codecs.add(new VideoCodec(info, type));
				}
			}
		}
		return codecs;
	}

	public List<VideoCodec> getEncoders(List<VideoCodec> codecs) {
		List<VideoCodec> encoders = new ArrayList<>();
		for (VideoCodec codec : codecs) {
			if (codec.isEncoder) encoders.add(codec);
		}
		return encoders;
	}
}
