package com.sellavex.activity;

/**
 * Posts message 10 to handler3, which removes the list footer.
 */
final class FindBookDetailRunnable implements Runnable {
    final ActFindBookDetail activity;

    FindBookDetailRunnable(final ActFindBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler3.obtainMessage(10).sendToTarget();
    }
}
