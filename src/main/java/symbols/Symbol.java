/*
 * toString wraps the name in angle brackets, so new Symbol("END") prints as <END>.
 */
package symbols;

/** A named marker value, compared by identity. */
public final class Symbol {

    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
