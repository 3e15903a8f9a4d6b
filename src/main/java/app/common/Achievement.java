package app.common;

/**
 * One row of a profile's achievements list; viewAll marks the closing "view all" row.
 */
public class Achievement {
    public String title;
    public String subtitle;
    public boolean viewAll;
}
