/*
 * It has a single abstract method, so an implementation can be written as a lambda.
 */
package d.d.d.s;

/**
 * Turns a value of type T into a String.
 */
public interface VersionExtractor<T> {

    String extract(T inputParam);
}
