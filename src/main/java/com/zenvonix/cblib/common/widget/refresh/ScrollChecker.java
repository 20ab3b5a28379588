/*
 * Static checks that decide whether a scrollable view is at its top or bottom edge, with overloads
 * for plain views, AbsListView, RecyclerView, WebView and ScrollView, plus helpers that post a
 * scroll to the last item. When an AbsListView or LinearLayoutManager RecyclerView sits inside a
 * BGAStickyNavLayout, the bottom checks compare on-screen positions against that layout, which
 * findStickyNavLayout locates by walking up the parents. The class keeps no state, and every
 * method returns false (or does nothing) for a null view.
 */
package com.zenvonix.cblib.common.widget.refresh;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * 用于判断是否滚动到顶部或者底部
 */
public class ScrollChecker {

  public static boolean isAtTop(View view) {
    // A plain view counts as at top only when its vertical scroll offset is exactly 0.
    return view != null && view.getScrollY() == 0;
  }

  public static boolean isAtTop(AbsListView absListView) {
    boolean result = false;
    if (absListView != null) {
      // The first child's top, measured from inside the top padding; an empty list counts as
      // offset 0.
      int adapterViewTop = absListView.getChildCount() > 0 ? absListView.getChildAt(0).getTop() - absListView.getPaddingTop() : 0;
      // Example: first visible position 0 with a child top of 10 and a top padding of 10 gives
      // offset 0, so the list is at top.
      result = absListView.getFirstVisiblePosition() == 0 && adapterViewTop == 0;
    }
    return result;
  }

