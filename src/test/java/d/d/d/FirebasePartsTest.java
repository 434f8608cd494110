/*
 * Checks, under Robolectric, three things: the user-agent string joined from LibraryVersion
 * components in a ComponentRuntime, the order in which DataCollectionConfigStorage lets stored
 * prefs, manifest meta-data and a default of true decide its flag, and that SystemClock reads wall
 * time.
 */
package d.d.d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import d.d.d.q.o.SystemClock;
import d.d.d.r.DataCollectionConfigStorage;
import d.d.d.s.AutoValue_LibraryVersion;
import d.d.d.s.DefaultUserAgentPublisher;
import d.d.d.s.LibraryVersion;

@RunWith(RobolectricTestRunner.class)
public class FirebasePartsTest {
    private static final String KEY = "firebase_data_collection_default_enabled";

    @Test
    public void userAgentJoinsTheRegisteredLibraryVersions() {
        // Runnable::run runs any executor work on the calling thread, and both versions are
        // registered as set contributions of LibraryVersion.
        ComponentRuntime container = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new AutoValue_LibraryVersion("fire-core", "19.3.0"), LibraryVersion.class),
                Component.intoSet(new AutoValue_LibraryVersion("water", "1.0"), LibraryVersion.class));
        String agent = ((DefaultUserAgentPublisher) DefaultUserAgentPublisher.create(container)).userAgent;
        // Either order passes, since the test does not rely on the set's iteration order.
        assertTrue(agent, agent.equals("fire-core/19.3.0 water/1.0") || agent.equals("water/1.0 fire-core/19.3.0"));
    }

    @Test
    public void dataCollectionFlagTakesPrefsThenManifestThenTrue() {
        Context app = RuntimeEnvironment.getApplication();
        // Neither meta-data nor a stored pref exists yet, so the default applies.
        assertTrue(new DataCollectionConfigStorage(app, "k", null).isEnabled());

        Bundle meta = new Bundle();
        meta.putBoolean(KEY, false);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertFalse(new DataCollectionConfigStorage(app, "k", null).isEnabled());

        // The prefs file is named after the constructor's key "k". commit writes synchronously, so
        // the next instance reads true, which outranks the manifest's false.
        ContextCompat.createDeviceProtectedStorageContext(app)
                .getSharedPreferences("com.google.firebase.common.prefs:k", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY, true).commit();
        assertTrue(new DataCollectionConfigStorage(app, "k", null).isEnabled());
        // Key "other" reads a different prefs file, so the manifest's false decides.
        assertFalse(new DataCollectionConfigStorage(app, "other", null).isEnabled());
    }

    @Test
    public void clockGivesTheWallTime() {
        // Reading System.currentTimeMillis on both sides bounds the result without needing a fixed
        // expected value.
        long before = System.currentTimeMillis();
        long now = new SystemClock().currentTimeInMillis();
        assertTrue(before <= now && now <= System.currentTimeMillis());
    }
}
