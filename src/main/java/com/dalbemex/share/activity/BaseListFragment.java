package com.dalbemex.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The ListView twin of GridFragment: a progress container and a content container holding an
 * empty-text view and the view from createContentView, which must carry a ListView with id
 * android.R.id.list.
 */
public abstract class BaseListFragment extends Fragment
  {
    CharSequence emptyMessage;
    TextView emptyText;
    ListView listView;
    View progressContainer;
    View contentContainer;
    boolean listShown;

    private void setListShownInternal(boolean shown, boolean animate)
    {
        ensureList();
        if (listShown == shown)
            return;
        listShown = shown;
        if (animate)
        {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), shown ? 17432577 : 17432576));
            contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), shown ? 17432576 : 17432577));
        }
        else
        {
            progressContainer.clearAnimation();
            contentContainer.clearAnimation();
        }
        progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void ensureList()
    {
        if (listView != null)
            return;
        View view = getView();
        if (view == null)
            throw new IllegalStateException("Content view not yet created");
        emptyText = (TextView) view.findViewById(16711681);
        emptyText.setVisibility(View.GONE);
        progressContainer = view.findViewById(16711682);
        contentContainer = view.findViewById(16711683);
        View localView = view.findViewById(android.R.id.list);
        if (!(localView instanceof ListView))
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        listView = (ListView) localView;
        if (emptyMessage != null)
        {
            emptyText.setText(emptyMessage);
            listView.setEmptyView(emptyText);
        }
        listShown = true;
    }

    public abstract View createContentView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout rootLayout = new FrameLayout(getActivity());
        LinearLayout progressLayout = new LinearLayout(getActivity());
        progressLayout.setId(16711682);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayout.setVisibility(View.GONE);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.addView(new ProgressBar(getActivity(), null, 16842874), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(progressLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout contentLayout = new FrameLayout(getActivity());
        contentLayout.setId(16711683);
        TextView textView = new TextView(getActivity());
        textView.setId(16711681);
        textView.setGravity(Gravity.CENTER);
        contentLayout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(createContentView(inflater), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    public void setEmptyText(CharSequence text)
    {
        ensureList();
        emptyText.setText(text);
        if (emptyMessage == null)
            listView.setEmptyView(emptyText);
        emptyMessage = text;
    }

    public void setListShown(boolean shown)
    {
        setListShownInternal(shown, true);
    }

    public void setListShownNoAnimation(boolean shown)
    {
        setListShownInternal(shown, false);
    }

    @Override
    public void onDestroyView()
    {
        listView = null;
        listShown = false;
        contentContainer = null;
        progressContainer = null;
        emptyText = null;
        super.onDestroyView();
    }
}
