// Stand-in for com.skydoves.expandablelayout.OnExpandListener of skydoves ExpandableLayout
// (com.github.skydoves:expandablelayout, not served here). Written from the app's listeners.
package com.skydoves.expandablelayout;

/** Told the new state each time the layout expands (true) or collapses (false). */
public interface OnExpandListener {
    void onExpand(boolean isExpanded);
}
