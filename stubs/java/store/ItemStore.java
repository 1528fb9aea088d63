// Stand-in for a library store under a shortened name: reads one item.
package store;

public interface ItemStore {
    Object readItem();
}
