/*
 * Zero-argument Kotlin function object that hands back a value captured at construction, with an
 * integer mode selecting the branch.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

/**
 * Returns the stored value for modes 0 and 1; other modes throw NullPointerException.
 */
public final class ValueSupplier extends Lambda implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final Object value;

    public ValueSupplier(int mode, Object value) {
        // Passes arity 0 to the Lambda base, matching Function0.
        super(0);
        this.mode = mode;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (this.mode == 0) {
            return this.value;
        }
        if (this.mode == 1) {
            return this.value;
        }
        throw null;
    }
}
