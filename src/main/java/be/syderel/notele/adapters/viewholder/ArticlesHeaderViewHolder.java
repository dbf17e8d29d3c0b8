/*
 * Holds the title text and left bar of an article section header cell, found once when the holder
 * is created so an adapter can set them directly on each bind.
 */
package be.syderel.notele.adapters.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;

public class ArticlesHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;
    public LinearLayout layout;

    public ArticlesHeaderViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(R.id.cell_article_header_title);
        layout = view.findViewById(R.id.cell_article_header_left_bar);
    }
}
