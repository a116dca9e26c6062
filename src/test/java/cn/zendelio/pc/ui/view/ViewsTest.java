/*
 * Checks custom views and helpers one at a time, each built from the application context or a bare
 * activity. Views are measured and laid out by hand where the check needs sizes or positions. The
 * checks cover the access-log database helper, the prefix-colouring label, the select-all edit
 * text, the icon button drawn without an icon, successive tips on an activity, and the wrapping
 * layout.
 */
package cn.zendelio.pc.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.manager.OpenDoorNewActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import utils.DBUtils;

public class ViewsTest extends AppTest {
    @Test
    public void accessLogDatabaseOpensWithItsTableAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        DBUtils log = new DBUtils(app);
        // open hands back the same helper, so callers can chain on it.
        assertSame(log, log.open());
        log.close();
        // The database file is opened read-only and apart from the helper, to show that the table
        // is on disk after close.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("AccessLogDataBase").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                     new String[]{"tb_StoreLog"})) {
            assertEquals(1, c.getCount());
        }
        assertSame(log, log.open()); // opens again after close
        log.close();
    }

    @Test
    public void requiredTextViewColoursItsPrefix() {
        Context app = RuntimeEnvironment.getApplication();
        RequiredTextView given = new RequiredTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "姓名").addAttribute(R.attr.prefix, "#")
                .addAttribute(R.attr.prefixColor, "#0000FF").build());
        assertPrefix(given, "#姓名", Color.BLUE);
        RequiredTextView plain = new RequiredTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "姓名").build());
        assertPrefix(plain, "*姓名", Color.RED);
    }

    /**
     * The one span must cover exactly the first character: in "#姓名" that is index 0 up to 1, the
     * prefix alone. A label built with no prefix attributes falls back to a red asterisk.
     */
    private static void assertPrefix(RequiredTextView v, String text, int colour) {
        Spanned s = (Spanned) v.getText();
        assertEquals(text, s.toString());
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(colour, spans[0].getForegroundColor());
        assertEquals(0, s.getSpanStart(spans[0]));
        assertEquals(1, s.getSpanEnd(spans[0]));
    }

    @Test
    public void selectAllEditTextSelectsAllOnFocus() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SelectAllEditText et = new SelectAllEditText(a);
        et.setText("12345");
        // The cursor is put mid-text first, so a selection from 0 to 5 can only come from the
        // focus handling.
        et.setSelection(2);
        // The test itself wires the view as its own focus listener.
        et.setOnFocusChangeListener(et);
        a.setContentView(et);
        assertTrue(et.requestFocus());
        assertEquals(0, et.getSelectionStart());
        assertEquals(5, et.getSelectionEnd());
    }

    @Test
    public void imageTextButtonDrawsBeforeItHasAnIcon() {
        ImageTextButton b = new ImageTextButton(RuntimeEnvironment.getApplication());
        b.setText("支付宝");
        b.measure(MeasureSpec.makeMeasureSpec(180, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
        b.layout(0, 0, 180, 80);
        // The test passes as long as measuring, layout and drawing throw nothing while no icon is
        // set.
        b.draw(new Canvas(Bitmap.createBitmap(180, 80, Bitmap.Config.ARGB_8888)));
    }

    /** BaseActivity.showTip: a later tip keeps neither the retry button nor the dismiss callback of an earlier one. */
    @Test
    public void tipDropsWhatAnEarlierTipSet() {
        OpenDoorNewActivity a = Robolectric.buildActivity(OpenDoorNewActivity.class).setup().get();
        int[] dismissed = {0};
        // The callback counts its runs, and only this first tip carries it. The final count of 1
        // means later tips never called it.
        a.showTip("释放成功", true, () -> dismissed[0]++);
        dialogWith(R.id.tv_tip_msg).dismiss();
        idle();
        // The long form, given a retry callback, shows the retry button.
        a.showTip("重试", false, false, null, true, () -> { }, null);
        assertEquals(View.VISIBLE, dialogWith(R.id.tv_tip_msg).findViewById(R.id.btn_tip_tryAgain).getVisibility());
        dialogWith(R.id.tv_tip_msg).dismiss();
        idle();
        // The short form must hide the retry button again.
        a.showTip("开门失败", false);
        assertEquals(View.GONE, dialogWith(R.id.tv_tip_msg).findViewById(R.id.btn_tip_tryAgain).getVisibility());
        dialogWith(R.id.tv_tip_msg).dismiss();
        idle();
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void warpLinearLayoutWrapsWhatDoesNotFitTheRow() {
        WarpLinearLayout row = new WarpLinearLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View child = new View(row.getContext());
            child.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
            row.addView(child);
        }
        // Three children 120 wide go in a row of 300. The first two end at 240, and the third
        // would end at 360, so it starts a new row at left 0, at least 40 down. That makes the
        // layout at least 80 high. The height is left unspecified so the layout sizes itself to
        // its rows.
        row.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 300, row.getMeasuredHeight());
        assertEquals(0, row.getChildAt(1).getTop());
        assertEquals(0, row.getChildAt(2).getLeft());
        assertTrue(row.getChildAt(2).getTop() >= 40);
        assertTrue(row.getMeasuredHeight() >= 80);
    }
}
