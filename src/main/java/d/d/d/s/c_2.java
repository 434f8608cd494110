package d.d.d.s;

import com.google.firebase.components.ComponentContainer;

import java.util.Iterator;
import java.util.Set;

/** Joins the registered libraries into a "name/version" string separated by spaces. */
public class c_2 implements g {
    public final String a;
    public final d_2 b;

    /**
     * Example: {("x","1"), ("y","2")} gives "x/1 y/2" in the set's iteration order. An empty set
     * gives "".
     */
    public static String a(Set<e> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<e> iterator = libraries.iterator();

        while (iterator.hasNext()) {
            e library = iterator.next();
            sb.append(((b_2) library).a);
            sb.append('/');
            sb.append(((b_2) library).b);
            // Adds a space only between entries, never after the last one.
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    public c_2(Set<e> libraries, d_2 registry) {
        this.a = a(libraries);
        this.b = registry;
    }

    /**
     * Builds the string once from the container's libraries; later registrations are not reflected
     * in it.
     */
    public static g a(ComponentContainer container) {
        return new c_2(container.setOf(e.class), d_2.b());
    }
}
