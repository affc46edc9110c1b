package com.dorrelix.moring.youime.grety.ggao.ads;

import com.dorrelix.moring.youime.grety.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void setup() {
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("DBG setup done " + android.os.SystemClock.uptimeMillis());
    }
}
