package unnamed;

import kotlin.jvm.internal.Lambda;

/**
 * Returns the stored value for modes 0 and 1; other modes throw NullPointerException.
 */
public final class ValueSupplier extends Lambda implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final Object value;

    public ValueSupplier(int i, Object obj) {
        super(0);
        this.mode = i;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.mode;
        if (i == 0) {
            return this.value;
        }
        if (i == 1) {
            return this.value;
        }
        throw null;
    }
}
