/*
 * Backs the list of received transfers. getView inflates or reuses a row, and bindTypeViews sets
 * which views are visible for the category. A per-category branch then sets a default image and
 * asks CategoryImageLoader for the real one. Each row gets its own ReceivedClickListener but
 * shares one DeleteClickListener. Delete results come back through ReceivedHandler, which removes
 * the item. release frees the loader and drops context, inflater and DAO, so getView can no longer
 * inflate rows after it.
 */
package com.dalbemex.share.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.share.util.CategoryImageLoader;
import com.dalbemex.share.view.ContentListLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Received transfers. The row type is the getCategory() string: "app", "picture", "music",
 * "video", "file" or "contact". Any other value gets no type-specific binding.
 */
public class ReceivedAdapter extends BaseAdapter {
    /**
     * setItems replaces this list by reference, so code holding the old list stops seeing the
     * adapter's data.
     */
    public List items;
    private LayoutInflater inflater;
    public CategoryImageLoader imageLoader;
    Context context;
    /**
     * Created in the constructor, so the adapter must be built on a thread with a Looper. It is
     * handed to each FileDeleteTask, and the delete result comes back as message 11.
     */
    Handler handler;
    ContentListLayout shareView;
    ReceivedFileDao dataManager;
    /**
     * One listener is shared by every row's delete view; each row's item travels in the view's
     * tag.
     */
    private DeleteClickListener deleteListener;

    public ReceivedAdapter(Context context, ContentListLayout shareView) {
        handler = new ReceivedHandler(this);
        this.context = context;
        this.shareView = shareView;
        inflater = LayoutInflater.from(context);
        items = new ArrayList();
        imageLoader = new CategoryImageLoader(context, R.drawable.default_app, R.drawable.default_picture, R.drawable.default_music, R.drawable.default_video, R.drawable.default_file, R.drawable.default_contact);
        deleteListener = new DeleteClickListener(this);
        dataManager = ReceivedFileDao.getInstance(context);
    }

    private void bindClick(View view, TransferInfo dataItem) {
        view.setOnClickListener(new ReceivedClickListener(this, dataItem));
    }

