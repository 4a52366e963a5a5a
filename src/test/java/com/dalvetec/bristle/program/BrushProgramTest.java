package com.dalvetec.bristle.program;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvetec.bristle.GLInfo;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.brushes.pencils.Castell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BrushProgramTest {

    /** A pencil that hands out the program it builds. */
    static class Pencil extends Castell {
        GLProgram build() {
            return getProgram(false);
        }
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Camera.w = 2048;
        Camera.h = 2048;
        ProgramManager.init(context);
    }

    @Test
    public void aPresetsSectionsAreJoinedIntoItsShaders() {
        Pencil pencil = new Pencil();
        pencil.loadDefaultSettings();

        // Without point sprites the head is a textured quad.
        ConstructableProgram program = (ConstructableProgram) pencil.build();
        assertSame(ProgramManager.brushProgram, program);
        String fragment = program.fragmentShader;
        assertTrue(fragment.startsWith("#version 100\nprecision highp float;\n"));
        // The pencil's round head, with its soft edge.
        assertTrue(fragment.contains("headAndColor = u_Color * smoothstep(0.0, 0.5, .5 - m);"));
        // The colour section comes last and is the only one to write the fragment.
        assertTrue(fragment.replaceAll("\\s+", " ").trim().endsWith("gl_FragColor = headAndColor; }"));
        assertFalse(fragment.contains("u_ImpastoTexture"));
        assertHandsOnVaryings(program.vertexShader, fragment);

        // Where the GPU draws point sprites large enough, each dab is one point.
        GLInfo.pointSpriteEnabled = true;
        GLInfo.maxPointSize = 256;
        Camera.screen_w = 2048;
        Camera.screen_h = 2048;
        pencil.headSettings.hasImpasto = true;
        program = (ConstructableProgram) pencil.build();
        fragment = program.fragmentShader;
        assertTrue(fragment.contains("headAndColor = v_Color * smoothstep(0.0, 0.5, .5 - m);"));
        assertTrue(program.vertexShader.contains("gl_PointSize = a_Size;"));
        assertHandsOnVaryings(program.vertexShader, fragment);
        assertTrue(fragment.contains("uniform sampler2D u_ImpastoTexture;"));
        assertTrue(fragment.indexOf("texture2D(u_ImpastoTexture, texCoordinate)") < fragment.indexOf("gl_FragColor"));
    }

    /** The vertex shader, from the raw resources, declares every varying the fragment reads. */
    private static void assertHandsOnVaryings(String vertex, String fragment) {
        assertFalse(varyings(fragment).isEmpty());
        assertTrue(varyings(vertex).containsAll(varyings(fragment)));
    }

    private static Set<String> varyings(String shader) {
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile("varying\\s+\\w+\\s+(\\w+)\\s*;").matcher(shader);
        while (m.find()) names.add(m.group(1));
        return names;
    }
}
