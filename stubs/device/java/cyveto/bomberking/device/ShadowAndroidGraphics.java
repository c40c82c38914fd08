// Stands in for the phone's GL device under Robolectric: there is no EGL to probe, so libGDX's
// OpenGL ES 2.0 check answers yes.
package cyveto.bomberking.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
