/*
 * Checks HiFisheye's meshes and matrices with no GL calls: InitLib's bowl, cylinder and texture
 * coordinates at chosen vertices against the equidistant lens, the default circle, the order of
 * the final matrix and the push/pop stack. Each test gets a fresh HiFisheye whose three matrices
 * start at the identity.
 */
package com.velrevia.coder;

import static com.velrevia.coder.HiFisheye.RINGS;
import static com.velrevia.coder.HiFisheye.SEGMENTS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiFisheyeTest {
    /**
     * Tolerance for float trigonometry results.
     */
    private static final float E = 1e-5f;
    private final HiFisheye fisheye = new HiFisheye(RuntimeEnvironment.getApplication());

    /** The vertex at the start of a ring (RINGS: the rim) and a segment. */
    private static float[] at(FloatBuffer buffer, int ring, int segment) {
        // Each ring-segment cell emits 6 vertices with corners
        // {0,0},{1,0},{0,1},{0,1},{1,0},{1,1}, so a cell's vertex 0 sits at its ring start and
        // segment start. The rim has no cell of its own, so it is read from the last ring's vertex
        // 1, corner {1,0}, whose part is (RINGS - 1 + 1) / RINGS = 1. Example: ring 32, segment 16
        // gives (31 * 64 + 16) * 6 + 1 = 12001.
        int vertex = (Math.min(ring, RINGS - 1) * SEGMENTS + segment) * 6 + (ring == RINGS ? 1 : 0);
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) {
            // Absolute get reads 4 floats per vertex and leaves the buffer's position at 0.
            values[i] = buffer.get(vertex * 4 + i);
        }
        return values;
    }

    @Test
    public void bowlSamplesTheConfiguredCircleAsAnEquidistantLens() {
        // 400x200 frame, centre (0.25, 0.5), radius 0.2 of the width: 80 pixels.
        fisheye.InitLib(0, 400, 200, 0.25f, 0.5f, 0.2f);
        // The centre vertex has part 0, so the bowl point is the pole and the texture point is the
        // circle's centre.
        assertArrayEquals(new float[] {0, 0, -1, 1}, at(fisheye.circlePosition, 0, 0), E);
        assertArrayEquals(new float[] {0.25f, 0.5f, 0, 1}, at(fisheye.texture, 0, 0), E);
        // radiusX = 80 / 400 = 0.2 and radiusY = 80 / 200 = 0.4, so the rim at azimuth 0 samples u
        // = 0.25 + 0.2 = 0.45.
        assertArrayEquals(new float[] {1, 0, 0, 1}, at(fisheye.circlePosition, RINGS, 0), E);
        assertArrayEquals(new float[] {0.45f, 0.5f, 0, 1}, at(fisheye.texture, RINGS, 0), E);
        // Segment 16 of 64 is azimuth pi/2: cos 0 and sin 1 put the bowl at (0, 1, 0) and the
        // texture at v = 0.5 + 0.4 = 0.9.
        assertArrayEquals(new float[] {0, 1, 0, 1}, at(fisheye.circlePosition, RINGS, SEGMENTS / 4), E);
        assertArrayEquals(new float[] {0.25f, 0.9f, 0, 1}, at(fisheye.texture, RINGS, SEGMENTS / 4), E);
        // Half way to the rim in the image is 45 degrees from the axis.
        float half = (float) Math.sqrt(0.5);
        // Ring 16 has part 0.5, polar angle pi/4, and texture u = 0.25 + 0.2 * 0.5 = 0.35.
        assertArrayEquals(new float[] {half, 0, -half, 1}, at(fisheye.circlePosition, RINGS / 2, 0), E);
        assertArrayEquals(new float[] {0.35f, 0.5f, 0, 1}, at(fisheye.texture, RINGS / 2, 0), E);
    }

    @Test
    public void defaultCircleIsCentredAndFillsTheShorterSide() {
        // All zeros give centre (0.5, 0.5) and radius min(400, 200) / 2 = 100 pixels, so radiusX =
        // 0.25 and radiusY = 0.5: rim u = 0.75 and v = 1.
        fisheye.InitLib(0, 400, 200, 0, 0, 0);
        assertArrayEquals(new float[] {0.5f, 0.5f, 0, 1}, at(fisheye.texture, 0, 0), E);
        assertArrayEquals(new float[] {0.75f, 0.5f, 0, 1}, at(fisheye.texture, RINGS, 0), E);
        assertArrayEquals(new float[] {0.5f, 1f, 0, 1}, at(fisheye.texture, RINGS, SEGMENTS / 4), E);
    }

    @Test
    public void cylinderHeightIsTheDistanceFromTheCentreAndItsAngleTheAzimuth() {
        // A 200x200 frame gives radius 100 and radiusX = radiusY = 0.5; at ring 16, segment 0 the
        // cylinder point is (sin 0, 0.5, cos 0) and u = 0.5 + 0.5 * 0.5 = 0.75.
        fisheye.InitLib(0, 200, 200, 0, 0, 0);
        assertArrayEquals(new float[] {0, 0.5f, 1, 1}, at(fisheye.cylinderPosition, RINGS / 2, 0), E);
        assertArrayEquals(new float[] {0.75f, 0.5f, 0, 1}, at(fisheye.texture, RINGS / 2, 0), E);
        // At the rim, segment 16 (sin 1, cos 0), the cylinder point is (1, 1, 0) and the texture
        // point is the circle's bottom edge.
        assertArrayEquals(new float[] {1, 1, 0, 1}, at(fisheye.cylinderPosition, RINGS, SEGMENTS / 4), E);
        assertArrayEquals(new float[] {0.5f, 1f, 0, 1}, at(fisheye.texture, RINGS, SEGMENTS / 4), E);
    }

    @Test
    public void finalMatrixIsProjectionTimesViewTimesModel() {
        fisheye.setCamera(0f, 0f, 2.0f, 0, 0, 0f, 0, 1f, 0);
        fisheye.frustum(-1, 1, -1, 1, 1, 30);
        fisheye.translate(0, 0, -1);
        fisheye.scale(2, 2, 2);
        float[] point = new float[4];
        // (1, 0, 0) is scaled to x 2, moved to z -1, seen 3 away and projected to x 2/3.
        Matrix.multiplyMV(point, 0, fisheye.getFinalMatrix(), 0, new float[] {1, 0, 0, 1}, 0);
        assertEquals(2f / 3f, point[0] / point[3], E);
        // The frustum sets w to minus the eye-space z; the point sits at z -3 in eye space, so w
        // is 3 and x is 2 * near / (right - left) * 2 = 2.
        assertEquals(3f, point[3], E);
    }

    @Test
    public void popMatrixRestoresThePushedModelMatrix() {
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // pushMatrix stores a copy, so the translate below leaves the pushed identity unchanged.
        fisheye.pushMatrix();
        fisheye.translate(1, 2, 3);
        float[] moved = fisheye.getMatrix().clone();
        fisheye.pushMatrix();
        fisheye.rotate(90, 0, 0, 1);
        assertFalse(Arrays.equals(moved, fisheye.getMatrix()));
        // The stack is last in, first out: the first pop restores the translated matrix, the
        // second the identity.
        fisheye.popMatrix();
        assertArrayEquals(moved, fisheye.getMatrix(), 0f);
        fisheye.popMatrix();
        assertArrayEquals(identity, fisheye.getMatrix(), 0f);
    }
}
