/*
 * Drives one bookmark button that shows an icon above a label and records its on/off state as a
 * bit in the owning TabbedListFragment's selectedFlags. createView builds the view and assigns the
 * icon, so it must run before setBookmarked or clearBookmark, which both redraw that icon. Clicks
 * go to a BookmarkClickListener wrapping this toggle.
 */
package app.screens;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.za.StJohnsCollege.sjc.R;

import app.core.AppUtils;
import utils.BitmapUtils;

class BookmarkToggle
{
    /**
     * Mirrors whether flagMask is currently set in the screen's selectedFlags.
     */
    boolean bookmarked;

    private String label;
    private ImageView icon;
    private int bookmarkId;
    /**
     * Bits this toggle owns in the screen's selectedFlags.
     */
    private int flagMask;

    final TabbedListFragment screen;

    public BookmarkToggle(TabbedListFragment screen, String label, int bookmarkId, int flagMask)
    {
        this.screen = screen;
        this.bookmarked = false;
        this.label = label;
        this.bookmarkId = bookmarkId;
        this.flagMask = flagMask;
    }

    public void clearBookmark()
    {
        this.bookmarked = false;

        if((this.screen.selectedFlags & this.flagMask) == this.flagMask)
        {
            // Clears only this toggle's bits: flags 0b0101 with mask 0b0100 become 0b0001.
            this.screen.selectedFlags &= ~this.flagMask;
        }

        // Redraws the icon with the screen's off variant for this bookmarkId.
        this.icon.setImageBitmap(BitmapUtils.loadIcon(this.screen.getContext(), this.bookmarkId, this.screen.offIcon));
    }

    public View createView()
    {
        LinearLayout container = new LinearLayout(screen.getContext());
        // Zero width with weight 1 makes each toggle take an equal share of a horizontal row.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        containerParams.weight = 1;
        containerParams.topMargin = AppUtils.dpToPx(8, screen.getContext());
        containerParams.bottomMargin = AppUtils.dpToPx(8, screen.getContext());

        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);

        this.icon = new ImageView(screen.getContext());
        this.icon.setBackgroundDrawable(screen.getResources().getDrawable(R.drawable.icon_bookmark));
        this.icon.setImageBitmap(BitmapUtils.loadIcon(this.screen.getContext(), this.bookmarkId, this.screen.offIcon));

        // Icon is a fixed 24dp square centred above the label.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, screen.getContext()), AppUtils.dpToPx(24, screen.getContext()));
        params.gravity = Gravity.CENTER_HORIZONTAL;

        this.icon.setLayoutParams(params);

        TextView text = new TextView(screen.getContext());
        text.setText(this.label);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;

        text.setLayoutParams(textParams);

        container.addView(this.icon);
        container.addView(text);
        container.setOnClickListener(new BookmarkClickListener(this));

        return container;
    }

    public void setBookmarked()
    {
        this.bookmarked = true;

        if((this.screen.selectedFlags & this.flagMask) != this.flagMask)
        {
            // Sets this toggle's bits without disturbing others: flags 0b0001 with mask 0b0100
            // become 0b0101.
            this.screen.selectedFlags |= this.flagMask;
        }

        this.icon.setImageBitmap(BitmapUtils.loadIcon(this.screen.getContext(), this.bookmarkId, this.screen.onIcon));
    }
}
