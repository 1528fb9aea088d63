// Stand-in for Firebase components' Provider: the value once it is there.
package deferred;

public interface AwaitResult {
    Object get();
}
