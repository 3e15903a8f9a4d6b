package app.module;

/**
 * Builds the content shortly after the view is made, when no entry animation plays.
 */
class StartupRunnable implements Runnable {
    private final BaseModuleFragment fragment;

    StartupRunnable(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onContentReady();
    }
}
