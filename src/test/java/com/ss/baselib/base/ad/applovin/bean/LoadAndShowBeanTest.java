/*
 * Checks that LoadAndShowBean's loading and showing flags lapse by themselves. A flag set true
 * reads true only while its timestamp is within its timeout: 120 s for loading and 180 s for
 * showing.
 */
package com.ss.baselib.base.ad.applovin.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadAndShowBeanTest {

    /** A load without answer blocks new ones for 120 s, a show without close counts for 180 s. */
    @Test
    public void flagsLapseAfterTheirTimeouts() {
        LoadAndShowBean bean = new LoadAndShowBean("test");
        bean.setIsLoading(true);
        bean.setIsShowing(true);
        long now = System.currentTimeMillis();
        // 119 s and 179 s back are each 1 s inside their timeouts, so both getters still report
        // true.
        bean.setLoadingTrueTimeStamp(now - 119_000);
        bean.setShowingTrueTimeStamp(now - 179_000);
        assertTrue(bean.getIsLoading());
        assertTrue(bean.getIsShowing());
        bean.setLoadingTrueTimeStamp(now - 121_000);
        assertFalse(bean.getIsLoading());
        assertTrue(bean.getIsShowing());
        bean.setShowingTrueTimeStamp(now - 181_000);
        assertFalse(bean.getIsShowing());
    }
}
