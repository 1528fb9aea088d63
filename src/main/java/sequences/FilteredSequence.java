package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** The values of a sequence that pass a filter (kotlin's FilteringSequence). */
public final class FilteredSequence<T> implements Sequence<T> {
    public final Sequence<T> values;

    public FilteredSequence(Sequence<T> values) {
        this.values = values;
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }

    public static final class FilterIterator<T> implements Iterator<T> {
        public final Iterator<T> iterator;

        public FilterIterator(FilteredSequence<T> sequence) {
            this.iterator = sequence.iterator();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public T next() {
            return iterator.next();
        }
    }
}
