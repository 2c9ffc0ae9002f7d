/*
 * A box-tree node that holds a timestamp and two child lists, one for container children and one
 * for leaf children. Both lookups scan their list in insertion order and return the first child
 * whose type matches, or null when none does. toString prints the type name followed by both
 * lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class ContainerNode
extends BoxNode {
    public final ArrayList containers;
    public final ArrayList leaves;
    public final long timestamp;

    public ContainerNode(int type, long timestamp) {
        super(type);
        this.timestamp = timestamp;
        this.leaves = new ArrayList<>();
        this.containers = new ArrayList<>();
    }

    /**
     * This is a linear scan. When types are duplicated, only the earliest added child can be
     * reached this way.
     */
    public final ContainerNode findChildById(int type) {
        ArrayList arrayList = this.containers;
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            ContainerNode containerNode = (ContainerNode)arrayList.get(index);
            if (containerNode.type == type) {
                return containerNode;
            }
            ++index;
        }
        return null;
    }

    public final LeafNode findLeafById(int type) {
        ArrayList arrayList = this.leaves;
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            LeafNode leafNode = (LeafNode)arrayList.get(index);
            if (leafNode.type == type) {
                return leafNode;
            }
            ++index;
        }
        return null;
    }

    @Override
    public final String toString() {
        return BoxNode.getTypeName(this.type) + " leaves: " + Arrays.toString(this.leaves.toArray()) + " containers: " + Arrays.toString(this.containers.toArray());
    }
}
