package com.Spark.Skillz;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsThePlans() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Buy 1 Day", ((TextView) activity.findViewById(R.id.tv_1)).getText().toString());
        assertEquals(" Code ", ((TextView) activity.findViewById(R.id.tv_uc)).getText().toString());
    }
}
