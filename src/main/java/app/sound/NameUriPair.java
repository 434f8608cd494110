package app.sound;

/**
 * Display name with the URI string that is stored as the reminder sound.
 */
public class NameUriPair {
    public String name;
    public String uri;

    public NameUriPair(String n, String u) {
        this.name = n;
        this.uri = u;
    }
}
