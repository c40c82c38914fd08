// Stands in for the phone's GL device under Robolectric: libGDX asks with IntBuffers where
// Robolectric's ShadowGLES20 answers int[] only; shaders and programs always compile and link.
package cyveto.bomberking.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Device extends ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Every pname reads back GL_TRUE, including log-length and type queries that a real driver
        // answers with other values.
        params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static String glGetString(int name) {
        // Gives the same string for every name, unlike a real driver's vendor, renderer or version
        // text.
        return "";
    }
}