    private void bindTypeViews(TransferInfo dataItem, ReceivedViewHolder viewholder) {
        // All three views are hidden first, so a recycled row keeps nothing from its previous
        // category, and an unknown category leaves all three hidden.
        viewholder.iconView.setVisibility(View.GONE);
        viewholder.pictureView.setVisibility(View.GONE);
        viewholder.nameView.setVisibility(View.GONE);

        if ("app".equals(dataItem.getCategory())) {
            viewholder.iconView.setVisibility(View.VISIBLE);
            viewholder.nameView.setVisibility(View.VISIBLE);
        } else if ("picture".equals(dataItem.getCategory())) {
            viewholder.pictureView.setVisibility(View.VISIBLE);
        } else if ("music".equals(dataItem.getCategory())) {
            viewholder.nameView.setVisibility(View.VISIBLE);
            viewholder.pictureView.setVisibility(View.VISIBLE);
        } else if ("video".equals(dataItem.getCategory())) {
            viewholder.nameView.setVisibility(View.VISIBLE);
            viewholder.pictureView.setVisibility(View.VISIBLE);
        } else if ("file".equals(dataItem.getCategory())) {
            viewholder.nameView.setVisibility(View.VISIBLE);
            viewholder.pictureView.setVisibility(View.VISIBLE);
        } else if ("contact".equals(dataItem.getCategory())) {
            viewholder.iconView.setVisibility(View.VISIBLE);
            viewholder.nameView.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        imageLoader.release();
        // Clears in place, so a list the caller passed to setItems is emptied too.
        items.clear();
        context = null;
        inflater = null;
        dataManager = null;
    }

    public void addItemFirst(TransferInfo info) {
        // New items go to the top of the list.
        items.add(0, info);
        notifyDataSetChanged();
    }

    public void addItems(List list) {
        if (list != null) {
            // The loop body is empty because the update step appends each element. A null list
            // leaves both the data and the view unchanged.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); items.add(iterator.next())) ;
            notifyDataSetChanged();
        }
    }

    public void setItems(List list) {
        // The old list is emptied before being replaced, so a list from an earlier setItems call
        // is cleared. With a null argument the old, now empty, list stays.
        items.clear();
        if (list != null)
            items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TransferInfo dataItem = (TransferInfo) items.get(position);
        ReceivedViewHolder viewholder;

        if (view == null) {
            view = inflater.inflate(R.layout.received_item, null);
            view.setFocusable(true);
            viewholder = new ReceivedViewHolder(this);
            view.setTag(viewholder);
            viewholder.iconView = (ImageView) view.findViewById(R.id.img_icon);
            viewholder.pictureView = (ImageView) view.findViewById(R.id.img_pic);
            viewholder.nameView = (TextView) view.findViewById(R.id.text_name);
            viewholder.deleteView = (TextView) view.findViewById(R.id.txt_delete);
            viewholder.sizeView = (TextView) view.findViewById(R.id.text_size);
            viewholder.installView = (TextView) view.findViewById(R.id.txt_install);
        } else {
            viewholder = (ReceivedViewHolder) view.getTag();
        }
        // Visibility is set before the branches below, and some branches change it again, such as
        // hiding the picture view for apps.
        bindTypeViews(dataItem, viewholder);

        if ("app".equals(dataItem.getCategory())) {
            // The rlayout_icon container is shown only for apps and contacts; every other branch
            // hides it again.
            view.findViewById(R.id.rlayout_icon).setVisibility(View.VISIBLE);
            // The icon tag is rewritten on each bind with this item's key: the package name for
            // apps and the contact id for contacts.
            viewholder.iconView.setTag(dataItem.getPackageName());
            viewholder.iconView.setImageResource(R.drawable.default_app);
            viewholder.pictureView.setVisibility(View.GONE);
            imageLoader.display(viewholder.iconView, dataItem.getCategory(), dataItem.getPackageName(), dataItem.getFilePath());
        } else if ("picture".equals(dataItem.getCategory())) {
            // Pictures are keyed by getImageId() as text. The loader is only called when the
            // file at getFilePath() exists.
            viewholder.iconView.setTag("" + dataItem.getImageId());
            viewholder.pictureView.setImageResource(R.drawable.default_picture);
            view.findViewById(R.id.rlayout_icon).setVisibility(View.GONE);
            File file = new File(dataItem.getFilePath());
            if (file.exists()) {
                // 是否要考虑刷不刷新图片
                imageLoader.display(viewholder.pictureView, dataItem.getCategory(), dataItem.getImageId() + "", null);
            }
        } else if ("music".equals(dataItem.getCategory())) {
            view.findViewById(R.id.rlayout_icon).setVisibility(View.GONE);
            File file = new File(dataItem.getFilePath());
            viewholder.pictureView.setImageResource(R.drawable.default_music);
            // Music is keyed by its file path alone, with no extra path argument.
            imageLoader.display(viewholder.pictureView, dataItem.getCategory(), file.getPath(), null);
        } else if ("video".equals(dataItem.getCategory())) {
            view.findViewById(R.id.rlayout_icon).setVisibility(View.GONE);
            File file = new File(dataItem.getFilePath());
            viewholder.pictureView.setImageResource(R.drawable.default_video);
            // Video is keyed by the image id, with the file path as the extra argument.
            imageLoader.display(viewholder.pictureView, dataItem.getCategory(), dataItem.getImageId() + "", file.getPath());
        } else if ("file".equals(dataItem.getCategory())) {
            view.findViewById(R.id.rlayout_icon).setVisibility(View.GONE);
            File file = new File(dataItem.getFilePath());
            viewholder.pictureView.setImageResource(R.drawable.default_file);
            // A plain file passes its path as both the key and the extra argument.
            imageLoader.display(viewholder.pictureView, dataItem.getCategory(), file.getPath(), file.getPath());
        } else if ("contact".equals(dataItem.getCategory())) {
            view.findViewById(R.id.rlayout_icon).setVisibility(View.VISIBLE);
            viewholder.iconView.setTag(dataItem.getContactId() + "");
            viewholder.iconView.setImageResource(R.drawable.default_contact);
            // A null contact id is sent to the loader as "0", while the tag built above by string
            // concatenation reads "null".
            long contactId = 0;
            if (dataItem.getContactId() != null) {
                contactId = dataItem.getContactId().longValue();
            }
            imageLoader.display(viewholder.iconView, dataItem.getCategory(), contactId + "", null);
        }
        bindClick(view, dataItem);
        // The name and size rows show getName() and sizeText as they are stored.
        viewholder.nameView.setText(dataItem.getName());
        viewholder.sizeView.setText(dataItem.sizeText);
        Date date = new Date();
        date.setTime(dataItem.getSendTime());
        // The delete view carries this row's item, which DeleteClickListener reads from the tag.
        viewholder.deleteView.setTag(dataItem);
        viewholder.deleteView.setOnClickListener(deleteListener);
        return view;
    }

}
