/*
 * Names an MP4 box by its packed type and turns the four bytes back into characters for printing.
 */
package unnamed;

/** An MP4 box, known by its type: four characters packed big-endian into an int. */
public class BoxNode {
    public final int type;

    public BoxNode(int type) {
        this.type = type;
    }

    /** 0x6D6F6F76 gives "moov". */
    public static String getTypeName(int type) {
        // Each shift takes one byte as a character, from the high byte to the low one.
        return "" + (char) (type >> 24 & 255) + (char) (type >> 16 & 255) + (char) (type >> 8 & 255) + (char) (type & 255);
    }

    @Override
    public String toString() {
        return getTypeName(this.type);
    }
}
