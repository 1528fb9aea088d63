package sequences;

import kotlin.jvm.functions.Function1;

/** kotlin.sequences.generateSequence under the name MainMenuActivity uses. */
public final class SequenceBuilders {
    public static <T> ValueSequence<T> generate(T seed, Function1<? super T, ? extends T> next) {
        return new ValueSequence<>(seed, next);
    }
}
