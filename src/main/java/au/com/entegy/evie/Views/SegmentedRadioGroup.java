/*
 * Builds a row of equal-width radio buttons from option strings, and the answer is the checked
 * button's text. The four colour setters only store values, and setOptions reads them while it
 * builds the buttons. So colours must be set first, and later changes leave existing buttons as
 * they are.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.screens.FeedbackQuestionHolder;

/**
 * A choice of one option from a row of segments, such as yes or no; the answer is the chosen
 * option's text.
 */
public class SegmentedRadioGroup extends RadioGroup implements FeedbackQuestionHolder.Answer {
    private int background;
    private int selectedText;
    private int unselectedText;
    private int highlight;

    public SegmentedRadioGroup(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(HORIZONTAL);
    }

    public void setButtonBackgroundColour(int colour) {
        background = colour;
    }

    public void setSelectedTextColour(int colour) {
        selectedText = colour;
    }

    public void setUnselectedTextColour(int colour) {
        unselectedText = colour;
    }

    public void setHighlightColour(int colour) {
        highlight = colour;
    }

    public void setOptions(String[] options) {
        removeAllViews();
        for (String option : options) {
            RadioButton button = new RadioButton(getContext());
            button.setText(option);
            button.setGravity(Gravity.CENTER);
            // Without the radio circle, the background and text colour are the only signs of which
            // option is selected.
            button.setButtonDrawable(null);
            StateListDrawable states = new StateListDrawable();
            // The checked state is added before the catch-all empty state, because a
            // StateListDrawable uses the first state that matches.
            states.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(highlight));
            states.addState(new int[0], new ColorDrawable(background));
            button.setBackground(states);
            // The same order applies here: the checked button gets selectedText and every other
            // button gets unselectedText.
            button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{selectedText, unselectedText}));
            // Zero width with weight 1 splits the row evenly among the options.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public boolean hasValue() {
        // RadioGroup reports -1 when no button is checked.
        return getCheckedRadioButtonId() != -1;
    }

    @Override
    public Object getData() {
        return ((RadioButton) findViewById(getCheckedRadioButtonId())).getText().toString();
    }

    @Override
    public void clear() {
        clearCheck();
    }
}
