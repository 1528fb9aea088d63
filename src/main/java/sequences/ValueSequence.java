package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** kotlin's generateSequence(seed, next): the seed, then next of each value until next gives null. */
public final class ValueSequence<T> implements Sequence<T> {
    public final Sequence<T> values;

    public ValueSequence(T seed, Function1<? super T, ? extends T> next) {
        this.values = SequencesKt.generateSequence(seed, next);
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }
}
