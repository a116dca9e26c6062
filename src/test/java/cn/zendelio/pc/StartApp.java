/*
 * Builds the home activity with its machine session cleared, waits until the inventory rows and
 * the machine code show, then prints every visible non-empty text and writes a PNG of the window.
 * It uses the same set-up as the tests through AppTest. The landscape 1024×768 mdpi configuration
 * fixes the screen size, and native graphics give the drawing real pixels.
 */
package cn.zendelio.pc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.zendelio.pc.ui.Index_Activity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app in its host against the stand-ins, from the launcher
 * screen to the loaded home screen, prints what it shows and saves a screenshot. Its name keeps
 * it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        // Must run before the activity is built, so the screen makes its own authorisation request
        // instead of finding a session already set.
        forgetMachine();
        Index_Activity home = Robolectric.buildActivity(Index_Activity.class).setup().get();
        ViewGroup counts = home.findViewById(R.id.ll_index_inventory);
        // Both conditions depend on server answers, so the looper is polled until the counts have
        // rows and the machine code text is not empty.
        waitFor(() -> counts.getChildCount() > 0 && !text(home.findViewById(R.id.tv_machineCode)).isEmpty());
        View root = home.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collect(root, shown);
        System.out.println("Home screen:\n" + shown);
        // The bitmap takes the decor view's laid-out size, so it covers the whole window, status
        // areas included.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run.
        File png = new File("target/screenshots/home.png");
        // Creates the folder on the first run; the stream below would fail without it.
        png.getParentFile().mkdirs();
        // try-with-resources closes the file even if compress throws.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The home screen authorises the machine itself: start from an unknown session. */
    private static void forgetMachine() {
        utils.Constant.MachineCode = null;
        utils.Constant.MachineGuid = null;
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden or GONE view skips its whole subtree, so text inside hidden groups is never
        // printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; each printed line is indented by two spaces.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(text(v)).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
