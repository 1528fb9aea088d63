package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** kotlin's Sequence.map: each value of source passed through transform, lazily. */
public final class MappedSequence<T, R> implements Sequence<R> {
    public final Sequence<R> values;

    public MappedSequence(Sequence<T> source, Function1<? super T, ? extends R> transform) {
        this.values = SequencesKt.map(source, transform);
    }

    @Override
    public Iterator<R> iterator() {
        return values.iterator();
    }
}
