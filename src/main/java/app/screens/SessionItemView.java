/*
 * Builds and updates one item of SessionDetailFragment's horizontal row. createView lays out an
 * icon, a label under it and a hidden count badge in a weighted RelativeLayout, attaches the click
 * listener and lets it style the icon straight away. refreshIcon runs that styling again later.
 * updateBadge shows a count only when called with the matching MenuItemType.
 */
package app.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.entegy.evie.Views.BadgeView;

import co.za.StJohnsCollege.sjc.R;

import app.core.AppUtils;
import utils.BitmapUtils;
import utils.SessionActionListener;

import java.util.Locale;

/**
 * One equal-width item in a horizontal row of SessionDetailFragment: an icon, a label and a count
 * badge. view and badge stay null until createView runs.
 */
class SessionItemView {
        private String title;
        private int iconRes;

        /**
         * Serves both as the tap handler and as the source of the icon's look, since createView
         * and refreshIcon call its refreshView.
         */
        private SessionActionListener clickListener;
        View view;
        BadgeView badge;
        /**
         * Compared by identity in updateBadge, so only this item's badge changes.
         */
        MenuItemType selection;

        final SessionDetailFragment owner;

        SessionItemView(SessionDetailFragment owner, String title, int iconRes, MenuItemType selection, SessionActionListener clickListener) {
            this.owner = owner;
            this.title = title;
            this.iconRes = iconRes;
            this.clickListener = clickListener;
            this.selection = selection;
        }

        public View createView() {

            RelativeLayout layout = new RelativeLayout(owner.requireContext());
            // Width 0 with weight 1 makes all items share the parent LinearLayout's width equally;
            // with three items, each gets a third, less its 8 dp margins on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = AppUtils.dpToPx(8, owner.requireContext());
            layoutParams.rightMargin = AppUtils.dpToPx(8, owner.requireContext());
            layoutParams.topMargin = owner.smallPadding;
            layoutParams.bottomMargin = owner.smallPadding;
            layout.setLayoutParams(layoutParams);

            ImageView item = new ImageView(owner.requireContext());
            // The fixed id lets the label sit below the icon and lets refreshView find the icon
            // with findViewById.
            item.setId(R.id.session_item_icon);
            Bitmap bitmap = BitmapUtils.tintIcon(owner.requireContext(), iconRes, owner.greyColor);
            item.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(24, owner.requireContext()), AppUtils.dpToPx(24, owner.requireContext()));
            itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            item.setLayoutParams(itemParams);

            TextView itemText = new TextView(owner.requireContext());
            ViewGroup.LayoutParams itemTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) itemTextParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams) itemTextParams).addRule(RelativeLayout.BELOW, item.getId());
            itemText.setLayoutParams(itemTextParams);
            itemText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            itemText.setText(title);
            itemText.setTextSize(12);

            RelativeLayout badgeLayout = new RelativeLayout(owner.requireContext());
            // Clipping is turned off so the badge can draw past the bounds of its 26 dp high
            // container.
            badgeLayout.setClipChildren(false);
            badgeLayout.setClipToPadding(false);
            RelativeLayout.LayoutParams badgeLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(26, owner.requireContext()));
            badgeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            badgeLayout.setLayoutParams(badgeLayoutParams);

            badge = new BadgeView(owner.requireContext());
            badge.setText("0");
            badge.setColors(owner.greyColor, Color.WHITE);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            badge.setTypeface(null, Typeface.BOLD);
            badge.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(24, owner.requireContext()), AppUtils.dpToPx(24, owner.requireContext()));
            // badgeLayout wraps to 36 + 24 = 60 dp and is centred, so the badge spans from 6 dp to
            // 30 dp right of centre and overlaps the right side of the 24 dp icon, which spans 12
            // dp either side of centre.
            badgeParams.setMargins(AppUtils.dpToPx(36, owner.requireContext()),0,0,0);
            badge.setLayoutParams(badgeParams);
            // Stays hidden until updateBadge shows it, even though its text starts as 0.
            badge.setVisibility(View.GONE);
            badgeLayout.addView(badge);

            layout.addView(item);
            layout.addView(itemText);
            layout.addView(badgeLayout);
            layout.setOnClickListener(clickListener);
            // The listener sets the icon's first look right away; IconClickListener, for example,
            // tints it accent or grey by attendance.
            clickListener.refreshView(layout);
            view = layout;
            return layout;
        }

        public void refreshIcon() {
            // Call only after createView, since view is null before then.
            if(clickListener!= null && owner.requireContext() != null) {
                clickListener.refreshView(view);
            }
        }

        public void updateBadge(MenuItemType selectionType, int count, boolean action) {
            // An update for another selection type is ignored, so the same call can be sent to
            // every item.
            if(selectionType != selection) {
                return;
            }
            // Action counts use the fixed colour 0xFFD34836; all other counts use the fragment's
            // grey.
            int colorToUse = action ? 0xFFD34836 : owner.greyColor;
            badge.setColors(colorToUse, Color.WHITE);
            // Locale.ENGLISH keeps ASCII digits whatever the device locale, so a count of 7 always
            // shows as "7".
            badge.setText(String.format(Locale.ENGLISH, "%d", count));
            badge.show();
        }
    }
