package unnamed;

public abstract class StringHelper {
    /** A builder already holding the five parts in order. */
    public static StringBuilder builderOf(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }
}
