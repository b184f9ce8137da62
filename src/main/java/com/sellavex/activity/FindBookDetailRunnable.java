package com.sellavex.activity;

/**
 * Posts message 10 to uiHandler, which removes the list footer.
 */
final class FindBookDetailRunnable implements Runnable {
    final ActFindBookDetail activity;

    FindBookDetailRunnable(final ActFindBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.uiHandler.obtainMessage(10).sendToTarget();
    }
}
