/*
 * BaseAdapter over ArticleListScreen.items, rendering each ArticleItem as a row with a title, an
 * HTML description, an optional date and an optional thumbnail. The owner's fullWidthRows,
 * showAuthor and showThumbnail flags choose the layout and which of these parts appear. Views are
 * recycled through convertView.
 */
package app.screens;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.content.ArticleItem;
import app.support.Constants;
import co.za.StJohnsCollege.sjc.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

class ListItemAdapter extends BaseAdapter {

    final ArticleListScreen owner;

    ListItemAdapter(ArticleListScreen owner) {
        this.owner = owner;
    }

    public int getCount() {
        return owner.items.size();
    }

    public Object getItem(int position) {
        return owner.items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so the list has no stable ids.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parentView) {
        ArticleItem details = (ArticleItem) owner.items.get(position);

        // The layout is chosen only when inflating; a recycled view keeps the layout it was built
        // with, which assumes fullWidthRows does not change while the list is shown.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutId;
            if (owner.fullWidthRows) {
                layoutId = R.layout.list_t3lr;
            } else {
                layoutId = R.layout.list_3lr;
            }
            convertView = inflater.inflate(layoutId, parentView, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.list_title);
        title.setText(details.getTitle());

        TextView desc = (TextView) convertView.findViewById(R.id.list_subtitle);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // With showAuthor set, the row gets three lines: a "By" author line and then the
        // description. Otherwise it gets two lines, with anchor-wrapped img tags and closing img
        // tags stripped by the regex before HTML parsing, so no image markup reaches the text.
        if (owner.showAuthor) {
            desc.setLines(3);
            desc.setMaxLines(3);
            // String concatenation converts the parsed Html to plain text, so links and styling
            // from the description are lost in this branch.
            desc.setText("By " + details.getAuthor() + "\n" + Html.fromHtml(details.getDescription()));
        } else {
            desc.setLines(2);
            desc.setMaxLines(2);
            desc.setText(Html.fromHtml(details.getDescription().toString().replaceAll("<a.+?><img.+?>|(<(/)img>)", "")));
        }

        TextView time = (TextView) convertView.findViewById(R.id.list_right);
        // The date shows only when showThumbnail is set. A failed parse clears the row's previous
        // text.
        if (owner.showThumbnail) {
            try {
                Date published = new Date(details.getPublishedAt());
                time.setText(owner.dateFormat.format(published));
            } catch (Exception exception) {
                time.setText("");
            }
        } else {
            time.setVisibility(View.GONE);
        }
        if (owner.fullWidthRows) {
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.list_image);
            // The blank drawable is set first so a recycled row never shows the previous item's
            // thumbnail while Picasso loads. Any failure, such as a null image, leaves the blank
            // in place.
            thumbnail.setImageResource(R.drawable.blank_thumbnail);
            try {
                Constants.logDebug(details.getImage().toString());
                Picasso.get()
                        .load(details.getImage().toString())
                        .into(thumbnail);
            } catch (Exception ex) {
            }
        }
        return convertView;
    }
}
