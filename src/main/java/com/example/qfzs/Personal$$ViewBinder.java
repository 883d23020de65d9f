/*
 * Binds and unbinds the rlTittle field of a Personal activity through ButterKnife. bind finds the
 * view by id, casts it into the field and returns an unbinder that later sets the field back to
 * null. A second unbind call throws IllegalStateException, because the first call clears the
 * target.
 */
package com.example.qfzs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class Personal$$ViewBinder<T extends Personal> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.rlTittle = finder.castView(finder.findRequiredView(source, R.id.rlTittle, "field 'rlTittle'"), R.id.rlTittle, "field 'rlTittle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends Personal> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.rlTittle = null;
    }
  }
}
