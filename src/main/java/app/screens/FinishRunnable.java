/*
 * Runnable that goes through its ListLoadCallback to that callback's own owner and removes its
 * progress bar.
 */
package app.screens;

class FinishRunnable implements Runnable {
        final ListLoadCallback owner;
        FinishRunnable(ListLoadCallback listLoadCallback) {
            this.owner = listLoadCallback;
        }
        @Override
        public void run() {
            owner.owner.removeProgressBar();
        }
    }
