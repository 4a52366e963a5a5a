package com.dalvetec.painter;

import com.dalvetec.painter.video.Dimensions;
import com.dalvetec.painter.video.VideoCodec;
import com.dalvetec.painter.video.VideoCodecs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the size and the encoder of a project's timelapse video.
 */
public class PlaybackManager {

	private static final String MIME_TYPE = "video/avc";

	/**
	 * The canvas size scaled so that its longer side is quality pixels, each side rounded to an
	 * even number as video encoders need. 2000 x 1000 at 1080 gives 1080 x 540.
	 */
	public Dimensions getDimensionsFor(int width, int height, float quality) {
		float scale = quality / Math.max(width, height);
		return new Dimensions(
				Math.max(2, Math.round(width * scale / 2f) * 2),
				Math.max(2, Math.round(height * scale / 2f) * 2));
	}

	/**
	 * The device's encoders for the timelapse video, the one that keeps most of width x height
	 * first, hardware encoders ahead of software ones that keep as much.
	 */
	public List<VideoCodec> getBestCodecsFor(int width, int height) {
		VideoCodecs videoCodecs = new VideoCodecs();
		List<VideoCodec> encoders = new ArrayList<>(videoCodecs.getEncoders(videoCodecs.getCodecsForMimeType(MIME_TYPE)));
		Collections.sort(encoders, (a, b) -> {
			float fitA = Math.min(1f, a.getFitDimensions(width, height).getFitScale(width, height));
			float fitB = Math.min(1f, b.getFitDimensions(width, height).getFitScale(width, height));
			if (fitA != fitB) return Float.compare(fitB, fitA);
			return Boolean.compare(b.isHardwareAccelerated, a.isHardwareAccelerated);
		});
		return encoders;
	}
}
