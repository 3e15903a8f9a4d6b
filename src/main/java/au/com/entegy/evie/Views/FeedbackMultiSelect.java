/*
 * Shows one check box per option of a question and turns the checked boxes into a comma-separated
 * list of module ids. setOptions must run before any answer is read.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.AppConfig;
import app.screens.FeedbackQuestionHolder;
import data.LinkItem;

/**
 * A choice of any of a question's options; the answer is the chosen options' module ids, joined
 * with commas.
 */
public class FeedbackMultiSelect extends LinearLayout implements FeedbackQuestionHolder.Answer {
    public LinkItem questionItem;
    /**
     * Kept in the same order as the check boxes, so child i belongs to options.get(i).
     */
    private final ArrayList<LinkItem> options = new ArrayList<>();

    public FeedbackMultiSelect(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds everything from scratch. Each entry is cast to LinkItem, and its label is the
     * item's value under key 1.
     */
    public void setOptions(ArrayList options) {
        removeAllViews();
        this.options.clear();
        AppConfig config = AppConfig.getInstance(getContext());
        for (Object option : options) {
            LinkItem item = (LinkItem) option;
            CheckBox box = new CheckBox(getContext());
            box.setText(config.getItemValue(item, 1));
            addView(box);
            this.options.add(item);
        }
    }

    @Override
    public boolean hasValue() {
        // Builds the whole answer string only to test whether any box is checked.
        return getData().toString().length() > 0;
    }

    @Override
    public Object getData() {
        StringBuilder chosen = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            if (((CheckBox) getChildAt(i)).isChecked()) {
                // Commas go only between ids: with ids 4, 9 and 11 and the first and third boxes
                // checked, the result is "4,11".
                chosen.append(chosen.length() > 0 ? "," : "").append(options.get(i).getModuleId());
            }
        }
        return chosen.toString();
    }

    @Override
    public void clear() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckBox) getChildAt(i)).setChecked(false);
        }
    }
}
