/*
 * Displays a flat list of ArticleList rows in a RecyclerView, where a row with no article is a
 * section header, a row whose article is a MoreButton is a "more" button, and any other row is an
 * article cell. getItemViewType picks the type from the row, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The adapter also feeds a sticky header
 * decoration: for any position it walks back to the nearest header row and draws that row's
 * section into a separate header view through the same displayHeaderWithData used for inline
 * headers. Article taps go to the hosting activity's clickArticle, chosen by its concrete class,
 * and more-button taps go to the listener given at construction.
 */
package be.syderel.notele.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.adapters.viewholder.ArticlesHeaderViewHolder;
import be.syderel.notele.adapters.viewholder.CellArticleViewHolder;
import be.syderel.notele.adapters.viewholder.MoreButtonViewHolder;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.controllers.ArticleListActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.models.article.ArticleList;
import be.syderel.notele.models.article.MoreButton;
import be.syderel.notele.models.article.Section;

import java.util.ArrayList;

public class ArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements HeaderItemDecoration.StickyHeaderInterface {

  /**
   * View type codes returned by getItemViewType and matched in onCreateViewHolder and
   * onBindViewHolder; the three values must stay distinct.
   */
  private static int TYPE_SECTION = 1;
  private static int TYPE_ARTICLE = 2;
  private static int TYPE_MORE_BUTTON = 3;

  /**
   * Used both to inflate layouts and as the target of article taps, which only MainActivity,
   * ArticleDetailActivity and ArticleListActivity receive.
   */
  private Activity activity;
  /**
   * Held by reference, so clear empties the caller's list as well.
   */
  private ArrayList<ArticleList> arrArticles;
  /**
   * May be null, in which case tapping the more button does nothing.
   */
  private ListItemClickListener onClickMoreButton;

