package au.com.entegy.evie.Core;

/**
 * One cell of a template's layout. branch picks where the cell's data comes from and type how it
 * shows; the screens also read them as cellType/owner and fieldType, and key as kind.
 */
public class CellInfo {
    public int branch;
    public int type;
    public int key;
    public int cellType;
    public int fieldType;
    public int owner;
    public int kind;

    public CellInfo() {
    }

    CellInfo(int branch, int type, int key) {
        this.branch = this.cellType = this.owner = branch;
        this.type = this.fieldType = type;
        this.key = this.kind = key;
    }
}
