package au.com.entegy.evie.Core;

import java.util.ArrayList;

/**
 * A template's description from the content store: how its modules show and which cells they have.
 * The screens name the template id templateId, typeId, id, code, type or section; its status cache,
 * screenKey or key, is that of its items' template when it has one.
 */
public class ItemGroup {
    public int templateId;
    public int typeId;
    public int id;
    public int code;
    public int type;
    public int section;
    public int screenKey;
    public int key;
    public int childTemplateId;
    public int groupId;
    public int headerType;
    public boolean showSponsor;
    public int notesEnabled;
    public int favouritesEnabled;
    public int limit;
    public int itemSize;
    public boolean pendingAnimation = true;
    public ArrayList<CellInfo> cells = new ArrayList<>();
    public ArrayList<ArrayList<CellInfo>> rows = new ArrayList<>();
    public ArrayList<ArrayList<CellInfo>> groups = rows;

    public ItemGroup(int templateId) {
        this.templateId = this.typeId = this.id = this.code = this.type = this.section = templateId;
        this.screenKey = this.key = templateId;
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
