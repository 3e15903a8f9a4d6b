package app.screens;

import android.view.View;
import android.widget.ImageView;

import app.data.BookmarkManager;
import co.za.StJohnsCollege.sjc.R;
import utils.BitmapUtils;
import utils.SessionActionListener;

/**
 * A bookmark button: on a tabbed list's filter bar it switches the bookmark filter; in the
 * session grid it bookmarks the session, unless bookmarks are locked, and offers to add it to the
 * calendar.
 */
class BookmarkClickListener implements SessionActionListener {
    final BookmarkToggle toggle;
    final SessionDetailFragment session;

    BookmarkClickListener(BookmarkToggle toggle) {
        this.toggle = toggle;
        this.session = null;
    }

    BookmarkClickListener(SessionDetailFragment session) {
        this.toggle = null;
        this.session = session;
    }

    @Override
    public void refreshView(View view) {
        if (session != null) {
            boolean bookmarked = BookmarkManager.isBookmarked(session.requireContext(), session);
            ((ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapUtils.tintIcon(session.requireContext(),
                    R.drawable.icon_bookmark, bookmarked ? session.accentColor : session.greyColor));
        }
    }

    @Override
    public void onClick(View view) {
        if (toggle != null) {
            if (toggle.bookmarked) {
                toggle.clearBookmark();
            } else {
                toggle.setBookmarked();
            }
            toggle.screen.refreshPages();
            return;
        }
        if (BookmarkManager.isLocked(session.requireContext(), session)) {
            return;
        }
        session.toggleBookmark((ImageView) view.findViewById(R.id.session_item_icon), session, session.accentColor, session.greyColor);
        session.refreshBookmarkIcons();
    }
}
