package request;

import functions.NullaryFunction;
import provider.Provider;

abstract public class ProviderHolder {

    public final NullaryFunction<Provider> supplier;

    public ProviderHolder(NullaryFunction<Provider> supplier) {
        this.supplier = supplier;
    }

    /**
     * Calls the supplier on every get; this class keeps no cached Provider.
     */
    final public Provider get() {
        return supplier.invoke();
    }
}
