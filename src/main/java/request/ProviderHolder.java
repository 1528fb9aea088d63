/*
 * Holds a supplier function and calls it on every `get()`, so each call may return a different
 * Provider.
 */
package request;

import kotlin.jvm.functions.Function0;
import provider.Provider;

abstract public class ProviderHolder {

    public final Function0<Provider> supplier;

    public ProviderHolder(Function0<Provider> supplier) {
        this.supplier = supplier;
    }

    final public Provider get() {
        return supplier.invoke();
    }
}
