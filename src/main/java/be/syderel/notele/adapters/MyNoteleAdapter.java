/*
 * Shows MyNotele items in one of two layouts, cell_my_notele or cell_my_notele_comment, chosen by
 * whether the item's social type contains "comment" in any letter case. Both layouts use
 * CellMyNoteleViewHolder, which is filled and handed the item click listener each time a row is
 * bound.
 */
package be.syderel.notele.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.viewholder.CellMyNoteleViewHolder;
import be.syderel.notele.models.MyNotele;

import java.util.ArrayList;

public class MyNoteleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private ArrayList<MyNotele> arrMyNotele;
  private final OnItemClickListener listener;
  /**
   * View type codes returned by getItemViewType; any value other than the plain one inflates the
   * comment layout.
   */
  private static final int VIEW_TYPE_MON_NOTELE = 0;
  private static final int VIEW_TYPE_MON_NOTELE_COMMENT = 1;

  public MyNoteleAdapter(
      Context context, ArrayList<MyNotele> arrMyNotele, OnItemClickListener listener) {
    this.context = context;
    this.arrMyNotele = arrMyNotele;
    this.listener = listener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Both branches build the same holder class, and only the inflated layout differs.
    View view = null;
    CellMyNoteleViewHolder holder = null;
    if (viewType == VIEW_TYPE_MON_NOTELE) {
      view = LayoutInflater.from(context).inflate(R.layout.cell_my_notele, parent, false);
      holder = new CellMyNoteleViewHolder(view);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.cell_my_notele_comment, parent, false);
      holder = new CellMyNoteleViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    CellMyNoteleViewHolder h = (CellMyNoteleViewHolder) holder;
    // Both calls receive the same item, and bind also gets the listener that is handed the item.
    h.setupView(arrMyNotele.get(position));
    h.bind(arrMyNotele.get(position), listener);
  }

  @Override
  public int getItemCount() {
    return arrMyNotele.size();
  }

  @Override
  public int getItemViewType(int position) {
    String socialtype = arrMyNotele.get(position).getSocialType();
    // Example: "PostComment" lowercases to "postcomment" and selects the comment layout, while
    // "Like" selects the plain one. getSocialType must be non-null here.
    if (socialtype.toLowerCase().contains("comment")) return VIEW_TYPE_MON_NOTELE_COMMENT;
    else
      return VIEW_TYPE_MON_NOTELE;
  }

  /**
   * Callback handed to each holder's bind, receiving the MyNotele of that row.
   */
  public interface OnItemClickListener {
    void onItemClick(MyNotele item);
  }
}
