/*
 * Draws I420 video frames with OpenGL ES 2.0. build compiles and links the two shaders and looks
 * up their attribute and uniform handles. drawFrame uploads the three planes into textures it
 * creates on the first frame. render binds those textures to units 0 to 2 and draws the quad as a
 * four-vertex triangle strip. The program, handles, textures and vertex buffers are fields shared
 * by these calls, so render draws nothing until build has linked, and it shows only what the last
 * drawFrame uploaded.
 */
package com.zenvonix.cblib.mirror.v21.gui;

import android.opengl.GLES20;

import com.zenvonix.cblib.mirror.v21.util.CBLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL ES 2.0 program that draws one I420 frame: the Y, U and V planes go into three luminance
 * textures and a fragment shader turns them into RGB on a quad. Must be used on the GL thread.
 */
public class GLProgram {

    /**
     * Quad that fills the whole view (x, y pairs, triangle strip).
     */
    public static final float[] DEFAULT_VERTICES = {-1, -1, 1, -1, -1, 1, 1, 1,};

    /**
     * Paired vertex by vertex with DEFAULT_VERTICES; t is 1 at the bottom and 0 at the top, so the
     * first row of the frame appears at the top of the view.
     */
    private static final float[] TEXTURE_COORDS = {0, 1, 1, 1, 0, 0, 1, 0,};

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "  gl_Position = vPosition;\n" +
            "  tc = a_texCoord;\n" +
            "}\n";

    /**
     * Full-range BT.601 conversion: U and V are centred by subtracting 0.5, so chroma bytes of 128
     * (0.5) add nothing and the pixel is a grey of level y.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "  float y = texture2D(tex_y, tc).r;\n" +
            "  float u = texture2D(tex_u, tc).r - 0.5;\n" +
            "  float v = texture2D(tex_v, tc).r - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";

    /**
     * 0 means not built or link failed; isBuilt and render both test this.
     */
    private int program;
    private int positionHandle;
    private int coordHandle;
    /**
     * Index 0 is Y, 1 is U and 2 is V, the same index as the texture unit each plane uses.
     */
    private final int[] samplerHandles = new int[3];
    private final int[] textures = new int[3];
    /**
     * Not final because setVertices swaps in a new buffer.
     */
    private FloatBuffer vertexBuffer = toBuffer(DEFAULT_VERTICES);
    private final FloatBuffer coordBuffer = toBuffer(TEXTURE_COORDS);

    public boolean isBuilt() {
        return program != 0;
    }

    public void build() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted and reset to 0, so isBuilt stays false and
        // render returns at once.
        if (status[0] != GLES20.GL_TRUE) {
            CBLog.logInfo("GLProgram", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        samplerHandles[0] = GLES20.glGetUniformLocation(program, "tex_y");
        samplerHandles[1] = GLES20.glGetUniformLocation(program, "tex_u");
        samplerHandles[2] = GLES20.glGetUniformLocation(program, "tex_v");
    }

    /**
     * Takes effect at the next render; the values are copied into a new direct buffer, so later
     * changes to the array are not seen.
     */
    public void setVertices(float[] vertices) {
        vertexBuffer = toBuffer(vertices);
    }

    /**
     * Uploads the three planes of a width x height I420 frame.
     */
    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        // Texture names are generated once, on the first frame, and reused for every later one.
        if (textures[0] == 0) {
            GLES20.glGenTextures(3, textures, 0);
        }
        upload(0, y, width, height);
        // Chroma planes are half the width and half the height of luma: a 640 x 480 frame uploads
        // Y as 640 x 480 and U and V as 320 x 240 each; odd sizes round down.
        upload(1, u, width / 2, height / 2);
        upload(2, v, width / 2, height / 2);
    }

    /**
     * Draws the uploaded frame on the quad.
     */
    public void render() {
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        // Stride 8 bytes is two floats per vertex, matching the x, y pairs in the buffers.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        // Plane i goes to texture unit i and its sampler uniform is set to i, so the shader reads
        // Y, U and V from the right units.
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(samplerHandles[i], i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    private void upload(int index, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // Alignment 1 because plane rows are tightly packed; with GL's default of 4 a width such
        // as 318 would be read as if padded, skewing the image.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // The whole texture is specified again every frame, so a change of frame size between
        // frames needs nothing extra.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        // Linear filtering with edge clamping and no mipmaps, which GL ES 2.0 requires for
        // textures whose sizes are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Compile status is not read here; a shader that fails to compile shows up as a link failure
     * in build.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Direct buffer in native order so GL can read the floats; position goes back to 0 so reading
     * starts at the first value.
     */
    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
