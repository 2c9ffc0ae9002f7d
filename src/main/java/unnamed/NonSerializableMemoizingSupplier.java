/*
 * Caches the delegate's first result, using a null delegate as the done marker.
 */
package unnamed;

/** Asks the delegate once, on the first get, keeps the value and then drops the delegate. */
public final class NonSerializableMemoizingSupplier implements ValueSupplier {
    public volatile ValueSupplier delegate;
    public Object value;

    public NonSerializableMemoizingSupplier(ValueSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (this.delegate != null) {
            synchronized (this) {
                if (this.delegate != null) {
                    this.value = this.delegate.get();
                    // Cleared after value is set, so the volatile write makes value visible to any
                    // thread that then reads null, and the delegate is released.
                    this.delegate = null;
                }
            }
        }
        return this.value;
    }
}
