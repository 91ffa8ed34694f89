package com.jalvidor.decorationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvidor.decorationapp.app.MDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource pipeline: the manifest's application runs and the linked resources load. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void applicationStartsWithLinkedResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MDApplication);
        assertEquals(RuntimeEnvironment.getApplication(), MDApplication.getApplication());
        assertEquals("装修美家", MDApplication.getApplication().getString(R.string.app_name));
    }
}
