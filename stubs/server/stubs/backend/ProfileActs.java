/* Stand-in for the app's backend, used by tests and the start command: person profiles and the person's lists (users area, part two). */
package stubs.backend;

public final class ProfileActs {
    static void install() {
    }
}
