/*
 * Fills a RecyclerView of highscore rows from three parallel lists kept as static fields of
 * MultiplayerLevelHighscore: player emails, scores and image URLs, all read at the same position.
 * The email list sets the item count, so the other two lists need at least as many entries. Each
 * row shows a 1-based place, the email, the score and an icon loaded with Picasso. Tapping a row
 * only logs its position.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.lukas.kissthefrog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class HighscoreAdapter extends RecyclerView.Adapter<HighscoreAdapter.PlaceViewHolder> {

    private void logClick(int layoutPosition) {
        Log.d("MULTI_LEVELHIGHSCORE",""+layoutPosition);
    }

    @Override
    public int getItemCount() {
        return MultiplayerLevelHighscore.playerEmails.size();
    }

    @Override
    public void onBindViewHolder(final PlaceViewHolder holder, final int position) {
        // Places are 1-based: position 0 shows "1.".
        holder.placeText.setText(position + 1 + ".");
        holder.nameText.setText(MultiplayerLevelHighscore.playerEmails.get(position));
        holder.pointsText.setText(MultiplayerLevelHighscore.playerScores.get(position));

        // Picasso rejects an empty path, so an empty URL is replaced with a non-empty marker. The
        // replacement is written into the shared list itself and stays there for later binds.
        if (MultiplayerLevelHighscore.imageUrls.get(position).isEmpty()) {
            MultiplayerLevelHighscore.imageUrls.set(position, "\u00a7noURL");
        }
        RequestCreator requestCreator = Picasso.get().load(MultiplayerLevelHighscore.imageUrls.get(position));//BIld mit dieser Url abrufen
        // icon3 is shown while the image loads and also when loading fails.
        requestCreator.placeholder(R.mipmap.icon3);
        requestCreator.error(R.mipmap.icon3);
        // fit scales the image to the ImageView's measured size, so the request waits until the
        // view has been laid out.
        requestCreator.fit();
        requestCreator.into(holder.iconView);

        // achte auf einen Klick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Logs the position captured when this row was bound.
                logClick(position);
            }
        });
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout2, null);
        return new PlaceViewHolder(view);
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder{
        TextView placeText;
        TextView nameText;
        TextView pointsText;
        ImageView iconView;

        /**
         * The four row views are looked up once per holder, so binding does not search the layout
         * again.
         */
        public PlaceViewHolder(View itemView) {
            super(itemView);
            placeText = itemView.findViewById(R.id.place);
            nameText = itemView.findViewById(R.id.email);
            pointsText = itemView.findViewById(R.id.points);
            iconView = itemView.findViewById(R.id.image_icon);
        }
    }
}
