/*
 * Drives HiGLRender through HiGLView, with a GL10 proxy that records glViewport's arguments and
 * ignores every other call. start() runs the surface callbacks on a 640x320 surface and writes one
 * 16x8 frame; frames(n) writes a frame and draws n times. State is read through the renderer's
 * visible fields and getters, and its private angle fields through reflection. Each case of a
 * looping test calls setUp() itself for a fresh view and renderer.
 */
package com.velrevia.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.velrevia.coder.HiFisheye;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric's GL thread never gets a surface, so the tests call the renderer's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HiGLRenderTest {
    /**
     * Frame size in pixels; the surface is 40 times each side, 640x320.
     */
    private static final int W = 16, H = 8;
    /**
     * Values passed as setShowScreenMode's first argument.
     */
    private static final int CIRCLE = 0, CYLINDER = 1, SIDE = 2, CARTOON = 3, NEWSIDE = 4;
    private static final float E = 1e-4f;

    private HiGLView view;
    private HiGLRender render;
    private Object[] viewport;
    /**
     * Only glViewport's four arguments are kept; the proxy returns null for every call.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glViewport")) {
                    viewport = args;
                }
                return null;
            });

    @Before
    public void setUp() {
        view = new HiGLView(RuntimeEnvironment.getApplication());
        render = view.getRender();
    }

    private static byte[] frame() {
        // A planar frame of 16 * 8 * 3 / 2 = 192 bytes: 128 Y bytes of 1, then 32 bytes of 2 up to
        // 160, then 32 bytes of 3.
        byte[] data = new byte[W * H * 3 / 2];
        Arrays.fill(data, 0, W * H, (byte) 1);
        Arrays.fill(data, W * H, W * H * 5 / 4, (byte) 2);
        Arrays.fill(data, W * H * 5 / 4, data.length, (byte) 3);
        return data;
    }

    private void start() {
        render.onSurfaceCreated(gl, null);
        render.onSurfaceChanged(gl, W * 40, H * 40);
        view.writeSample(frame(), W, H);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            view.writeSample(frame(), W, H);
            render.onDrawFrame(gl);
        }
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private float angle(String name) throws Exception {
        // The cast unboxes the field's value as a Float.
        return (Float) field(render, name);
    }

    /** Draws until the tap-to-zoom move has ended. */
    private void settle() {
        // At most 200 draws; the assertion fails if the move has not ended by then.
        for (int i = 0; i < 200 && render.bToMoveThePoint; i++) {
            frames(1);
        }
        assertFalse(render.bToMoveThePoint);
    }

    @Test
    public void flatVideoTakesThePlanesOfAFrameAndDraws() {
        start();
        frames(1);
        assertEquals(W, render.mWidth);
        // The last Y byte being 1 shows that the whole 128-byte Y plane was copied.
        assertEquals(1, render.mYByteBuffer.get(W * H - 1));
        // The plane right after Y goes to the V buffer, the last one to the U buffer.
        assertEquals(2, render.mVByteBuffer.get(0));
        // Index W * H / 4 - 1 = 31 is the last byte of the U buffer.
        assertEquals(3, render.mUByteBuffer.get(W * H / 4 - 1));
        // The draw sets the viewport to the whole surface.
        assertArrayEquals(new Object[] {0, 0, W * 40, H * 40}, viewport);
    }

    @Test
    public void zeroSizeFrameKeepsThePreviousOne() {
        start();
        ByteBuffer y = render.mYByteBuffer;
        // A zero width or a zero height both return 0 and leave the buffer, the width and its
        // contents as they were.
        assertEquals(0, view.writeSample(new byte[0], 0, H));
        assertEquals(0, view.writeSample(new byte[0], W, 0));
        assertSame(y, render.mYByteBuffer);
        assertEquals(W, render.mWidth);
        assertEquals(1, y.get(0));
    }

    @Test
    public void lensTypeIsSetOnlyInFisheyeModeAndDecidesTheSideViewZoom() {
        // Set before fisheye mode, this lens type has no effect seen here: a side view zoom step
        // leaves lager at 0, while type 4 set in fisheye mode makes one step 0.01.
        render.setFlensType(2);
        render.setViewType(1);
        render.setShowScreenMode(SIDE, 1);
        render.setZoom(true);
        assertEquals(0f, render.getFishLager(), 0f);
        render.setFlensType(4);
        render.setZoom(true);
        assertEquals(0.01f, render.getFishLager(), E);

        HiFisheye before = render.fisheye;
        // This builds a new fisheye object; after a further zoom step lager still reads 0.01.
        render.setViewType_EXT(1, 0);
        assertNotSame(before, render.fisheye);
        render.setZoom(true);
        assertEquals(0.01f, render.getFishLager(), E);
    }

    @Test
    public void circleInfoReachesTheMeshWhenTheFrameSizeChanges() throws Exception {
        render.setViewType(1);
        // Set before start, so the first mesh is centred at (0.25, 0.75), read from the first
        // texture vertex.
        render.SetCirInfo(0.25f, 0.75f, 0.125f);
        start();
        FloatBuffer texture = (FloatBuffer) field(render.fisheye, "texture");
        assertEquals(0.25f, texture.get(0), E);
        assertEquals(0.75f, texture.get(1), E);

        render.SetCirInfo(0.5f, 0f, 0f);
        frames(1);
        // One more frame of the same size keeps the old mesh.
        assertEquals(0.25f, ((FloatBuffer) field(render.fisheye, "texture")).get(0), E);
        render.onSurfaceChanged(gl, W, H);
        frames(1);
        texture = (FloatBuffer) field(render.fisheye, "texture");
        // After onSurfaceChanged and a frame the mesh uses centre x 0.5, while a zero ciry keeps
        // the earlier 0.75 rather than HiFisheye's 0.5 default.
        assertEquals(0.5f, texture.get(0), E);
        assertEquals(0.75f, texture.get(1), E);
    }

    @Test
    public void everyModeAndLayoutDrawsFromItsStartPose() throws Exception {
        // mode, views, lager and tilt after the first frame
        float[][] cases = {
            {CIRCLE, 0, 0f, -61f}, {CIRCLE, 1, 0f, 0f}, {CIRCLE, 4, 36.5f, -55f},
            {CYLINDER, 0, 0.305f, -33.85f}, {CYLINDER, 1, 0.59f, 0f}, {CYLINDER, 2, -0.36f, 0f},
            {SIDE, 0, 1.9f, 0f}, {SIDE, 1, 0.26f, 0f},
            {CARTOON, 0, -0.01f, 3f}, {CARTOON, 1, 0.01f, -3f},
            {NEWSIDE, 0, 0f, -61f}, {NEWSIDE, 1, 0f, 0f}, {NEWSIDE, 4, 16f, -55f},
        };
        for (float[] c : cases) {
            // @Before runs once per test method, so each case rebuilds the view and renderer
            // itself.
            setUp();
            render.setViewType(1);
            render.setScreenSize(720, 1280);
            render.setShowScreenMode((int) c[0], (int) c[1]);
            start();
            frames(1);
            String name = "mode " + (int) c[0] + " views " + (int) c[1];
            assertEquals(name, c[2], render.getFishLager(), E);
            assertEquals(name, c[3], angle("angleX"), E);
        }
    }

    /** Gives each uniform name a location of its own and keeps the last glUniform1f value. */
    @Implements(GLES20.class)
    public static class UniformShadow extends ShadowGLES20 {
        /**
         * Locations are list index + 1, so 0 is never handed out; values keeps the last float set
         * at each location.
         */
        static final List<String> names = new ArrayList<>();
        static final Map<Integer, Float> values = new HashMap<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            if (!names.contains(name)) {
                names.add(name);
            }
            return names.indexOf(name) + 1;
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            values.put(location, x);
        }

        static Float value(String name) {
            return values.get(names.indexOf(name) + 1);
        }
    }

    @Test
    @Config(shadows = UniformShadow.class)
    public void cylinderViewsOpenedFirstSetTheirSingleStripUniform() {
        // cylinder 0 draws with ShowMode 0, which scales y by CircleFour; cylinder 1 by CylinderTwo.
        String[] uniforms = {"CircleFour", "CylinderTwo"};
        for (int screen = 0; screen < 2; screen++) {
            setUp();
            // Only the values are cleared, so the names keep the same locations in both cases.
            UniformShadow.values.clear();
            render.setViewType_EXT(1, 0);
            render.setScreenSize(360, 640);
            render.setShowScreenMode(CYLINDER, screen);
            start();
            frames(1);
            // value returns null for a uniform never set, which fails against 1.
            assertEquals(uniforms[screen], Float.valueOf(1f), UniformShadow.value(uniforms[screen]));
        }
    }

    @Test
    public void gesturesTurnAndZoomTheView() throws Exception {
        render.setViewType(1);
        render.setShowScreenMode(CIRCLE, 1);
        start();
        render.setZoom(true);
        render.setZoom(true);
        render.setZoom(true);
        render.setZoom(false);
        // Three steps in and one out leave 0.02, one step being 0.01 here.
        assertEquals(0.02f, render.getFishLager(), E);
        render.setSlide(0);
        render.setCruise(true);
        render.setSlide(2);
        // With cruise on, this slide leaves bNeedRot false.
        assertFalse(render.bNeedRot);
        render.setSlide(3, 1);
        render.setSlide(3, 1);
        render.setSlide(2, 1);
        frames(1);
        assertEquals(0.375f, angle("angleX"), E);
        assertEquals(-1f, angle("angleZ"), E);
        // After these slides and one frame, quarter view 1 reads 91 degrees.
        assertEquals(91f, render.angleZ_Four[1], E);

        // Zoomed all the way out, the single bowl recentres its tilt.
        render.setZoom(false);
        render.setZoom(false);
        render.setZoom(false);
        frames(1);
        // Three more steps out from 0.02 stop at 0, not below.
        assertEquals(0f, render.getFishLager(), 0f);
        assertEquals(0f, angle("angleX"), 0f);
    }

    @Test
    public void cruiseTurnsEachQuarterViewBySpeed() {
        render.setViewType(1);
        render.setShowScreenMode(CIRCLE, 4);
        start();
        render.setCruise(true);
        frames(1);
        // The first cruising frame turns quarter view 0 by -0.3.
        assertEquals(-0.3f, render.angleZ_Four[0], E);
        render.setCruise(true, 20);
        frames(1);
        // At speed 20 the next frame turns it by another -1.0.
        assertEquals(-1.3f, render.angleZ_Four[0], E);
        render.setCruise(true, 13);
        frames(1);
        // At speed 13 the step is -0.3 again.
        assertEquals(-1.6f, render.angleZ_Four[0], E);
        render.setCruise(false, 0);
        frames(1);
        // setCruise(false, 0) still turns it by -0.3 on the next frame.
        assertEquals(-1.9f, render.angleZ_Four[0], E);
        render.setCruise(false);
        frames(1);
        // setCruise(false) stops the turning: view 0 stays at -1.9, and view 1, 90 degrees
        // further, at 88.1.
        assertEquals(-1.9f, render.angleZ_Four[0], E);
        assertEquals(88.1f, render.angleZ_Four[1], E);
    }

    @Test
    public void tapZoomsIntoASectorAndBack() throws Exception {
        render.setViewType(1);
        render.setShowScreenMode(CIRCLE, 1);
        start();
        // A tap on sector 2 starts the zoom move and sets bZoomTheArea.
        render.setPosition(true, 2);
        assertTrue(render.bZoomTheArea);
        settle();
        // Once the move ends the bowl is zoomed to 3 and turned toward the sector.
        assertEquals(3f, render.getFishLager(), 0f);
        assertEquals(-51.3f, angle("angleX"), E);
        assertEquals(-112.5f, angle("angleZ"), E);

        // Tapping back moves lager and both angles back to 0.
        render.setPosition(false, 2);
        settle();
        assertEquals(0f, render.getFishLager(), 0f);
        assertEquals(0f, angle("angleX"), 0f);
        assertEquals(0f, angle("angleZ"), E);
    }

    @Test
    public void sideViewTapZoomsTowardACellOnALandscapeScreen() throws Exception {
        render.setViewType(1);
        render.setFlensType(2);
        render.setScreenSize(W * 40, H * 40);
        render.setShowScreenMode(SIDE, 1);
        start();
        render.setPosition(true, 2);
        // A fixed 250 draws lets the move finish before the zoom and both angles are read.
        frames(250);
        assertEquals(16.7f, render.getFishLager(), E);
        assertEquals(-18f, angle("angleY"), E);
        assertEquals(-24.2f, angle("angleX"), E);

        render.setPosition(false, 2);
        frames(250);
        assertEquals(0f, render.getFishLager(), 0f);
        assertEquals(0f, angle("angleY"), 0f);
    }

    @Test
    public void newSideWindowTiltsTowardSectorOne() throws Exception {
        render.setViewType(1);
        render.setShowScreenMode(NEWSIDE, 1);
        start();
        render.setPosition(true, 1);
        // Twenty draws bring the tilt to -24.2 and angleY to -40 toward sector 1.
        frames(20);
        assertEquals(-24.2f, angle("angleX"), E);
        assertEquals(-40f, angle("angleY"), E);
    }

    @Test
    public void sizesSetTheViewportsAndTheScreenShape() {
        render.setViewType(1);
        render.setScreenSize(600, 600);
        render.setShowScreenMode(CIRCLE, 1);
        start();
        render.setMatrix(1, 2, 30, 40);
        frames(1);
        // setMatrix's viewport is used by the next draw.
        assertArrayEquals(new Object[] {1, 2, 30, 40}, viewport);
        render.onSurfaceChanged(gl, 50, 60);
        // onSurfaceChanged keeps the x and y set by setMatrix and takes the new width and height.
        assertArrayEquals(new Object[] {1, 2, 50, 60}, viewport);

        // A square screen zooms a tapped bowl further in than the 3 of other shapes.
        render.setPosition(true, 0);
        settle();
        assertEquals(8f, render.getFishLager(), 0f);
    }

    @Test
    public void clearingPausesDrawingUntilTheNextFrame() {
        start();
        ByteBuffer y = render.mYByteBuffer;
        render.cleanWithRGB(1f, 0f, 0f);
        // Clearing sets the width to 0, and the next draw sets no viewport.
        assertEquals(0, render.mWidth);
        viewport = null;
        render.onDrawFrame(gl);
        assertNull(viewport);
        frames(1);
        // The next frame allocates a new Y buffer and restores the width.
        assertNotSame(y, render.mYByteBuffer);
        assertEquals(W, render.mWidth);
    }
}
