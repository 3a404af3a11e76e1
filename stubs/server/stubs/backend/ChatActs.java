/* Stand-in for the app's backend, used by tests and the start command: chat and notices (obj "chat", "inbox"). */
package stubs.backend;

public final class ChatActs {
    static void install() {
    }
}
