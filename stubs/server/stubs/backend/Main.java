/* Stand-in for the app's backend, used by tests and the start command: runs it until the process is stopped. */
package stubs.backend;

public final class Main {
    public static void main(String[] args) throws Exception {
        Backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { Backend.stop(); } catch (Exception e) { e.printStackTrace(); }
        }));
        System.out.println("backend: ws://" + Backend.HOST + ":" + Backend.WS_PORT + "/fls_ga, " + Backend.HTTP_URL);
        Thread.currentThread().join();
    }
}
