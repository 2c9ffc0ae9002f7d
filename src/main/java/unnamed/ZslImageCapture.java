package unnamed;

import java.util.ArrayDeque;

/**
 * Zero-shutter-lag capture: keeps the latest settled camera images in a ring buffer, newest first,
 * at most three (DispatchAdapter.onImageAvailable fills it). It is its buffer's listener, so
 * evicted images are closed.
 */
public final class ZslImageCapture implements RingBufferListener {
   /** first: the ArrayDeque of CapturedImage, second: the lock, third: this. */
   public final SlotHolder ringBuffer = new SlotHolder(new ArrayDeque<CapturedImage>(), new Object(), this);
}
