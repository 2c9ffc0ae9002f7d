package unnamed;

/**
 * Set as a ZSL ring buffer's listener (its SlotHolder's third), it has the buffer close the images
 * it evicts.
 */
public interface RingBufferListener {
}
