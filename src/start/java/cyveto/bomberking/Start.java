/*
 * Reads the whole script file before the first step, skips blank lines and lines whose trimmed
 * text starts with #, and prints each remaining trimmed line after "> " with the report of step()
 * beneath it, indented two spaces. Without the script property only open()'s report is printed
 * before close().
 */
package cyveto.bomberking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: opens the app under Robolectric and plays the script named by -Dscript, printing
 * after each step what the game and the activity show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        System.out.println(app.open());
        String script = System.getProperty("script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                System.out.println("> " + line.trim());
                System.out.println("  " + app.step(line));
            }
        }
        app.close();
    }
}
