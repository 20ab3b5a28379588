/*
 * An AppBarLayout behavior that sets a nested fling's vertical direction from the last pre-scroll.
 * Then, for a RecyclerView flinging toward its top, it marks the fling as consumed once the list
 * is far from its start. onNestedPreScroll records the direction that onNestedFling later reads.
 */
package com.zenvonix.cblib.common.scroll;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior
{
    private boolean scrollingDown;


    public FlingBehavior()
    {
    }


    public FlingBehavior(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, final float velocityX, final float velocityY, boolean consumed)
    {
        float modifiedVelocityY = velocityY;

        // If the sign disagrees with the last dy, it is flipped: a velocityY of 1200 after a dy of
        // -5 becomes -1200.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown))
        {
            modifiedVelocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && modifiedVelocityY < 0f)
        {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Example: a first visible item at adapter position 5 gives true, and position 2 gives
            // false; the flag then goes to the base behavior.
            consumed = childAdapterPosition > 3;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, modifiedVelocityY, consumed);
    }


    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, final int dx, final int dy, final int[] consumed)
    {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrollingDown = dy > 0;
    }
}
