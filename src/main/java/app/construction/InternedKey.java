package app.construction;

/**
 * The key of a logger name in the LoggerRepository's table: equal for equal names.
 */
public class InternedKey {
    private final String name;

    public InternedKey(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        return o instanceof InternedKey && name.equals(((InternedKey) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
