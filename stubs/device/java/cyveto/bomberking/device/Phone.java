// Stands in for the phone's GL device under Robolectric: no GLSurfaceView gets a surface there, so
// this plays the GL thread - one surface change (the game's create() and resize()), then about
// 60 frames a second (queued runnables, input, render(), pause/resume/destroy hand-offs).
package cyveto.bomberking.device;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowMediaPlayer;

public final class Phone {
    private static volatile Thread thread;
    private static volatile boolean running;
    private static volatile Throwable failure;

    private Phone() {}

    /** Starts the GL thread for the activity's game view; call once the activity is created. */
    public static synchronized void start(AndroidApplication app, int width, int height) {
        stop();
        failure = null;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        AndroidGL20 gl20 = new AndroidGL20();
        graphics.setGL20(gl20);
        Gdx.gl = Gdx.gl20 = gl20;
        // Every GL10 call returns zero, false or null and draws nothing, unlike a real GL context.
        final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, (proxy, method, args) -> defaultValue(method.getReturnType()));
        running = true;
        thread = new Thread(() -> {
            try {
                // onSurfaceCreated is never called here, whereas GLSurfaceView calls it before the
                // first onSurfaceChanged.
                graphics.onSurfaceChanged(gl10, width, height);
                while (running) {
                    // Frames are paced by sleeping toward 60 a second, not by the display's
                    // refresh.
                    long next = System.nanoTime() + 16_666_667L;
                    graphics.onDrawFrame(gl10);
                    long wait = next - System.nanoTime();
                    if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (Throwable t) {
                failure = t;
                t.printStackTrace();
            }
        }, "GL thread");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the GL thread and waits for its last frame to end. */
    public static synchronized void stop() {
        running = false;
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** What a frame threw (the GL thread ends then), or null. */
    public static Throwable failure() {
        return failure;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return '\0';
        return null;
    }
}
