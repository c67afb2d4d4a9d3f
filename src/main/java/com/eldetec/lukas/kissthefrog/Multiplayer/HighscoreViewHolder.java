/*
 * Holds the level, email, points and icon views of one highscore row, looked up once in the
 * constructor so they can be filled on each bind.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.lukas.kissthefrog.R;

public class HighscoreViewHolder extends RecyclerView.ViewHolder {

    TextView levelText;
    TextView nameText;
    TextView pointsText;
    ImageView iconView;

    public HighscoreViewHolder(View itemView) {
        super(itemView);
        levelText = itemView.findViewById(R.id.level);
        nameText = itemView.findViewById(R.id.email);
        pointsText = itemView.findViewById(R.id.points);
        iconView = itemView.findViewById(R.id.image_icon);
    }
}
