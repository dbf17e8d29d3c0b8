package be.syderel.notele.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The side menu's drawer, declared in the activity layouts. MenuManager collapses it to zero width
 * while closed and widens it before opening, through its layout params; the drawer itself behaves
 * as a plain DrawerLayout.
 */
public class CustomDrawerLayout extends DrawerLayout {

    /**
     * The three constructors let the layout inflater build the drawer from XML, with or without a
     * style attribute.
     */
    public CustomDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
