/*
 * Identifies an item in the store by template id and module id and holds lists of items loaded
 * under it. It also decides whether comments are offered, using template settings.
 */
package data;

import android.content.Context;

import java.util.ArrayList;

import app.core.AppConfig;
import app.data.Category;

/**
 * A reference to one item of the content store, with the items loaded under it.
 */
public class LinkItem implements Category {
    private final int moduleId;
    private final int templateId;

    /**
     * These lists start empty and callers fill them; equals and hashCode ignore them.
     */
    public ArrayList<LinkItem> children = new ArrayList<>();
    public ArrayList<LinkItem> content = new ArrayList<>();
    public ArrayList<LinkItem> categories = new ArrayList<>();

    /**
     * The module id comes first, the reverse of the repository's column order.
     */
    public LinkItem(int moduleId, int templateId) {
        this.moduleId = moduleId;
        this.templateId = templateId;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * Comments are offered for an item when its template allows them.
     */
    public static boolean isCommentable(Context context, Category item) {
        // An unknown template reads as 0, so its items are not commentable.
        return DataRepository.getTemplateSetting(context, item.getTemplateId(), "comments") == 1;
    }

    public static boolean hasComments(Context context, Category item) {
        // Comments also need a logged-in user, according to the app config.
        return isCommentable(context, item) && AppConfig.getInstance(context).loggedIn;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LinkItem && ((LinkItem) other).moduleId == moduleId && ((LinkItem) other).templateId == templateId;
    }

    @Override
    public int hashCode() {
        // Template 3 with module 7 hashes to 3*31+7 = 100, consistent with equals on the same
        // pair.
        return templateId * 31 + moduleId;
    }
}
