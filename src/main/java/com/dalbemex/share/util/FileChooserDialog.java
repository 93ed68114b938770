package com.dalbemex.share.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type File chooser dialog.
 * 
 * A class that shows a file chooser in a dialog and returns the selection in the provided callback interface.
 * 
 * @see com.dalbemex.share.util.ChooserCallback
 * 
 */
public class FileChooserDialog extends Dialog implements View.OnClickListener {

	/**
	 * The Items.
	 */
	ArrayList items = new ArrayList();
	/**
	 * The Current path.
	 */
	String currentPath;
	/**
	 * The Adapter.
	 */
	ArrayAdapter adapter;

	// dialog mode: 1 = choose directory, 2 = save file
	/**
	 * The Mode.
	 */
	int mode = 1;

	private ListView listView;
	private TextView backButton;
	private TextView okButton;
	private TextView cancelButton;
	// for choose directory
	/**
	 * The Path view.
	 */
	TextView pathView;
	// for save file
	private EditText fileNameEdit;

	//filter
	private String[] extensions = null;
	//default name for save file
	private String defaultName;
	//action ID
	private String actionKey;
	//callback reference
	private ChooserCallback callback;
	// runnable to refresh the directory list view
	/**
	 * The Refresh task.
	 */
	Runnable refreshTask = new DirectoryRefreshTask(this);

	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
	/**
	 * The Context.
	 */
	Context context;
	//for anchoring the callback
	private View anchor;

	/**
	 * Instantiates a new File chooser dialog.
	 *
	 * @param context     the context
	 * @param mode        the mode
	 * @param extensions  the extensions
	 * @param defaultName the default name
	 * @param actionKey   the action key
	 * @param callback    the callback
	 * @param anchor      the anchor
	 * @param themeResId  the theme res id
	 */
	public FileChooserDialog(Context context, int mode, String[] extensions,
			String defaultName, String actionKey, ChooserCallback callback,
			View anchor, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.mode = mode;
		this.extensions = extensions;
		this.defaultName = defaultName;
		this.actionKey = actionKey;
		this.callback = callback;
		this.anchor = anchor;
	}

	private String getExternalRoot() {
		File file = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
		}

		String root = null;
		if (file != null) {
			root = file.toString();
		}
		return root;
	}

	/**
	 * List directory list.
	 *
	 * @param path the path
	 * @return the list
	 */
	final List listDirectory(String path) {
		List files = new ArrayList();

		// get files and directories
		File f = new File(path);
		File[] subFiles = f.listFiles();

		if (subFiles == null) {
			files.add("..");
		} else {
			for (File file : subFiles) {
				// add directories
				if (file.isDirectory())
					files.add(file.toString().substring(
							file.toString().lastIndexOf("/") + 1,
							file.toString().length()));
				// add files matching filter
				if (file.isFile() && extensions != null) {
					for (int i = 0; i < extensions.length; i++) {
						int start = file.getPath().length()
								- extensions[i].length();
						if (file.getPath().substring(start).toLowerCase()
								.equals(extensions[i]))
							files.add(file.toString().substring(
									currentPath.length() + 1,
									file.toString().length()));
					}
				}
			}
		}

		if (files.size() == 0)
			files.add("..");

		// sort and return files and directories
		Collections.sort(files, new FileNameComparator());
		return files;
	}

	private String getRootPath() {
		String path = getExternalRoot();
		if (path == null) {
			path = "/";
		}

		return path;
	}

	final String parentPath(String path) {
		int lastPathSeparator = path.lastIndexOf("/");
		if (lastPathSeparator == path.length()) {
			path = path.substring(0, path.length() - 1);
			lastPathSeparator = path.lastIndexOf("/");
		}

		String parentPath = path.substring(0, lastPathSeparator);
		if (lastPathSeparator == 0)
			parentPath = path;

		return parentPath;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		// must notify the callback
		this.callback.onCancel(this.anchor);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()) {
			if (!getRootPath().equals(currentPath)) {
				// directory up
				currentPath = parentPath(currentPath);
				if (mode == 1)
					this.pathView.setText(currentPath);
				new Handler().post(refreshTask);
			}
		} else if (v.getId() == okButton.getId()) {
			// chosen the file and clicked OK
			String fileName = mode == 2 ? this.fileNameEdit.getEditableText()
					.toString().trim() : null;
			if (mode == 2 && StringUtils.isEmpty(fileName)) {
				this.fileNameEdit.setError(this.context
						.getString(R.string.filename_not_empty));
			} else {
				dismiss();
				if (mode == 2) {
					//save file mode
					if (this.currentPath.equals("/")) {
						this.currentPath = this.currentPath + fileName;
					} else {
						this.currentPath = this.currentPath + File.separator
								+ fileName;
					}
				}
				this.callback.onSelected(this.actionKey, this.currentPath,
						this.anchor);
			}
		} else if (v.getId() == cancelButton.getId()) {
			dismiss();
			this.callback.onCancel(this.anchor);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooserdialog);

		this.currentPath = getRootPath();
		this.items = (ArrayList) listDirectory(currentPath);
		adapter = new ArrayAdapter(context,
				android.R.layout.simple_list_item_1, this.items);

		listView = (ListView) findViewById(R.id.list_dir);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		if (mode == 1) {
			this.pathView = new TextView(this.context);
			this.pathView.setText(currentPath);
			// The layout has no path row; the view goes above the folder list.
			((ViewGroup) listView.getParent()).addView(this.pathView, 0);
		} else if (mode == 2) {
			this.fileNameEdit = (EditText) findViewById(R.id.edit_filename);
			this.fileNameEdit.setText(this.defaultName);
		}
	}
}
