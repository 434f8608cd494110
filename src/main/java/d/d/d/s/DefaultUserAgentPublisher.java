/*
 * Builds one user-agent text from a set of library entries when the object is created, and keeps
 * it alongside the shared registrar. create takes every LibraryVersion the component container
 * provides, joins them through toUserAgent, and pairs the result with the process-wide registrar
 * instance.
 */
package d.d.d.s;

import com.google.firebase.components.ComponentContainer;

import java.util.Iterator;
import java.util.Set;

/** Joins the registered libraries into a "name/version" string separated by spaces. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
    public final String userAgent;
    public final GlobalLibraryVersionRegistrar registrar;

    /**
     * Example: {("x","1"), ("y","2")} gives "x/1 y/2" in the set's iteration order. An empty set
     * gives "".
     */
    public static String toUserAgent(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraries.iterator();

        // With a single entry the loop appends name, slash and version and then stops, giving for
        // example "x/1" with no trailing space.
        while (iterator.hasNext()) {
            LibraryVersion library = iterator.next();
            // Each element is cast to AutoValue_LibraryVersion to reach its fields, so every
            // element of the set must be of that class.
            sb.append(((AutoValue_LibraryVersion) library).libraryName);
            sb.append('/');
            sb.append(((AutoValue_LibraryVersion) library).version);
            // Adds a space only between entries, never after the last one.
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    public DefaultUserAgentPublisher(Set<LibraryVersion> libraries,
            GlobalLibraryVersionRegistrar registry) {
        this.userAgent = toUserAgent(libraries);
        this.registrar = registry;
    }

    /**
     * Builds the string once from the container's libraries; later registrations are not reflected
     * in it.
     */
    public static UserAgentPublisher create(ComponentContainer container) {
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
                GlobalLibraryVersionRegistrar.getInstance());
    }
}
