/*
 * Draws the session grid's room button as a location icon in the accent colour, and opens the room
 * when tapped.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;

import co.za.StJohnsCollege.sjc.R;
import utils.BitmapUtils;
import utils.SessionActionListener;

/**
 * The session grid's room button: opens the session's room (template 97).
 */
class RoomClickListener implements SessionActionListener {
    final SessionDetailFragment owner;

    RoomClickListener(SessionDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void refreshView(View view) {
        ((ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapUtils.tintIcon(owner.requireContext(),
                R.drawable.icon_location, owner.accentColor));
    }

    @Override
    public void onClick(View view) {
        // roomId comes from bindSessionDetails, and addRoomItem adds this button only when roomId
        // is nonzero.
        owner.openModule(97, owner.roomId, null);
    }
}
