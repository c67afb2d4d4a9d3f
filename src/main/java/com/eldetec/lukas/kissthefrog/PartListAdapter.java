/*
 * List adapter that inflates a new row for each position in one of three layouts. With money
 * values, a row shows a label and money text. Otherwise it shows a label and an image, in
 * list_single or, when levelLayout is set, list_single_levelauswahl.
 */
package com.eldetec.lukas.kissthefrog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class PartListAdapter extends ArrayAdapter<String> {

    //helper class for displaying information in list view elements

    private final Activity activity;
    private final String[] labels;
    private final int[] imageIds;
    private final boolean levelLayout;

    private final String[] moneyValues;

    /**
     * Each array that is used is indexed by row position, so it must be at least as long as
     * p_labels. imageIds is not read when moneyValues is non-null.
     */
    public PartListAdapter(Activity p_activity, String[] p_labels, int[] p_imageIds, boolean p_levelLayout, String[] p_moneyValues){

        // Passing p_labels to ArrayAdapter makes the row count and getItem follow the label array.
        // The layout given here is not used for drawing, because getView inflates its own rows.
        super(p_activity, R.layout.list_single, p_labels);

        activity = p_activity;
        labels = p_labels;
        imageIds = p_imageIds;
        levelLayout = p_levelLayout;
        moneyValues = p_moneyValues;

    }

    @Override
    public View getView(int p_position, View p_view, ViewGroup p_viewGroup){

        View rowView;

        LayoutInflater inflater = activity.getLayoutInflater();

        // moneyValues takes precedence: when it is non-null, both levelLayout and imageIds are
        // ignored.
        if (moneyValues == null){

            if (!levelLayout){

                rowView = inflater.inflate(R.layout.list_single, null, true);

                TextView txtTitle = rowView.findViewById(R.id.txt);
                ImageView imageView = rowView.findViewById(R.id.img);

                txtTitle.setText(labels[p_position]);

                imageView.setImageResource(imageIds[p_position]);

            } else {

                rowView = inflater.inflate(R.layout.list_single_levelauswahl, null, true);

                TextView txtTitle = rowView.findViewById(R.id.part);
                ImageView imageView = rowView.findViewById(R.id.img_part_auswhl);


                txtTitle.setText(labels[p_position]);

                imageView.setImageResource(imageIds[p_position]);

            }

        } else {

            rowView = inflater.inflate(R.layout.money_single, null, true);

            TextView pointsLabel = rowView.findViewById(R.id.money_points);
            TextView moneyValue = rowView.findViewById(R.id.money_money);

            pointsLabel.setText(labels[p_position]);
            moneyValue.setText(moneyValues[p_position]);

        }

        return rowView;

    }

}