  /**
   * 第一个子View的高度不小于RecyclerView的高度时，直接判断能否继续向上滚动
   */
  public static boolean isAtTop(RecyclerView recyclerView) {
    // result starts true, so a missing layout manager or an empty adapter counts as at top (the
    // bottom check treats the same case as not at bottom).
    boolean result = true;
    if (recyclerView == null) {
      return false;
    }
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // 处理item为0的情况
    if (layoutManager == null || layoutManager.getItemCount() == 0) {
      return result;
    }
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
      int recyclerViewTop = 0;
      if (recyclerView.getChildCount() > 0) {
        View firstView = recyclerView.getChildAt(0);
        // When the first child is at least as tall as the RecyclerView, position checks cannot
        // tell, so the method asks whether the view can still scroll up (direction -1).
        if (firstView != null && firstView.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
          } else {
            result = !ViewCompat.canScrollVertically(recyclerView, -1);
            return result;
          }
        }

        View firstChild = recyclerView.getChildAt(0);
        RecyclerView.LayoutParams recyclerViewLP = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
        // Margin, decoration inset and padding are removed so a fully shown first item gives 0;
        // example: top 20 minus margin 4, inset 6 and padding 10 gives 0.
        recyclerViewTop = firstChild.getTop() - recyclerViewLP.topMargin - getDecorInsetTop(recyclerViewLP) - recyclerView.getPaddingTop();
      }
      // Below 1 covers position 0 and RecyclerView.NO_POSITION (-1), which is returned when no
      // item is completely visible.
      result = linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1 && recyclerViewTop == 0;

    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
      int[] firstItemPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions((int[]) null);
      // Only the first span's entry is checked.
      result = firstItemPositions[0] < 1;
    } else {
      // Any other layout manager is never reported as at top.
      result = false;
    }

    return result;
  }

  /**
   * Reads the inset through reflection from a field named "mDecorInsets". On any failure the trace is printed
   * and 0 is returned, so the top check then ignores decorations.
   */
  private static int getDecorInsetTop(RecyclerView.LayoutParams layoutParams) {
    int insetTop = 0;
    try {
      Field declaredField = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
      declaredField.setAccessible(true);
      Rect rect = (Rect) declaredField.get(layoutParams);
      insetTop = rect.top;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return insetTop;
  }

  public static boolean isStickyNavAtTop(BGAStickyNavLayout stickyNavLayout) {
    // A null layout returns false before isContentAtTop() is called. Otherwise both the zero
    // scroll offset and isContentAtTop() must hold.
    return isAtTop((View) stickyNavLayout) && stickyNavLayout.isContentAtTop();
  }

  public static boolean isAtTop(WebView webView) {
    // A WebView counts as at top only when its vertical scroll offset is 0.
    if (webView != null) {
      float webViewContentHeight = webView.getContentHeight() * webView.getScale();
      float webViewCurrentHeight = webView.getScrollY() + webView.getMeasuredHeight();
      return webView.getScrollY() == 0;
    } else {
      return false;
    }
  }

  public static boolean isAtBottom(ScrollView scrollView) {
    // Expects a child at index 0. Example: scrollY 700 plus height 320, minus 10 and 10 of
    // padding, gives 1000, which matches a 1000px child, so the view is at bottom.
    return scrollView != null && scrollView.getScrollY() + scrollView.getMeasuredHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getMeasuredHeight();
  }

  public static boolean isAtBottom(AbsListView absListView) {
    boolean result = false;
    // Requires an adapter, at least one child, and the last visible position equal to the
    // adapter's last item.
    if (absListView != null && absListView.getAdapter() != null && absListView.getChildCount() > 0 && absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1) {
      View bottomChildView = absListView.getChildAt(absListView.getChildCount() - 1);
      BGAStickyNavLayout stickyNavLayout = findStickyNavLayout(absListView);
      // Inside a sticky nav layout, screen coordinates are compared: the last child's bottom plus
      // the list's bottom padding must not pass the nav layout's bottom.
      if (stickyNavLayout != null) {
        int[] bottomPoint = new int[2];
        bottomChildView.getLocationOnScreen(bottomPoint);
        int bottomTop = bottomPoint[1];
        int bottomBottom = bottomTop + bottomChildView.getMeasuredHeight();
        stickyNavLayout.getLocationOnScreen(bottomPoint);
        int navTop = bottomPoint[1];
        int navBottom = navTop + stickyNavLayout.getMeasuredHeight();
        result = bottomBottom + absListView.getPaddingBottom() <= navBottom;
      } else {
        // Without a sticky nav layout, the last child's bottom must lie within the list's measured
        // height.
        result = bottomChildView.getBottom() <= absListView.getMeasuredHeight();
      }
    }
    return result;
  }

  public static boolean isAtBottom(RecyclerView recyclerView) {
    boolean result = false;
    if (recyclerView == null) {
      return false;
    }
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // 处理item为0的情况
    if (layoutManager == null || layoutManager.getItemCount() == 0) {
      return result;
    }
    if (layoutManager instanceof LinearLayoutManager) {
      View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
      // A last child at least as tall as the RecyclerView is judged by whether it can still scroll
      // down (direction 1).
      if (lastView != null && lastView.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          return !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
        } else {
          result = !ViewCompat.canScrollVertically(recyclerView, 1);
          return result;
        }

      }

      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      // Only when the last completely visible item is the adapter's last item can the result
      // become true.
      if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
        BGAStickyNavLayout stickyNavLayout = findStickyNavLayout(recyclerView);
        if (stickyNavLayout != null) {
          // The view is fetched again by position so the screen comparison uses that exact item.
          lastView = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
          if (lastView != null) {
            int[] bottomPoint = new int[2];
            lastView.getLocationOnScreen(bottomPoint);
            int lastViewTop = bottomPoint[1];
            int lastViewBottom = lastViewTop + lastView.getMeasuredHeight();
            stickyNavLayout.getLocationOnScreen(bottomPoint);
            int navTop = bottomPoint[1];
            int navBottom = navTop + stickyNavLayout.getMeasuredHeight();
            result = lastViewBottom <= navBottom;
          } else {
            // If no view is found for that position, the list is treated as at bottom.
            result = true;
          }
        } else {
          result = true;
        }
      }

    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
      // 调用 StaggeredGridLayoutManager 计算最后一个元素的方法
      int[] lastItemPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions((int[]) null);
      // Any span whose last completely visible position is the final item marks the list as at
      // bottom.
      for (int lastItemPosition : lastItemPositions) {
        if (lastItemPosition == staggeredGridLayoutManager.getItemCount() - 1) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  public static void scrollToBottom(final ScrollView scrollView) {
    if (scrollView != null) {
      // Posting runs the scroll on the UI thread after the work already queued there.
      scrollView.post(new Runnable() {
        @Override
        public void run() {
          scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
      });

    }
  }

  public static void scrollToBottom(final AbsListView absListView) {
    // Nothing is posted for an empty adapter; the runnable reads the item count again when it
    // runs.
    if (absListView != null && absListView.getAdapter() != null && absListView.getAdapter().getCount() > 0) {
      absListView.post(new Runnable() {
        @Override
        public void run() {
          // 不滚动实现跳到列表底部
          absListView.setSelection(absListView.getAdapter().getCount() - 1);
        }
      });
    }
  }

  public static void scrollToBottom(final RecyclerView recyclerView) {
    if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          // Unlike the list version, this animates the scroll; the target count is read when the
          // runnable runs.
          recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
      });
    }
  }

  public static BGAStickyNavLayout findStickyNavLayout(View startView) {
    BGAStickyNavLayout stickyNavLayout = null;
    // The search starts at the direct parent, so startView itself is never matched, and it must be
    // non-null. Returns the nearest sticky nav ancestor, or null.
    ViewParent parentView = startView.getParent();
    while (parentView != null) {
      if (parentView instanceof BGAStickyNavLayout) {
        stickyNavLayout = (BGAStickyNavLayout) parentView;
        break;
      }
      parentView = parentView.getParent();
    }
    return stickyNavLayout;
  }
}
