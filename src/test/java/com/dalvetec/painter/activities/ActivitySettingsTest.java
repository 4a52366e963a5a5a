package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    @Test
    public void aSettingChangedInSettingsIsAppliedInTheEditorWhenSettingsReturns() throws Exception {
        // The device has an H.264 encoder, which the timelapse section sizes its videos for.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("encoder.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        assertTrue(Camera.rotate);

        main.findViewById(R.id.options_button).performClick();
        StartProgram.settle(main);
        main.findViewById(R.id.settings_button).performClick();
        StartProgram.settle(main);
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySettings.class.getName(), opened.intent.getComponent().getClassName());

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, opened.intent).setup().get();
        ((LabeledToggleLayout) settings.findViewById(R.id.rotate_canvas_toggle)).setChecked(false);
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        Shadows.shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        StartProgram.settle(main);

        assertFalse(Camera.rotate);
    }
}
