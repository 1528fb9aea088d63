// Stand-in for datatransport's PriorityMapping: a priority is stored as its number.
package priority;

public final class PriorityMapping {

    public static int toInt(int priority) {
        return priority;
    }
}
