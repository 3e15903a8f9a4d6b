package au.com.entegy.evie.Core;

import java.util.ArrayList;

/**
 * A template's description from the content store: how its modules show and which cells they have.
 * Its status cache, screenKey, is that of its items' template when it has one.
 */
public class ItemGroup {
    public int templateId;
    public int screenKey;
    public int childTemplateId;
    public int headerType;
    public boolean showSponsor;
    public int notesEnabled;
    public int favouritesEnabled;
    public int limit;
    public int itemSize;
    public boolean pendingAnimation = true;
    public ArrayList<CellInfo> cells = new ArrayList<>();
    public ArrayList<ArrayList<CellInfo>> rows = new ArrayList<>();

    public ItemGroup(int templateId) {
        this.templateId = this.screenKey = templateId;
    }

    /** The first cell of the given branch, or null. */
    public CellInfo findCell(int branch) {
        for (CellInfo cell : cells) {
            if (cell.branch == branch) {
                return cell;
            }
        }
        return null;
    }
}
