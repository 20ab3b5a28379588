/*
 * Base class for the pull-to-refresh footer UI, holding the views, tip texts and flags that
 * subclasses share, while subclasses supply the content view and the state changes. The
 * BGARefreshLayout handle is passed in through setRefreshLayout. getFooterView builds the footer
 * only when footerEnabled is set, and only on its first call. updateTipText and
 * stopLoadingAnimation act on the views that getFooterView caches, and they skip any view that has
 * not been built yet.
 */
package com.zenvonix.cblib.common.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.cblib.R;

/**
 * RefreshLayout UI抽象父类
 */
public abstract class BaseRefreshFooter {
  protected Context context;
  protected View headerView;
  protected View footerView;
  protected TextView tipText;
  protected ImageView arrowImage;
  protected AnimationDrawable loadingAnimation;
  /**
   * 刷新控件句柄
   */
  protected BGARefreshLayout refreshLayout;

  protected String pullText;
  protected String releaseText;
  private float pullDownY;
  private float pullUpY;
  protected boolean footerEnabled;
  /**
   * Set through setReleasing; updateTipText uses it to choose between releaseText and pullText.
   */
  private boolean releasing;

  private int backgroundRes;
  private int pressedBackgroundRes;
  private int refreshHeight;


  /**
   * 设置刷新控件的句柄
   */
  public void setRefreshLayout(BGARefreshLayout refreshLayout) {
    this.refreshLayout = refreshLayout;
  }

  /**
   * 获取顶部刷新或加载数据View的高度
   */
  public int getHeaderHeight() {
    int height = 0;
    if (headerView != null) {
      // measure(0, 0) passes an UNSPECIFIED spec with size 0 in both directions, so the result is
      // the header's natural height; with no header the method returns 0.
      headerView.measure(0, 0);
      height = headerView.getMeasuredHeight();
    }
    return height;
  }

  /**
   * 刷新或加载数据View的高度
   */
  public int getRefreshHeight() {
    return refreshHeight;
  }



  /**
   * 获取底部刷新或加载数据View，未启用时返回null
   */
  public View getFooterView() {
    // While the footer is disabled, every call returns null and nothing is inflated.
    if (!footerEnabled) {
      return null;
    }
    // The footer is inflated on the first enabled call and cached, so later calls return the same
    // instance.
    if (footerView == null) {
      footerView = View.inflate(context, R.layout.view_normal_refresh_footer, null);
      footerView.setBackgroundColor(Color.TRANSPARENT);
      if (backgroundRes != -1) {
        footerView.setBackgroundResource(backgroundRes);
      }
      // When both resources are set, the pressed one is applied last and replaces the plain
      // background.
      if (pressedBackgroundRes != -1) {
        footerView.setBackgroundResource(pressedBackgroundRes);
      }

      tipText = (TextView) footerView.findViewById(R.id.tv_refresh_footer);
      arrowImage = (ImageView) footerView.findViewById(R.id.iv_refresh_footer);
      // The cast expects the arrow image's drawable to be an AnimationDrawable; updateTipText and
      // stopLoadingAnimation share this reference.
      loadingAnimation = (AnimationDrawable) arrowImage.getDrawable();
      tipText.setText(pullText);
    }
    return footerView;
  }

  /**
   * 获取需要改变位移的视图
   */
  public abstract View getContentView();


  public boolean isLoadMoreAllowed() {
    // Load-more is refused by default; a subclass must override this to allow it.
    return false;
  }


  /**
   * 拉动时候的高度
   */
  public float getPullDownY() {
    return pullDownY;
  }

  /**
   * 拉动上移的高度
   */
  public float getPullUpY() {
    return pullUpY;
  }

  public void setReleasing(boolean releasing) {
    this.releasing = releasing;
  }

  /**
   * 下拉或上拉过程中回调
   */
  public abstract void onPullChanged(float fraction, int maxPullUp);

  /**
   * 恢复至初始状态(未下拉或上拉的状态)
   */
  public abstract void changeToIdle();

  /**
   * 转为下拉刷新状态
   */
  public abstract void changeToPullDown();

  /**
   * 释放执行刷新
   */
  public abstract void changeToRefreshing();

  /**
   * 转为释放刷新状态
   */
  public abstract void changeToReleaseRefresh();

  /**
   * 更新Tip文案
   */
  public void updateTipText() {
    // The null checks let this run before getFooterView has built the views; in that case only the
    // animation step below can take effect.
    if (releasing) {
      if (arrowImage != null) {
        arrowImage.setVisibility(View.GONE);
      }
      if (tipText != null) {
        tipText.setText(releaseText);
      }
    } else {
      if (arrowImage != null) {
        arrowImage.setVisibility(View.VISIBLE);
      }
      if (tipText != null) {
        tipText.setText(pullText);
      }
    }
    // The loading animation starts in both branches, whenever the footer is enabled and its
    // drawable exists.
    if (footerEnabled && loadingAnimation != null) {
      loadingAnimation.start();
    }
  }

  public void stopLoadingAnimation() {
    if (footerEnabled && loadingAnimation != null) {
      loadingAnimation.stop();
    }
  }

}
