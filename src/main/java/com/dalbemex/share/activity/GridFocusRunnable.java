/*
 * Posted by ensureContent to report the grid as focusable; onDestroyView removes it before
 * clearing gridView.
 */
package com.dalbemex.share.activity;

class GridFocusRunnable implements Runnable
{
  GridFocusRunnable(GridFragment paramGridFragment)
  {
      this.fragment = paramGridFragment;
  }
  @Override
  public void run()
  {
    this.fragment.gridView.focusableViewAvailable(this.fragment.gridView);
  }
  final GridFragment fragment;
}
