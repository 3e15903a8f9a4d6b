package app.data;

/**
 * One entry the user keeps on the device: a note's text or a stored value.
 */
public class StoredItem {
    public String key;
    public int type;
    public String text;
    public String value;
}
