/*
 * Writes a line through LogCat and finds it in today's file. It then plants files dated 29 and 30
 * days back, plus one of another name, and runs the clean-up once. Only today's file and the
 * 29-day file must remain.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zendelio.pc.AppTest;
import com.blankj.utilcode.util.FileIOUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;

/** The day's log file and its clean-up (J8). */
public class UtilsTest extends AppTest {
    @Test
    public void j8_logCatWritesTheDaysFileAndOnlyThirtyDaysAreKept() {
        LogCat.e("J8 log line");
        File today = log(0);
        assertTrue(FileIOUtils.readFile2String(today).contains("E/LogCat: J8 log line"));
        File kept = log(-29), old = log(-30), other = new File(Constant.LogFilePath, "other.txt");
        for (File f : new File[]{kept, old, other}) FileIOUtils.writeFileFromString(f, "x");
        // run is called directly, not start, so the clean-up finishes on this thread before the
        // checks.
        new DeleteLogThread().run();
        assertTrue(FileIOUtils.readFile2String(today).contains("J8 log line"));
        assertEquals("x", FileIOUtils.readFile2String(kept));
        assertFalse(old.exists());
        assertFalse(other.exists());
    }

    private static File log(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The name must match the one LogCat writes: a util_ prefix, the date with underscores,
        // then the package.
        return new File(Constant.LogFilePath + "util_" + new SimpleDateFormat("yyyy_MM_dd").format(c.getTime()) + "_cn.zendelio.pc.txt");
    }
}
