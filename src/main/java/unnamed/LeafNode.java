/*
 * A box node built only from its type, with no children.
 */
package unnamed;

/** A box without child boxes. */
public final class LeafNode extends BoxNode {
    public LeafNode(int type) {
        super(type);
    }
}
