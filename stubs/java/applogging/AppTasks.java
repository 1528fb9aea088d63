// Stand-in for the Facebook SDK's app-event task holder: only its action type is used.
package applogging;

public interface AppTasks {

    interface Action {
        void a();
    }
}
