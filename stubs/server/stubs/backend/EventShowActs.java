/* Stand-in for the app's backend, used by tests and the start command: online activities' works and sponsorship (obj "eventShow", "eventShowComment", "sponsor", "enterprise"). */
package stubs.backend;

public final class EventShowActs {
    static void install() {
    }
}
