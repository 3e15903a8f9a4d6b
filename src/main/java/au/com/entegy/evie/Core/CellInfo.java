package au.com.entegy.evie.Core;

/**
 * One cell of a template's layout. branch picks where the cell's data comes from and type how it
 * shows.
 */
public class CellInfo {
    public int branch;
    public int type;
    public int key;

    public CellInfo() {
    }

    CellInfo(int branch, int type, int key) {
        this.branch = branch;
        this.type = type;
        this.key = key;
    }
}
