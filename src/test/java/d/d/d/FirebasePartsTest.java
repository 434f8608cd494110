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

import d.d.d.s.b_2;
import d.d.d.s.c_2;
import d.d.d.s.e;

@RunWith(RobolectricTestRunner.class)
public class FirebasePartsTest {
    private static final String KEY = "firebase_data_collection_default_enabled";

    @Test
    public void userAgentJoinsTheRegisteredLibraryVersions() {
        ComponentRuntime container = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new b_2("fire-core", "19.3.0"), e.class),
                Component.intoSet(new b_2("water", "1.0"), e.class));
        String agent = ((c_2) c_2.a(container)).a;
        assertTrue(agent, agent.equals("fire-core/19.3.0 water/1.0") || agent.equals("water/1.0 fire-core/19.3.0"));
    }

    @Test
    public void dataCollectionFlagTakesPrefsThenManifestThenTrue() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(new d.d.d.r.a_2(app, "k", null).a());

        Bundle meta = new Bundle();
        meta.putBoolean(KEY, false);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertFalse(new d.d.d.r.a_2(app, "k", null).a());

        ContextCompat.createDeviceProtectedStorageContext(app)
                .getSharedPreferences("com.google.firebase.common.prefs:k", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY, true).commit();
        assertTrue(new d.d.d.r.a_2(app, "k", null).a());
        assertFalse(new d.d.d.r.a_2(app, "other", null).a());
    }

    @Test
    public void clockGivesTheWallTime() {
        long before = System.currentTimeMillis();
        long now = new d.d.d.q.o.a_2().a();
        assertTrue(before <= now && now <= System.currentTimeMillis());
    }
}
