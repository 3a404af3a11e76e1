/* Stand-in for the app's backend, used by tests and the start command: clubs (obj "group", "label"). */
package stubs.backend;

public final class GroupActs {
    static void install() {
    }
}
