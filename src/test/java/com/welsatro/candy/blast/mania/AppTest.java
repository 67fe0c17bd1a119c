/*
 * Robolectric tests that load the packaged app and check that its resource ids, manifest entries,
 * theme flags and custom view attributes resolve as expected. A shared helper walks every nested
 * class of a given R class by reflection and maps each field's int id back to a resource name. It
 * runs for the app's R and for two library R classes. Every test reads through the same
 * Application and Resources fields, so no call order is needed.
 */
package com.welsatro.candy.blast.mania;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /** Every id of an R class names the packaged resource of its own type and name. */
    private void assertIdsReachResources(Class<?> r) throws Exception {
        for (Class<?> type : r.getClasses()) {
            // Styleable fields hold attribute index arrays and positions rather than resource ids,
            // so a name lookup on them would fail.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getFields()) {
                // f.getInt(null) reads the static constant; for example, R.string.app_name must
                // resolve to "<app package>:string/app_name", where the app package comes from
                // getPackageName().
                assertEquals(app.getPackageName() + ":" + type.getSimpleName() + "/" + f.getName(), res.getResourceName(f.getInt(null)));
            }
        }
    }

    @Test
    public void buildPackagesEveryIdOfTheAppsR() throws Exception {
        assertIdsReachResources(R.class);
    }

    @Test
    public void startsFromItsManifest() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Without GET_META_DATA, metaData is not filled, and the version check below would have
        // nothing to read.
        ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("com.welsatro.candy.blast.mania", info.packageName);
        assertEquals("Candy", info.loadLabel(pm).toString());
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.drawable.app_banner, info.banner);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        assertEquals(res.getInteger(R.integer.google_play_services_version), info.metaData.getInt("com.google.android.gms.version"));
    }

    @Test
    public void rConstantsReachTheirResources() {
        assertEquals("Candy", res.getString(R.string.app_name));
        assertTrue(res.getString(R.string.common_google_play_services_unknown_issue).contains("unknown issue"));
        assertTrue(res.getInteger(R.integer.google_play_services_version) > 0);
        for (int drawable : new int[] {R.drawable.app_banner, R.drawable.app_icon, R.drawable.unity_static_splash}) {
            assertNotNull(res.getDrawable(drawable, null));
        }
        // Values come back in the order of the array, so index 0 is windowNoTitle and index 1 is
        // windowFullscreen; the false default makes a missing attribute fail.
        TypedArray theme = app.obtainStyledAttributes(R.style.UnityThemeSelector,
                new int[] {android.R.attr.windowNoTitle, android.R.attr.windowFullscreen});
        assertTrue(theme.getBoolean(0, false));
        assertTrue(theme.getBoolean(1, false));
    }

    @Test
    public void loadingImageViewReadsItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_height")
                .addAttribute(R.attr.imageAspectRatio, "1.5")
                .addAttribute(R.attr.circleCrop, "true").build();
        TypedArray a = app.obtainStyledAttributes(attrs, R.styleable.LoadingImageView);
        // The enum name adjust_height is expected to resolve to the integer 2.
        assertEquals(2, a.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, 0));
        // A delta of 0 demands exactly 1.5f, which a float can hold exactly.
        assertEquals(1.5f, a.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0), 0);
        assertTrue(a.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
    }

    @Test
    public void purchasingRClassesReachTheSameResources() throws Exception {
        // The expected names use the app's package, so these library ids must resolve under the
        // app's package rather than their own.
        assertIdsReachResources(com.zenbevio.purchasing.R.class);
        assertIdsReachResources(com.zenbevio.purchasing.googleplay.R.class);
    }
}
