package com.first.work.base.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RectangleRulerViewTest {

    private static void drag(RectangleRulerView ruler, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void draggingLeftRaisesTheValueWithinItsBounds() {
        RectangleRulerView ruler = new RectangleRulerView(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(ruler);
        ruler.setMinStartScale(30f);
        ruler.setMaxEndScale(250f);
        assertEquals(30f, ruler.getCurrentRoundScales(), 0f);

        float tick = 10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        drag(ruler, 500, 500 - 40 * tick);
        assertEquals(70f, ruler.getCurrentRoundScales(), 0f);
        drag(ruler, 100, 100 + 5 * tick);
        assertEquals(65f, ruler.getCurrentRoundScales(), 0f);

        drag(ruler, 500, 500 - 1000 * tick);
        assertEquals(250f, ruler.getCurrentRoundScales(), 0f);
        drag(ruler, 0, 1000 * tick);
        assertEquals(30f, ruler.getCurrentRoundScales(), 0f);
    }

    @Test
    public void theValueKeepsToTheStep() {
        RectangleRulerView ruler = new RectangleRulerView(RuntimeEnvironment.getApplication());
        ruler.setMinStartScale(1f);
        ruler.setMaxEndScale(33.3f);
        ruler.setScaleUnitValue(0.1f);
        ruler.setCurrentScalesIndex(6.04f);
        assertEquals(6.0f, ruler.getCurrentRoundScales(), 0f);
        ruler.setCurrentScalesIndex(40f);
        assertEquals(33.3f, ruler.getCurrentRoundScales(), 0f);
    }
}
