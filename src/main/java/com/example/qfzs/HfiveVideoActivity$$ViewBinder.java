/*
 * Butter Knife binder for the activity. bind finds four required views by id in source, casts each
 * one and stores it in the activity's package-visible fields. It then returns an unbinder that
 * later sets those same fields back to null. findRequiredView and castView throw, quoting the
 * field description, when a view is absent or has the wrong type.
 */
package com.example.qfzs;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class HfiveVideoActivity$$ViewBinder<T extends HfiveVideoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_logo_IV, "field 'titleLogoIV'");
    target.titleLogoIV = finder.castView(view, R.id.title_logo_IV, "field 'titleLogoIV'");
    view = finder.findRequiredView(source, R.id.title_Text_TV, "field 'titleTextTV'");
    target.titleTextTV = finder.castView(view, R.id.title_Text_TV, "field 'titleTextTV'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.mFrameLayout, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.mFrameLayout, "field 'mFrameLayout'");
    return inner;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the bound activity until unbind runs. A null target marks that unbinding already
   * happened, so a second unbind call throws IllegalStateException.
   */
  protected static class InnerUnbinder<T extends HfiveVideoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same four fields that bind sets, so any new binding has to be added in both
     * places.
     */
    protected void unbind(T target) {
      target.titleLogoIV = null;
      target.titleTextTV = null;
      target.mWebView = null;
      target.mFrameLayout = null;
    }
  }
}
