/*
 * Keeps one process-wide set of library versions. The instance is created lazily on the first
 * getInstance call and shared by every caller after that.
 */
package d.d.d.s;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GlobalLibraryVersionRegistrar {
    /**
     * Volatile so the double-checked lock below publishes a fully built instance.
     */
    public static volatile GlobalLibraryVersionRegistrar INSTANCE;

    public final Set<LibraryVersion> versions = new HashSet<>();

    public static GlobalLibraryVersionRegistrar getInstance() {
        // Reading the volatile field once into localRef means the common path, where the instance
        // already exists, makes a single volatile read.
        GlobalLibraryVersionRegistrar localRef = INSTANCE;
        if (localRef == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                // This is checked again under the class lock because another thread may have
                // created the instance between the first check and taking the lock.
                localRef = INSTANCE;
                if (localRef == null) {
                    INSTANCE = localRef = new GlobalLibraryVersionRegistrar();
                }
            }
        }
        return localRef;
    }

    /**
     * The result is a read-only view of the live set, not a copy, so later additions show through
     * it.
     */
    public Set<LibraryVersion> getRegisteredVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(versions);
        }
    }
}
