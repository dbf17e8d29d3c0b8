package be.syderel.notele.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * Multi auto-complete field that suggests from the first character on, even with an empty token,
 * and opens its suggestions as soon as it gets the focus.
 */
public class InstantMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public InstantMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public InstantMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always true, so filtering starts with no character typed and an empty token lists every
     * suggestion instead of waiting for the threshold.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Filters on the current token (all suggestions for an empty one) and opens the list
        // right away: after a dismissal the filter result alone no longer reopens it. Before the
        // adapter is set there is nothing to suggest.
        if (focused && getAdapter() != null) {
            // The 0 is the key code argument; the multi auto-complete override finds the token at
            // the cursor itself.
            performFiltering(getText(), 0);
            showDropDown();
        }
    }
}
