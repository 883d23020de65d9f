/*
 * Binds the banner view of a Workplant and clears it later: bind finds the required view by
 * R.id.banner, stores it in target.banner, and returns an unbinder that holds the target until
 * unbind nulls the field.
 */
package com.example.qfzs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.youth.banner.Banner;

public class Workplant$$ViewBinder<T extends Workplant> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.banner = finder.castView(finder.findRequiredView(source, R.id.banner, "field 'banner'"), R.id.banner, "field 'banner'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends Workplant> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call finds the target already cleared and fails here instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.banner = null;
    }
  }
}
