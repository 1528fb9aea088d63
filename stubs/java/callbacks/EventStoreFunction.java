// Stand-in for a datatransport SQLiteEventStore lambda (kind 6: the rows of events about to be
// dropped after too many attempts): logs how many there are.
package callbacks;

import android.database.Cursor;
import android.util.Log;

import persistence.SQLiteEventStore;

public final class EventStoreFunction implements SQLiteEventStore.Function {
    public final Object store;
    public final int kind;

    public EventStoreFunction(Object store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        Log.d("SQLiteEventStore", "rows to drop: " + ((Cursor) input).getCount());
        return null;
    }
}
