/*
 * Shows a search result as a title and picture, and opens the article detail screen when the row
 * is tapped.
 */
package be.syderel.notele.adapters.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.models.article.ArticleInList;

import com.squareup.picasso.Picasso;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private ImageView imageView;

    public SearchResultViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.article_title);
        imageView = itemView.findViewById(R.id.article_image);
        View sessionBar = itemView.findViewById(R.id.left_session_bar);
        // The left session bar of the shared cell layout is hidden for search results. This is
        // done once because no bind shows it again.
        sessionBar.setVisibility(View.GONE);
    }

    public void setupForArticle(ArticleInList art) {
        title.setText(art.getTitle());
        // Loads the article's picture URL into the row image asynchronously with Picasso.
        Picasso.get().load(art.getPicture_width_266()).into(imageView);

        // The listener is replaced on each bind and captures this article, so a tap opens the
        // article currently shown.
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), ArticleDetailActivity.class);
            // Only the article content is passed, as an extra under the key
            // selected_article_content; any reader must use the same key string.
            intent.putExtra("selected_article_content", art.getContent());
            itemView.getContext().startActivity(intent);
        });
    }
}
