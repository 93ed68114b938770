/*
 * Lists the device contacts with a search box and a letter index bar, and sends a tapped contact
 * out. createContentView builds the views. onActivityCreated then creates the loader callbacks,
 * the adapter, the thread pool and the listeners, and starts loader 1. onDestroyView unbinds and
 * clears these, and onDestroy shuts the pool down. The helper listener classes in this package
 * read and write the package-private fields directly (touching, charHint, searchTask, hintTask,
 * adapter), so those fields are the state they share.
 */
package com.dalbemex.contacts.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.contacts.adapter.ContactAdapter;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.activity.BaseListFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactListFragment extends BaseListFragment {
	TextView charHint;
	EditText searchInput;
	ListView listView;
	ContactAdapter adapter;
	LinearLayout charToolsLayout;
	/**
	 * These stay zero until the first touch on the index bar, when TouchListener measures the bar
	 * and sets charStep to its height divided by 27.
	 */
	float toolsHeight, toolsWidth;
	float charStep;
	ContactSearchTask searchTask;
	SectionIndexTask hintTask;
	/**
	 * Set by TouchListener while a finger is on the index bar. ScrollListener leaves the hint
	 * alone while this is true.
	 */
	boolean touching = false;
	private int hintOffset = 0;
	private int pendingFirst = 0, pendingCount = 0;
	private int pendingTotal = 0;
	private boolean loading = false;
	Context context;
	private ContactLoaderCallbacks loaderCallbacks;
	private LoaderManager loaderManager;
	private ExecutorService executor;
	/**
	 * Read from a resource in onCreate: 1 shows the index bar and lets the hint appear, 0 hides
	 * the bar.
	 */
	int showToolsMode;
	boolean serverChecked = true;
	int visibleCount = 0;
	/**
	 * Pool threads post message 111 here, so the toast is shown on this handler's looper and not
	 * on a worker thread.
	 */
	Handler uiHandler = new ToastHandler(this);
	int selectedPos = 0;
	private View toolsBar;
	MainActivity activity;

	// maps a touch height on the index bar to the letter shown there
	String getCharAtPosition(float x, float y) {
		String ret = null;
		// The bounds are strict. pos is 1-based: with a height of 540 and a step of 20, y=45 gives
		// ceil(2.25)=3, so child index 2. A y of 0 would give index -1, so it is excluded.
		if (y > 0 && y < toolsHeight) {
			int pos = (int) Math.ceil((double) y / charStep);
			TextView view = (TextView) charToolsLayout.getChildAt(pos - 1);
			ret = view.getText().toString();
			charHint.setText(ret);
		}
		return ret;
	}

	private void initViews(View root) {
		toolsBar = root.findViewById(R.id.flayout_main_toolsbars);
		// Any other mode value leaves the bar as the layout declares it.
		if (showToolsMode == 1) {
			toolsBar.setVisibility(View.VISIBLE);

		} else if (showToolsMode == 0) {
			toolsBar.setVisibility(View.GONE);
		}
		charHint = (TextView) root.findViewById(R.id.txt_showchar_content);
		searchInput = (EditText) root
				.findViewById(R.id.edit_contact_search_editorinfo);

		listView = (ListView) root.findViewById(android.R.id.list);

		charToolsLayout = (LinearLayout) root
				.findViewById(R.id.layout_chartools_linear);

		searchInput.setOnClickListener(new EditClickListener(this));

		hintOffset = 90;
		charHint.setVisibility(View.GONE);
	}

	private void setupAdapter() {
		// The adapter starts with no cursor. The callbacks hold it so that loader results can fill
		// it.
		adapter = new ContactAdapter(context, null, this);
		loaderCallbacks.setAdapter(adapter);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
		charToolsLayout.setOnTouchListener(touchListener);
		searchInput.addTextChangedListener(searchWatcher);
		listView.setOnScrollListener(scrollListener);
	}

	private void unbindListeners() {
		listView.setOnItemClickListener(null);
		charToolsLayout.setOnTouchListener(null);
		searchInput.removeTextChangedListener(searchWatcher);
		listView.setOnScrollListener(null);
	}

	private void attachAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * These listeners are created with the fragment, but bindListeners attaches them only once the
	 * views exist.
	 */
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(
			this);

	private TextWatcher searchWatcher = new SearchWatcher(this);
	private View.OnTouchListener touchListener = new TouchListener(this);

	@Override
	public View createContentView(LayoutInflater inflater) {

		View root = inflater.inflate(R.layout.new_contact_list, null);
		initViews(root);
		return root;
	}

	@Override
	public void onStart() {

		// Hides a hint that was left visible by an earlier scroll or touch.
		charHint.setVisibility(View.GONE);
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before createContentView, so initViews already sees this mode when it
		// decides whether to show the bar.
		showToolsMode = getResources().getInteger(
				R.integer.show_contact_index);
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		setEmptyText(getString(R.string.nodata));
		context = getActivity();
		activity = (MainActivity) getActivity();
		loaderManager = getLoaderManager();
		loaderCallbacks = new ContactLoaderCallbacks(context, this);
		// Sends run on three threads, and onDestroy() stops them.
		int poolSize = 3;
		// A pool that survived a view rebuild is reused. An absent or shut-down pool is replaced.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(poolSize);
		}
		setupAdapter();
		attachAdapter();
		bindListeners();
		setListShown(false);
		// Loader id 1. initLoader reuses an existing loader with that id instead of starting a new
		// one.
		loaderManager.initLoader(1, null, loaderCallbacks);
	}

	@Override
	public void onDestroyView() {
		// Listeners are unbound first, while listView and charToolsLayout are still non-null,
		// because unbinding dereferences them.
		unbindListeners();
		listView = null;
		charToolsLayout = null;
		adapter.clearCache();
		adapter = null;
		loaderCallbacks = null;
		loaderManager = null;
		activity = null;
		context = null;

		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}

		// A hintTask that is already cancelled is left referenced here.
		if (hintTask != null && !hintTask.isCancelled()) {
			hintTask.cancel(true);
			hintTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts running sends and drops queued ones.
		executor.shutdownNow();
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	public void sendContact(String person) {
		// A send is queued only after a tap has put at least one contact in positionCache.
		// `person` is the contact id as text, which SendContactThread parses.
		if (adapter != null && adapter.positionCache != null && adapter.positionCache.size() > 0) {
			executor.execute(new SendContactThread(this,person));
		}
	}
}
