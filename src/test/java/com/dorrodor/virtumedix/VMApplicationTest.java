/*
 * Checks the static settings that VMApplication takes from the built resources when Robolectric
 * creates it from the manifest: the server list, two colours and the tablet flag. No server is
 * started, and each test only reads statics.
 */
package com.dorrodor.virtumedix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The application starts from the manifest and reads its settings from the built resources. */
@RunWith(RobolectricTestRunner.class)
public class VMApplicationTest {

    @Test
    public void startsFromManifestWithServersColoursAndPhoneFlag() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VMApplication);
        assertArrayEquals(new String[]{"prod"}, VMApplication.serverUrls);
        assertEquals(1, VMApplication.serverCount);
        assertEquals(Color.parseColor("#1565C0"), VMApplication.primaryColor);
        assertEquals(Color.parseColor("#00897B"), VMApplication.interactiveColor);
        assertFalse(VMApplication.isTablet);
    }

    /**
     * The sw600dp qualifier selects the tablet resources, so the same flag reads true here while
     * the default run above reads false.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletFlagComesFromTheSw600dpResources() {
        assertTrue(VMApplication.isTablet);
    }
}
