// Stand-in for datatransport's Encoding: a payload encoding by name.
package encoding;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
