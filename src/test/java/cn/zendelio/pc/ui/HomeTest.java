package cn.zendelio.pc.ui;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {
    @Test
    public void authorisesAndShowsTheMachine() throws Exception {
        Index_Activity a = Robolectric.buildActivity(Index_Activity.class).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_machineCode)).getText().toString().contains("1026"));
        assertTrue(((TextView) a.findViewById(R.id.tv_phone)).getText().toString().contains("0571-88880000"));
    }
}