  public ArticlesAdapter(
      Activity activity, ArrayList<ArticleList> arrArticles, ListItemClickListener onClickMoreButton) {
    this.activity = activity;
    this.arrArticles = arrArticles;
    this.onClickMoreButton = onClickMoreButton;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == TYPE_SECTION) {
      view = LayoutInflater.from(activity).inflate(R.layout.cell_article_header, parent, false);
      return new ArticlesHeaderViewHolder(view);
    } else if (viewType == TYPE_MORE_BUTTON) {
      view = LayoutInflater.from(activity).inflate(R.layout.cell_more_button, parent, false);
      return new MoreButtonViewHolder(view);
    } else {
      // Article rows, and any unmatched type, use cell_empty; the cell is filled later in
      // onBindViewHolder through setupView.
      view = LayoutInflater.from(activity).inflate(R.layout.cell_empty, parent, false);
      return new CellArticleViewHolder(view);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    // The type is recomputed from the row so each cast below matches the holder class created for
    // that type.
    int viewType = getItemViewType(position);

    if (viewType == TYPE_SECTION) {
      ArticlesHeaderViewHolder h = (ArticlesHeaderViewHolder) holder;
      Section section = arrArticles.get(position).getSection();
      displayHeaderWithData(section, h.tvTitle, h.layout);
    } else if (viewType == TYPE_MORE_BUTTON) {
      MoreButtonViewHolder h = (MoreButtonViewHolder) holder;
      // The click listener reads the position again at tap time, so a row that moved after binding
      // still reports its current index.
      h.setupForMoreButton((MoreButton) arrArticles.get(h.getAdapterPosition()).getArticle());
      h.button.setOnClickListener(
          (View view) -> {
            if (onClickMoreButton == null) return;
            onClickMoreButton.onClickCTAItem(h.getAdapterPosition());
          });
    } else {
      final CellArticleViewHolder h = (CellArticleViewHolder) holder;
      // The row's section color is passed along with the row itself.
      h.setupView(activity, arrArticles.get(position), arrArticles.get(position).getSectionColor());
      h.itemView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // The position is taken when the tap happens, and the host classes are tested in
              // turn; any other host ignores the tap.
              if (activity instanceof MainActivity)
                ((MainActivity) activity)
                    .clickArticle(arrArticles.get(holder.getBindingAdapterPosition()).getArticle());
              else if (activity instanceof ArticleDetailActivity)
                ((ArticleDetailActivity) activity)
                    .clickArticle(arrArticles.get(holder.getBindingAdapterPosition()).getArticle());
              else if (activity instanceof ArticleListActivity)
                ((ArticleListActivity) activity)
                    .clickArticle(arrArticles.get(holder.getBindingAdapterPosition()).getArticle());
            }
          });
    }
  }

  @Override
  public int getItemCount() {
    return arrArticles.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The MoreButton test comes before the fallback so a more-button row is never drawn as an
    // article.
    if (arrArticles.get(position).getArticle() == null) {
      return TYPE_SECTION;
    } else if (arrArticles.get(position).getArticle() instanceof MoreButton) {
      return TYPE_MORE_BUTTON;
    } else {
      return TYPE_ARTICLE;
    }
  }

  private void displayHeaderWithData(Section section, TextView tvTitle, LinearLayout layout) {
    tvTitle.setText(section.getLabel());
    // The title text and the bar background both use the section's text color; Color.parseColor
    // throws IllegalArgumentException on a string it cannot parse.
    tvTitle.setTextColor(Color.parseColor(section.getTextColor()));
    layout.setBackgroundColor(Color.parseColor(section.getTextColor()));

    // An empty label hides both the title and the colored bar, so a section can exist without a
    // visible header; a label shows them again on a view that was bound to one without.
    if (section.getLabel().isEmpty()) {
      tvTitle.setVisibility(View.GONE);
      layout.setVisibility(View.GONE);
    } else {
      tvTitle.setVisibility(View.VISIBLE);
      layout.setVisibility(View.VISIBLE);
    }
  }

  ////////////////////////////////////////////
  /////////////STICKY HEADER//////////////////
  ///////////////////////////////////////////

  @Override
  public int getHeaderPositionForItem(int itemPosition) {
    // Walks backward from itemPosition and returns the first header found, or 0 if none. Example:
    // headers at 0 and 5; item 7 checks 7, 6, 5 and returns 5, while item 3 checks 3 down to 0 and
    // returns 0.
    int headerPosition = 0;
    do {
      if (this.isHeader(itemPosition)) {
        headerPosition = itemPosition;
        break;
      }
      itemPosition -= 1;
    } while (itemPosition >= 0);
    return headerPosition;
  }

  @Override
  public int getHeaderLayout(int headerPosition) {
    // Same layout as the inline section rows, so bindHeaderData finds the title and bar ids in it.
    return R.layout.cell_article_header;
  }

  @Override
  public void bindHeaderData(View header, int headerPosition) {
    // Hides the sticky header when there is no data or the chosen row carries no section.
    if (arrArticles == null
        || arrArticles.size() <= 0
        || arrArticles.get(headerPosition).getSection() == null) {
      header.setVisibility(View.GONE);
      header.findViewById(R.id.cell_article_header_title).setVisibility(View.GONE);
      header.findViewById(R.id.cell_article_header_left_bar).setVisibility(View.GONE);
      return;
    }
    // Visibility is set back because the same header view may have been hidden by an earlier call.
    header.setVisibility(View.VISIBLE);
    Section section = arrArticles.get(headerPosition).getSection();
    displayHeaderWithData(
        section,
        header.findViewById(R.id.cell_article_header_title),
        header.findViewById(R.id.cell_article_header_left_bar));
  }

  @Override
  public boolean isHeader(int itemPosition) {
    // Null or empty lists and positions at or past the end count as non-headers, so lookups from
    // the decoration stay in range at the top end.
    return (arrArticles != null
        && arrArticles.size() > 0
        && itemPosition < arrArticles.size()
        && arrArticles.get(itemPosition).getArticle() == null);
  }

  ////////////////////////////////////////////
  ////////// END STICKY HEADER///////////////
  ///////////////////////////////////////////

  public void clear() {
    // The size is read before clearing so the removal notice covers every row that was shown.
    final int size = arrArticles.size();
    arrArticles.clear();
    notifyItemRangeRemoved(0, size);
  }
}
