package app.screens;

import android.view.View;
import android.view.ViewGroup;

/**
 * A bookmarkable sub-session's row: its bookmark icon carries the session's id as its tag, and
 * a tap on the row or the icon flips that session's bookmark.
 */
class ListClickListener implements View.OnClickListener {
    final SessionDetailFragment owner;

    ListClickListener(SessionDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        View icon = view.getTag() instanceof Integer ? view : ((ViewGroup) view).getChildAt(0);
        owner.toggleBookmark((Integer) icon.getTag());
    }
}
