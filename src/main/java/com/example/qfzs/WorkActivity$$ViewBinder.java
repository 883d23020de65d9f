/*
 * Wires WorkActivity's layout to its fields for ButterKnife. bind looks up rlTittle and thirteen
 * clickable LinearLayouts by id and stores them in the target's fields. Each LinearLayout gets a
 * debouncing click listener that forwards to target.onViewClicked. The returned InnerUnbinder
 * keeps the thirteen clickable views so that unbind can remove their listeners and null every
 * field. bind must run before any field or click is used, and unbind works only once.
 */
package com.example.qfzs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class WorkActivity$$ViewBinder<T extends WorkActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the layout, and its description string names
   * the field in the error.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded in it as it is bound.
    InnerUnbinder unbinder = createUnbinder(target);
    target.rlTittle = finder.castView(finder.findRequiredView(source, R.id.rlTittle, "field 'rlTittle'"), R.id.rlTittle, "field 'rlTittle'");
    // Reused for each clickable row in turn.
    View view;
    // The description names both the field and the method because this view feeds both.
    view = finder.findRequiredView(source, R.id.llTZGG, "field 'llTZGG' and method 'onViewClicked'");
    target.llTZGG = finder.castView(view, R.id.llTZGG, "field 'llTZGG'");
    // Kept in the unbinder so unbind can clear the listener through this reference, independent of
    // the target's field.
    unbinder.llTZGGView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession after one it has just
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // Every row shares this single handler, which tells the rows apart by view id.
        target.onViewClicked(clickedView);
      }
    });
    // The remaining rows repeat the llTZGG pattern; only the id, the field and the unbinder slot
    // change.
    view = finder.findRequiredView(source, R.id.llGJFW, "field 'llGJFW' and method 'onViewClicked'");
    target.llGJFW = finder.castView(view, R.id.llGJFW, "field 'llGJFW'");
    unbinder.llGJFWView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llKQDK, "field 'llKQDK' and method 'onViewClicked'");
    target.llKQDK = finder.castView(view, R.id.llKQDK, "field 'llKQDK'");
    unbinder.llKQDKView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llWCDJ, "field 'llWCDJ' and method 'onViewClicked'");
    target.llWCDJ = finder.castView(view, R.id.llWCDJ, "field 'llWCDJ'");
    unbinder.llWCDJView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llKHTJ, "field 'llKHTJ' and method 'onViewClicked'");
    target.llKHTJ = finder.castView(view, R.id.llKHTJ, "field 'llKHTJ'");
    unbinder.llKHTJView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llSJKB, "field 'llSJKB' and method 'onViewClicked'");
    target.llSJKB = finder.castView(view, R.id.llSJKB, "field 'llSJKB'");
    unbinder.llSJKBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llZXZM, "field 'llZXZM' and method 'onViewClicked'");
    target.llZXZM = finder.castView(view, R.id.llZXZM, "field 'llZXZM'");
    unbinder.llZXZMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llRGSL, "field 'llRGSL' and method 'onViewClicked'");
    target.llRGSL = finder.castView(view, R.id.llRGSL, "field 'llRGSL'");
    unbinder.llRGSLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llGRLR, "field 'llGRLR' and method 'onViewClicked'");
    target.llGRLR = finder.castView(view, R.id.llGRLR, "field 'llGRLR'");
    unbinder.llGRLRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llGRDY, "field 'llGRDY' and method 'onViewClicked'");
    target.llGRDY = finder.castView(view, R.id.llGRDY, "field 'llGRDY'");
    unbinder.llGRDYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llXMJK, "field 'llXMJK' and method 'onViewClicked'");
    target.llXMJK = finder.castView(view, R.id.llXMJK, "field 'llXMJK'");
    unbinder.llXMJKView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llSSGD, "field 'llSSGD' and method 'onViewClicked'");
    target.llSSGD = finder.castView(view, R.id.llSSGD, "field 'llSSGD'");
    unbinder.llSSGDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.llGDCG, "field 'llGDCG' and method 'onViewClicked'");
    target.llGDCG = finder.castView(view, R.id.llGDCG, "field 'llGDCG'");
    unbinder.llGDCGView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The caller keeps this to release the bindings later.
    return unbinder;
  }

  /**
   * Overridable hook: a subclass binder may return an InnerUnbinder subclass that clears more
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Simple unbinder that holds references to the views and sets them to null on unbinding.
   */
  protected static class InnerUnbinder<T extends WorkActivity> implements Unbinder {
    /**
     * Set to null by the first unbind and so also marks whether bindings were already cleared.
     */
    private T target;

    /**
     * One view per clickable row, captured in bind. rlTittle has no slot because it gets no
     * listener.
     */
    View llTZGGView;

    View llGJFWView;

    View llKQDKView;

    View llWCDJView;

    View llKHTJView;

    View llSJKBView;

    View llZXZMView;

    View llRGSLView;

    View llGRLRView;

    View llGRDYView;

    View llXMJKView;

    View llSSGDView;

    View llGDCGView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of touching the target again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after unbind(T) returns, so an exception there leaves the target set.
      target = null;
    }

    /**
     * Each row's listener is removed before its field is nulled; rlTittle is only nulled.
     */
    protected void unbind(T target) {
      target.rlTittle = null;
      llTZGGView.setOnClickListener(null);
      target.llTZGG = null;
      llGJFWView.setOnClickListener(null);
      target.llGJFW = null;
      llKQDKView.setOnClickListener(null);
      target.llKQDK = null;
      llWCDJView.setOnClickListener(null);
      target.llWCDJ = null;
      llKHTJView.setOnClickListener(null);
      target.llKHTJ = null;
      llSJKBView.setOnClickListener(null);
      target.llSJKB = null;
      llZXZMView.setOnClickListener(null);
      target.llZXZM = null;
      llRGSLView.setOnClickListener(null);
      target.llRGSL = null;
      llGRLRView.setOnClickListener(null);
      target.llGRLR = null;
      llGRDYView.setOnClickListener(null);
      target.llGRDY = null;
      llXMJKView.setOnClickListener(null);
      target.llXMJK = null;
      llSSGDView.setOnClickListener(null);
      target.llSSGD = null;
      llGDCGView.setOnClickListener(null);
      target.llGDCG = null;
    }
  }
}
