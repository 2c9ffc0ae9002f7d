/*
 * Caches the delegate's first result using double-checked locking.
 */
package unnamed;

import java.io.Serializable;

/** Asks the delegate once, on the first get, and keeps the value. For serializable delegates. */
public final class MemoizingSupplier implements ValueSupplier, Serializable {
    public final ValueSupplier delegate;
    /**
     * Transient, so a deserialized copy starts uninitialized and asks its delegate again.
     */
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(ValueSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    this.value = this.delegate.get();
                    // Volatile and set after value, so a thread that sees true also sees the
                    // value; a null result is cached too.
                    this.initialized = true;
                }
            }
        }
        return this.value;
    }
}
