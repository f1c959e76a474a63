/*
 * Starts the Invoker activity under Robolectric and checks that its layout holds exactly one
 * AdViewLayout banner of full width, that the ad area is set to the top, and that a generic
 * callback was logged.
 */
package com.selrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InvokerTest {
    @Test
    public void showsBannerInLayoutAndGetsCallback() {
        Invoker invoker = Robolectric.buildActivity(Invoker.class).setup().get();
        LinearLayout layout = invoker.findViewById(com.openfeint.api.R.id.of_transparent);
        assertEquals(1, layout.getChildCount());
        AdViewLayout banner = (AdViewLayout) layout.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        assertEquals(AdViewTargeting.AdArea.TOP, AdViewTargeting.adArea);
        boolean called = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView SDK"))
            called |= item.msg.equals("In adViewGeneric()");
        assertTrue(called);
    }
}
