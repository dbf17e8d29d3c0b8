/*
 * Displays a "more" button whose label, text color and background tint all come from a MoreButton
 * model on each bind.
 */
package be.syderel.notele.adapters.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.models.article.MoreButton;

public class MoreButtonViewHolder extends RecyclerView.ViewHolder {

    public AppCompatButton button;

    public MoreButtonViewHolder(@NonNull View itemView) {
        super(itemView);

        this.button = itemView.findViewById(R.id.cell_more_button_button);
    }

    public void setupForMoreButton(MoreButton moreButton) {
        button.setText(moreButton.getLabel());
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a known color name, and
        // throws IllegalArgumentException for anything else.
        button.setTextColor(Color.parseColor(moreButton.getTextColor()));
        // SRC_ATOP paints the parsed color only over the background drawable's existing pixels, so
        // the button keeps its shape while taking the new color.
        button.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(moreButton.getBackgroundColor()), PorterDuff.Mode.SRC_ATOP));
    }
}
