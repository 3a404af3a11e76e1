/* Stand-in for the app's backend, used by tests and the start command: club activities (obj "event", "comment"). */
package stubs.backend;

public final class EventActs {
    static void install() {
    }
}
