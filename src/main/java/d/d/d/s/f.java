package d.d.d.s;

/**
 * Turns a value of type T into a String.
 */
public interface f<T> {

    String a(T inputParam);
}
