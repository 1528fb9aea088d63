package sequences;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** kotlin.sequences.filterNotNull under the name MainMenuActivity uses. */
public final class SequenceFilters {
    public static <T> FilteredSequence<T> filterNotNull(Sequence<? extends T> source) {
        return new FilteredSequence<>(SequencesKt.filterNotNull(source));
    }
}
