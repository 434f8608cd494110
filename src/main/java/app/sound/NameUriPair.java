/*
 * Pairs a display name with a sound URI string for the sound lists below.
 */
package app.sound;

public class NameUriPair {
    public String name;
    public String uri;

    public NameUriPair(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}
