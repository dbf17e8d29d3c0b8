/*
 * Binds contests to cell_contest rows, where each row's play button reports its current adapter
 * position to the listener given at construction.
 */
package be.syderel.notele.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.adapters.viewholder.ContestViewHolder;
import be.syderel.notele.models.contests.Contest;

import java.util.ArrayList;

public class ContestAdapter extends RecyclerView.Adapter<ContestViewHolder> {

  private ArrayList<Contest> contests;
  private ListItemClickListener clickListener;

  public ContestAdapter(ArrayList<Contest> contests, ListItemClickListener clickListener) {
    this.contests = contests;
    this.clickListener = clickListener;
  }

  @NonNull
  @Override
  public ContestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ContestViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_contest, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull final ContestViewHolder holder, int position) {
    // A position past the end of the list leaves the holder unbound.
    if (contests.size() <= position) return;
    holder.setupForContest(contests.get(position));
    // The listener is set again on every bind and reads the position at tap time; clickListener
    // must be non-null, since it is called without a check.
    holder.play.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            clickListener.onClickCTAItem(holder.getAdapterPosition());
          }
        });
  }

  @Override
  public int getItemCount() {
    return contests.size();
  }
}
