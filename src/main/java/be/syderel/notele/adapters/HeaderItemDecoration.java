package be.syderel.notele.adapters;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section the top visible row belongs to over the top of the list. When
 * the next section's header reaches it, that header pushes the drawn one up and out.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

  private final StickyHeaderInterface listener;
  private View header;
  private int headerPosition = RecyclerView.NO_POSITION;
  // Bottom of the header as last drawn, 0 while none is drawn.
  private int stickyHeaderBottom;

  public HeaderItemDecoration(RecyclerView recyclerView, StickyHeaderInterface listener) {
    this.listener = listener;
    // A touch that starts on the drawn header is kept from the row hidden under it; gestures
    // started elsewhere go on even when they cross it.
    recyclerView.addOnItemTouchListener(
        new RecyclerView.SimpleOnItemTouchListener() {
          @Override
          public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Returning true for a DOWN makes RecyclerView hand the rest of that gesture to this
            // listener, whose onTouchEvent does nothing, so the row under the header never sees
            // it. While no header is drawn stickyHeaderBottom is 0 and no touch is taken.
            return e.getAction() == MotionEvent.ACTION_DOWN && e.getY() < stickyHeaderBottom;
          }
        });
  }

  @Override
  public void onDrawOver(
      @NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    // Reset before any early return, so a frame that draws no header also stops taking touches.
    stickyHeaderBottom = 0;

    View topChild = parent.getChildAt(0);
    if (topChild == null) {
      return;
    }
    int topPosition = parent.getChildAdapterPosition(topChild);
    if (topPosition == RecyclerView.NO_POSITION) {
      return;
    }

    int position = listener.getHeaderPositionForItem(topPosition);
    // The header is inflated again only when the section changes. Otherwise the same view is
    // rebound on every frame.
    if (header == null || position != headerPosition) {
      header = LayoutInflater.from(parent.getContext())
          .inflate(listener.getHeaderLayout(position), parent, false);
      headerPosition = position;
    }
    listener.bindHeaderData(header, position);
    // A header the listener hides is not drawn, and stickyHeaderBottom stays 0 so it takes no
    // touches.
    if (header.getVisibility() != View.VISIBLE) {
      return;
    }
    // Measured on every frame, because binding can change the header's size.
    measureHeader(parent);

    // The first following header whose top is inside the drawn header pushes it up.
    int offset = 0;
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int childPosition = parent.getChildAdapterPosition(child);
      // A header at top 0 or above does not push. Example: header height 100 and next header top
      // 60 give offset -40, so the header is drawn from -40 to 60.
      if (childPosition != position && listener.isHeader(childPosition)
          && child.getTop() > 0 && child.getTop() < header.getHeight()) {
        offset = child.getTop() - header.getHeight();
        break;
      }
    }

    c.save();
    c.translate(0, offset);
    header.draw(c);
    c.restore();
    // The touch zone follows the pushed header. In the example above, only touches above y 60 are
    // taken.
    stickyHeaderBottom = header.getHeight() + offset;
  }

  private void measureHeader(RecyclerView parent) {
    int widthSpec = MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY);
    // The width is forced to the list's width less its padding, while the height is left free so
    // the header takes its own height.
    int heightSpec = MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.UNSPECIFIED);
    ViewGroup.LayoutParams params = header.getLayoutParams();
    int childWidthSpec = ViewGroup.getChildMeasureSpec(
        widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), params.width);
    int childHeightSpec = ViewGroup.getChildMeasureSpec(
        heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), params.height);
    header.measure(childWidthSpec, childHeightSpec);
    // Laid out at 0,0; its place on screen comes only from the canvas translation.
    header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
  }

  public interface StickyHeaderInterface {

    /**
     * Position of the header of the section the item at itemPosition belongs to.
     */
    int getHeaderPositionForItem(int itemPosition);

    /**
     * Layout resource inflated for the header at headerPosition.
     */
    int getHeaderLayout(int headerPosition);

    /**
     * Fills the inflated header with the data of the header at headerPosition.
     */
    void bindHeaderData(View header, int headerPosition);

    /**
     * Whether the item at itemPosition is a header.
     */
    boolean isHeader(int itemPosition);
  }
}
