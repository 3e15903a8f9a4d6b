/*
 * Runnable that makes its AboutFragment rebuild its authentication buttons.
 */
package app.screens;

class RefreshTask implements Runnable {
        final AboutFragment owner;
        RefreshTask(AboutFragment aboutFragment) {
            this.owner = aboutFragment;
        }
        @Override
        public void run() {
            owner.populateAuthButtons();
        }
    }
