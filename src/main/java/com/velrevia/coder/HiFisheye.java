package com.velrevia.coder;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;

/**
 * Matrices and meshes for HiGLRender's fisheye views. The model matrix starts as the identity and
 * is changed by translate, rotate and scale; setCamera sets the view matrix and frustum the
 * projection.
 */
public class HiFisheye {
    /** Rings from the centre of the image to its rim, and segments around it, of both meshes. */
    static final int RINGS = 32;
    static final int SEGMENTS = 64;

    private final float[] viewMatrix = new float[16];
    private final float[] projectMatrix = new float[16];
    private final float[] currMatrix = new float[16];
    private final ArrayDeque<float[]> stack = new ArrayDeque<float[]>();

    /**
     * 4 floats a vertex for the position and 4 for the texture coordinate, which both meshes
     * share; null before InitLib.
     */
    FloatBuffer circlePosition;
    FloatBuffer cylinderPosition;
    FloatBuffer texture;
    int vertexCount;

    public HiFisheye(Context context) {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectMatrix, 0);
        Matrix.setIdentityM(currMatrix, 0);
    }

    public void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
            float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void frustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectMatrix, 0, left, right, bottom, top, near, far);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(currMatrix, 0, x, y, z);
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(currMatrix, 0, x, y, z);
    }

    public void pushMatrix() {
        stack.push(currMatrix.clone());
    }

    public void popMatrix() {
        System.arraycopy(stack.pop(), 0, currMatrix, 0, 16);
    }

    public float[] getMatrix() {
        return currMatrix;
    }

    /** projection x view x model */
    public float[] getFinalMatrix() {
        float[] viewModel = new float[16];
        float[] result = new float[16];
        Matrix.multiplyMM(viewModel, 0, viewMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(result, 0, projectMatrix, 0, viewModel, 0);
        return result;
    }

    /**
     * Builds the bowl and the cylinder; makes no GL call. cirx and ciry are the circle's centre as
     * fractions of the frame's width and height, cirr its radius as a fraction of the width; each
     * left at 0 means a circle centred in the frame that fills its shorter side. The lens is taken
     * as equidistant: the distance from the circle's centre grows with the angle from the axis.
     */
    public void InitLib(int lensType, int frameWidth, int frameHeight, float cirx, float ciry, float cirr) {
        float centerX = cirx > 0 ? cirx : 0.5f;
        float centerY = ciry > 0 ? ciry : 0.5f;
        float radius = cirr > 0 ? cirr * frameWidth : Math.min(frameWidth, frameHeight) / 2.0f;
        float radiusX = radius / frameWidth;
        float radiusY = radius / frameHeight;

        vertexCount = RINGS * SEGMENTS * 6;
        circlePosition = allocate();
        cylinderPosition = allocate();
        texture = allocate();
        int[][] corners = {{0, 0}, {1, 0}, {0, 1}, {0, 1}, {1, 0}, {1, 1}};
        for (int ring = 0; ring < RINGS; ring++) {
            for (int segment = 0; segment < SEGMENTS; segment++) {
                for (int[] corner : corners) {
                    // part: 0 at the image centre, 1 on its rim; azimuth: the angle around it.
                    float part = (float) (ring + corner[0]) / RINGS;
                    double azimuth = 2 * Math.PI * (segment + corner[1]) / SEGMENTS;
                    float cos = (float) Math.cos(azimuth);
                    float sin = (float) Math.sin(azimuth);
                    double polar = part * Math.PI / 2;
                    float across = (float) Math.sin(polar);
                    // The bowl: the pole at z = -1 is the image centre, the rim at z = 0.
                    circlePosition.put(new float[] {across * cos, across * sin, (float) -Math.cos(polar), 1});
                    // The cylinder about the y axis: its height is the part of the radius.
                    cylinderPosition.put(new float[] {sin, part, cos, 1});
                    // The mesh's x and y follow the frame's columns and rows: v grows downward.
                    texture.put(new float[] {centerX + radiusX * part * cos, centerY + radiusY * part * sin, 0, 1});
                }
            }
        }
        circlePosition.position(0);
        cylinderPosition.position(0);
        texture.position(0);
    }

    private FloatBuffer allocate() {
        return ByteBuffer.allocateDirect(vertexCount * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void ShowCircle(int positionSlot, int texSlot) {
        show(circlePosition, positionSlot, texSlot);
    }

    public void ShowCylinder(int positionSlot, int texSlot) {
        show(cylinderPosition, positionSlot, texSlot);
    }

    private void show(FloatBuffer position, int positionSlot, int texSlot) {
        if (position == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(positionSlot);
        GLES20.glVertexAttribPointer(positionSlot, 4, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glEnableVertexAttribArray(texSlot);
        GLES20.glVertexAttribPointer(texSlot, 4, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionSlot);
        GLES20.glDisableVertexAttribArray(texSlot);
    }
}
