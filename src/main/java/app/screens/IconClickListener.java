/*
 * Attendance toggle for SessionDetailFragment. refreshView tints the attended icon with the accent
 * colour when the session is marked visited, and grey otherwise. onClick asks for confirmation
 * first, with a title and message chosen by the current visited state. Its two buttons pass this
 * listener and the dialog to AttendanceConfirmListener and AttendanceCancelListener.
 */
package app.screens;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import co.za.StJohnsCollege.sjc.R;

import app.core.AppConfig;
import utils.BitmapUtils;
import app.support.Constants;
import utils.SessionActionListener;
import app.ui.ConfirmDialog;

        class IconClickListener implements SessionActionListener {

            final SessionDetailFragment owner;
            IconClickListener(SessionDetailFragment sessionFragment) {
                this.owner = sessionFragment;
            }

            @Override
            public void refreshView(View v) {
                // Expects the view built by SessionItemView.createView, which gives the icon the
                // id session_item_icon.
                ImageView icon = v.findViewById(R.id.session_item_icon);
                int colorToUse = owner.visitStatus.visited ? owner.accentColor : owner.greyColor;
                Bitmap bitmap = BitmapUtils.tintIcon(owner.requireContext(), R.drawable.icon_attended, colorToUse);
                icon.setImageBitmap(bitmap);
            }

            @Override
            public void onClick(View v) {
                // When showNotes is false, a tap does nothing.
                if (owner.showNotes) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(owner.requireContext());
                    if(owner.visitStatus.visited) {
                        confirmDialog.setTitle(owner.config.getTranslation(Constants.REMOVE_ATTENDANCE_TITLE));
                        confirmDialog.setMessage(owner.config.getTranslation(Constants.REMOVE_ATTENDANCE_MESSAGE));
                    } else {
                        confirmDialog.setTitle(owner.config.getTranslation(Constants.MARK_ATTENDANCE_TITLE));
                        confirmDialog.setMessage(owner.config.getTranslation(Constants.MARK_ATTENDANCE_MESSAGE));
                    }
                    // The button labels are translations 34 and 40, read from a fresh AppConfig
                    // lookup rather than from owner.config.
                    confirmDialog.setPositiveButton(AppConfig.getInstance(owner.requireContext()).getTranslation(34), new AttendanceConfirmListener(this, confirmDialog));
                    confirmDialog.setNegativeButton(AppConfig.getInstance(owner.requireContext()).getTranslation(40), new AttendanceCancelListener(this, confirmDialog));
                    confirmDialog.show();
                }
            }
        }
