/*
 * Fragment that shows a GridView inside a generated layout holding a progress panel, an empty-text
 * view and the subclass's content, and switches from progress to content once an adapter arrives.
 * onCreateView builds that layout with fixed view ids. onViewCreated then calls ensureContent to
 * look those views up and cache the GridView. setListAdapter, setEmptyText and the setContentShown
 * pair all work on those cached views. An adapter set before the view exists waits in listAdapter
 * until ensureContent applies it, and onDestroyView drops the view references but keeps the
 * adapter and empty message for the next view.
 */
package com.dalbemex.share.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class GridFragment extends Fragment
  {
    private final Handler handler = new Handler();
    private final Runnable focusRunnable = new GridFocusRunnable(this);
    /**
     * Kept across views so ensureContent can put it back on a new one.
     */
    CharSequence emptyMessage;
    TextView emptyText;
    android.widget.GridView gridView;
    View emptyView;
    View progressContainer;
    View contentContainer;
    /**
     * Set true by ensureContent, then false while the progress panel is shown.
     */
    boolean contentShown;
    /**
     * Held across view recreation; ensureContent re-applies it to the new grid.
     */
    ListAdapter listAdapter;

    /**
     * Needs the layout built by onCreateView(); a root without a progress container throws. Nothing happens
     * when the state already matches, so repeated calls never restart animations.
     */
    private void setContentShownInternal(boolean shown, boolean animate)
    {
        ensureContent();
        if (progressContainer == null)
            throw new IllegalStateException("Can't be used with a custom content view");
        if (contentShown != shown)
        {
            contentShown = shown;
            if (shown)
            {
                if (animate)
                {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432577));
                    contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432576));
                }
                else
                {
                    progressContainer.clearAnimation();
                    contentContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                if (animate)
                {
                    // Showing progress uses the same two animation resources as showing content,
                    // in the opposite order.
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432576));
                    contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432577));
                }
                else
                {
                    progressContainer.clearAnimation();
                    contentContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
            }
        }
    }

    private void ensureContent()
    {
        // Cached after the first lookup, so later calls only check this field.
        if (gridView != null)
        {
            return;
        }
        View view = getView();
        if (view == null)
        {
            throw new IllegalStateException("Content view not yet created");
        }
        // A root that is itself a GridView has no progress panel or empty text, so setContentShown
        // and setEmptyText throw for it.
        if (view instanceof GridView)
        {
            gridView = ((GridView)view);
        }
        else
        {
            // The id matches the TextView built in onCreateView; a custom layout without it falls
            // back to a view with android.R.id.empty.
            emptyText = ((TextView)view.findViewById(16711681));
            if (emptyText == null)
                emptyView = view.findViewById(android.R.id.empty);
            else
                emptyText.setVisibility(View.GONE);
            progressContainer = view.findViewById(16711682);
            contentContainer = view.findViewById(16711683);
            View localView = view.findViewById(android.R.id.list);
            // The content from createContentView must hold a GridView with id android.R.id.list,
            // or setup fails with one of these errors.
            if (!(localView instanceof GridView))
                if (localView == null)
                    throw new RuntimeException("Your content must have a GridView whose id attribute is 'android.R.id.list'");
                else
                    throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a GridView class");
            gridView = ((GridView)localView);
            if (emptyView != null)
                gridView.setEmptyView(emptyView);
            else if (emptyMessage != null)
            {
                emptyText.setText(emptyMessage);
                gridView.setEmptyView(emptyText);
            }
        }

        // Content is marked shown first, so the branch below can switch to the progress panel
        // without animation when no adapter has been set.
        contentShown = true;
        if (listAdapter != null)
        {
            // The pending adapter is cleared before being re-applied, so setListAdapter treats it
            // as the first one.
            ListAdapter localListAdapter = listAdapter;
            listAdapter = null;
            setListAdapter(localListAdapter);
        }
        else if (progressContainer != null)
        {
            setContentShownInternal(false, false);
        }
        // Posted rather than run now; onDestroyView removes it if the view is destroyed first.
        handler.post(focusRunnable);
    }

    public abstract View createContentView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        android.support.v4.app.FragmentActivity localContext = getActivity();
        FrameLayout rootLayout = new FrameLayout(localContext);
        LinearLayout progressLayout = new LinearLayout(localContext);
        progressLayout.setId(16711682);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayout.setVisibility(View.GONE);
        progressLayout.setGravity(Gravity.CENTER);
        ProgressBar localProgressBar = new ProgressBar(localContext, null, 16842874);
        progressLayout.addView(localProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(progressLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout contentLayout = new FrameLayout(localContext);
        contentLayout.setId(16711683);
        TextView textView = new TextView(getActivity());
        textView.setId(16711681);
        textView.setGravity(Gravity.CENTER);
        contentLayout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The subclass view is added after the empty text in the same frame, so it draws on top,
        // and it must contain the GridView that ensureContent looks for.
        View contentView = createContentView(inflater);
        contentLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ensureContent();
    }

    public void setListAdapter(ListAdapter adapter)
    {
        // i records whether an adapter was already set; only the first adapter on a view still
        // showing progress triggers the switch to content.
        int i = 0;
        if (listAdapter != null)
            i = 1;
        listAdapter = adapter;
        if (gridView != null)
        {
            gridView.setAdapter(adapter);
            if ((!contentShown) && (i == 0))
            {
                boolean animate = false;
                // Animates only when the view is attached to a window; an adapter set before
                // attachment switches instantly.
                if (getView().getWindowToken() != null)
                    animate = true;
                setContentShownInternal(true, animate);
            }
        }
    }

    public void setEmptyText(CharSequence text)
    {
        ensureContent();
        if (emptyText == null)
        {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        emptyText.setText(text);
        // Only the first message installs emptyText as the grid's empty view; later calls just
        // change the text.
        if (emptyMessage == null)
        {
            gridView.setEmptyView(emptyText);
        }
        emptyMessage = text;
    }

    public void setContentShown(boolean shown)
    {
        setContentShownInternal(shown, true);
    }

    public void setContentShownNoAnimation(boolean shown)
    {
        setContentShownInternal(shown, false);
    }

    @Override
    public void onDestroyView()
    {
        // The runnable reads gridView, which is nulled below, so it must not run after this point.
        handler.removeCallbacks(focusRunnable);
        gridView = null;
        contentShown = false;
        contentContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyText = null;
        super.onDestroyView();
    }
}
