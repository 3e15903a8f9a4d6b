package app.session;

/**
 * The colours of an interactive session's status: 0 not started, 1 open, 2 live, 3 results,
 * 4 closed.
 */
public class InteractiveSession {
    public static int statusColor(int status) {
        switch (status) {
            case 1:
                return 0xFF34A853;
            case 2:
                return 0xFFEA4335;
            case 3:
                return 0xFF4285F4;
            case 4:
                return 0xFF5F6368;
            default:
                return 0xFFBDBDBD;
        }
    }
}
