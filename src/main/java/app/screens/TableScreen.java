/*
 * Lays out a session table: a header, then each LinkItem with its header and rows, separated by
 * empty sections. Without items only the header is built. Any exception ends the build with
 * whatever rows were already added.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import data.LinkItem;
import au.com.entegy.evie.Core.RowBuilder;
import co.za.StJohnsCollege.sjc.R;

public class TableScreen extends SessionFragment
{
    @Override
    public void buildContent(RelativeLayout container)
    {
        try {
            buildHeader(container);

            if(items == null || items.size() == 0)
                return;

            // Existing rows are cleared before rebuilding so a repeat call doesn't duplicate them.
            clearItems();

            RowBuilder builder = new RowBuilder(getHostActivity(), rowContainer);
            LayoutInflater inflater = getHostActivity().getLayoutInflater();
            int i = 0;

            for(Object entry : items)
            {
                LinkItem item = (LinkItem) entry;
                i++;
                addHeaderAndItems(inflater, builder, module, item);

                // Separators go between items only, so three items get two separators.
                if(i != items.size()) {
                    builder.begin();
                    builder.separate();
                    builder.beginSection();
                    builder.endSection();
                }
            }

            if (animatePending) {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getHostActivity(), R.anim.table_layout);
                rowContainer.setLayoutAnimation(controller);
                animatePending = false;
            }
        }
        catch(Exception err)
        {
        }
    }
}
