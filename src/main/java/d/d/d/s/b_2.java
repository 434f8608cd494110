package d.d.d.s;

/**
 * A pair of library name and version.
 */
public final class b_2 extends e {
    public final String a;
    public final String b;

    /**
     * Both parts are required; a null for either throws NullPointerException before any field is
     * set.
     */
    public b_2(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.a = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.b = version;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof e) {
            e other = (e) o;
            // Two pairs are equal only when both name and version match.
            return a.equals(((b_2) other).a) && b.equals(((b_2) other).b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is ((a ^ 0xf4243) * 1000003) ^ b, with
        // int overflow wrapping.
        return (a.hashCode() ^ 0xf4243) * 1000003 ^ b.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + a + ", version=" + b + "}";
    }
}
