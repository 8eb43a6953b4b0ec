package unnamed;

import c.a.a.a.v0.b.i0;
import c.w.c.Lambda;

/**
 * Returns the stored value cast to i0 for modes 0 and 1; other modes throw NullPointerException.
 */
public final class ValueSupplier extends Lambda implements c.w.b.Function0 {
    public final int mode;
    public final Object value;

    public ValueSupplier(int i, Object obj) {
        super(0);
        this.mode = i;
        this.value = obj;
    }

    @Override // c.w.b.Function0
    public final Object invoke() {
        int i = this.mode;
        if (i == 0) {
            return (i0) this.value;
        }
        if (i == 1) {
            return (i0) this.value;
        }
        throw null;
    }
}
