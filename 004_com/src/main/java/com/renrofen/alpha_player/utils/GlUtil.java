/*
 * Helpers for OpenGL ES 2.0 setup: reading a shader's text from the app's assets, compiling a
 * vertex shader and a fragment shader, and linking them into a program. createProgram compiles
 * both through compileShader, attaches and links them, then deletes the shader objects, and
 * returns 0 at any compile or link failure. checkGlError runs after each attach and turns a
 * pending GL error into an exception. The GL calls act on the GL context current on the calling
 * thread.
 */
package com.renrofen.alpha_player.utils;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Opengl es 工具类
 */
public class GlUtil {

    /**
     * Throws on the first pending error it reads, so the loop body runs at most once and the op
     * label tells which call was checked.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError " + error;
            throw new RuntimeException(msg);
        }
    }

    /**
     * 从assets中获取指定文本文件的内容
     */
    public static String readAssetText(String name, Resources resources) {
        // Stays null when the asset cannot be opened or read, because the exception is printed and
        // not rethrown.
        String text=null;
        try {
            InputStream in = resources.getAssets().open(name);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch = 0;
            // Reads one byte per call and holds the whole file in memory before decoding it as
            // UTF-8.
            while ((ch = in.read()) != -1)
                bos.write(ch);
            byte[] buf = bos.toByteArray();
            bos.close();
            in.close();
            text = new String(buf, "UTF-8");
            // Turns CRLF line endings into plain newlines.
            text = text.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Creates a new program from the supplied vertex and fragment shaders.
     *
     * @return A handle to the program, or 0 on failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // Frees the already compiled vertex shader so it does not remain when the fragment
            // shader fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a failed link the program is deleted and 0 is returned, so callers have to test
            // for 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String info = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Runs on success and on failure; attached shaders are only marked for deletion and stay
        // alive as long as the program holds them.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Compiles a shader of the given type and source.
     *
     * @return A handle to the shader, or 0 on failure.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 means compilation failed; the shader is deleted so callers only need
            // to check for 0.
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
