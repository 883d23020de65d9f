/*
 * Looks up four required views by id in the source and casts them into the activity's fields, then
 * returns an unbinder that later sets those same fields back to null. Binding has to happen after
 * the layout is in place, because findRequiredView throws when an id is not found. The unbinder
 * holds the target until its first unbind; a second unbind finds the cleared target and throws.
 */
package com.example.qfzs.video;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.qfzs.R;

public class SecondVideoListActivity$$ViewBinder<T extends SecondVideoListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.titleLogoIV = finder.castView(finder.findRequiredView(source, R.id.title_logo_IV, "field 'titleLogoIV'"), R.id.title_logo_IV, "field 'titleLogoIV'");
    target.titleTextTV = finder.castView(finder.findRequiredView(source, R.id.title_Text_TV, "field 'titleTextTV'"), R.id.title_Text_TV, "field 'titleTextTV'");
    target.ivPic = finder.castView(finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'"), R.id.iv_pic, "field 'ivPic'");
    target.titlebar = finder.castView(finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'"), R.id.titlebar, "field 'titlebar'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SecondVideoListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran once, so the repeated call fails loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is cleared last so that the overridable unbind(T) still receives the target.
      this.target = null;
    }

    protected void unbind(T target) {
      target.titleLogoIV = null;
      target.titleTextTV = null;
      target.ivPic = null;
      target.titlebar = null;
    }
  }
}
