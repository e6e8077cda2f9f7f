package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {

    /** A screen as the app's screens are made: title first, then its own layout. */
    public static class Screen extends TitleActivity {
        int rightClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Bedroom", Color.BLUE);
            setTitleBackgroundColor(Color.WHITE);
            setBackIVisible(R.drawable.arrow_left);
            TextView content = new TextView(this);
            content.setId(R.id.msg_tv);
            setContentView(content);
            setRightButtonOnClickListener(0, 0, R.drawable.setting, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    rightClicks++;
                }
            });
        }
    }

    @Test
    public void titleBarSitsAboveTheLayoutAndBackClosesTheScreen() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertTrue(AirApplication.mActivityList.contains(screen));

        TextView title = (TextView) screen.findViewById(R.id.title_bar_title);
        assertEquals("Bedroom", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        assertNotNull(screen.findViewById(R.id.msg_tv));

        View right = screen.findViewById(R.id.title_bar_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(1, screen.rightClicks);

        View back = screen.findViewById(R.id.title_bar_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());

        controller.pause().stop().destroy();
        assertFalse(AirApplication.mActivityList.contains(screen));
    }
}
