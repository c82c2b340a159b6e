package com.galviria.weblauncher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void formattedUrlAddsOnlyWhatIsMissing() {
        assertEquals("http://www.example.com", Util.getFormattedURL("example.com"));
        assertEquals("http://www.example.com", Util.getFormattedURL("www.example.com"));
        assertEquals("http://example.com", Util.getFormattedURL("http://example.com"));
        assertEquals("https://example.com", Util.getFormattedURL("https://example.com"));
    }

    @Test
    public void hitTestEdgesAreInclusiveAndFollowTranslation() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(10, 20, 30, 40);
        // layout(10, 20, 30, 40) spans x 10 to 30 and y 20 to 40, and both corners hit, so the
        // right and bottom edges count as inside.
        assertTrue(ViewUtils.hitTest(view, 10, 20));
        assertTrue(ViewUtils.hitTest(view, 30, 40));
        assertFalse(ViewUtils.hitTest(view, 9, 20));
        assertFalse(ViewUtils.hitTest(view, 30, 41));

        // 2.6 rounds to 3 and 2.4 to 2.
        view.setTranslationX(2.6f);
        view.setTranslationY(2.4f);
        // With the bounds shifted to x 13 to 33 and y 22 to 42, (33, 42) is the far corner, x 12
        // lies left of 13 and y 43 lies below 42.
        assertTrue(ViewUtils.hitTest(view, 33, 42));
        assertFalse(ViewUtils.hitTest(view, 12, 30));
        assertFalse(ViewUtils.hitTest(view, 20, 43));
    }

    @Test
    public void luminanceRunsFromBlackToWhite() {
        assertEquals(1f, ViewUtils.luminance(Color.WHITE), 1e-6f);
        assertEquals(0f, ViewUtils.luminance(Color.BLACK), 1e-6f);
        assertEquals(0.7152f, ViewUtils.luminance(Color.GREEN), 1e-4f);
    }
}
