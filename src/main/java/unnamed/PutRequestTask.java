/*
 * Runnable that puts its request on the dispatcher's response queue. put can wait, and if the wait
 * is interrupted the request is not queued.
 */
package unnamed;

final class PutRequestTask implements Runnable {
    final RequestDispatcher owner;
    final Request2 request;

    PutRequestTask(RequestDispatcher owner, Request2 request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            owner.responseQueue.put(request);
        } catch (InterruptedException e) {
        }
    }
}
