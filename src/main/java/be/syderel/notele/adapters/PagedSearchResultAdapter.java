package be.syderel.notele.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import be.syderel.notele.R;
import be.syderel.notele.adapters.viewholder.CellArticleViewHolder;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.article.ArticleList;
import be.syderel.notele.models.article.ListitemDisplayType;

public class PagedSearchResultAdapter
    extends PagedListAdapter<ArticleInList, CellArticleViewHolder> {

  private Activity activity;

  public PagedSearchResultAdapter(Activity activity) {
    super(new ArticlesDiffCallBack());
    this.activity = activity;
  }

  @NonNull
  @Override
  public CellArticleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View view =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_empty, viewGroup, false);
    return new CellArticleViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CellArticleViewHolder cellArticleViewHolder, int position) {

    // Uses the holder's adapter position rather than the passed position; getItem on a PagedList
    // can also trigger loading of nearby pages.
    final ArticleInList article = getItem(cellArticleViewHolder.getAdapterPosition());
    ArticleList articleList = new ArticleList();
    articleList.setArticle(article);
    articleList.setRightCell(isRightCell(cellArticleViewHolder.getAdapterPosition()));

    cellArticleViewHolder.setupView(activity, articleList, "#ffffff");
    cellArticleViewHolder.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(activity, ArticleDetailActivity.class);
            // The article content is passed whole in the intent extra.
            intent.putExtra("selected_article_content", article.getContent());
            activity.startActivity(intent);
          }
        });
  }

  private Boolean isRightCell(int position) {
    // Decides whether a small-picture cell sits in the right column of a two-per-row grid: it is
    // on the right when an odd number of consecutive small-picture items come just before it.
    // Example: items 0 to 3 are small pictures; items 1 and 3 are on the right.
    if (position <= 0 || getItem(position - 1).getDisplayTypeEnum() != ListitemDisplayType.smallPictureOnTop) return false;
    else if (position <= 1) return true;
    else {
      // count the consecutive small-picture articles that precede the current one
      int gapSize = 0;
      // The loop counts down to the item at index 0. getItem may be null on placeholder pages of a
      // PagedList, which would throw here.
      while (position > 0
          && getItem(position - 1).getDisplayTypeEnum() == ListitemDisplayType.smallPictureOnTop) {
        gapSize++;
        position--;
      }

      if (gapSize % 2 != 0) return true;
      else return false;
    }
  }

  private static class ArticlesDiffCallBack extends DiffUtil.ItemCallback<ArticleInList> {

    @Override
    public boolean areItemsTheSame(
        @NonNull ArticleInList oldArticleInList, @NonNull ArticleInList newArticleInList) {
      // Items are matched by id with ==, and contents by equals, so ArticleInList.equals decides
      // whether a row gets rebound.
      return oldArticleInList.getId() == newArticleInList.getId();
    }

    @Override
    public boolean areContentsTheSame(
        @NonNull ArticleInList oldArticleInList, @NonNull ArticleInList newArticleInList) {
      return oldArticleInList.equals(newArticleInList);
    }
  }
}
