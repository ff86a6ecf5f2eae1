/*
 * Shows the given filter words by name in a plain list inside the SDK's dislike dialog. Tapping
 * row n passes words.get(n) to the listener, if one is set, and then dismisses the dialog.
 */
package com.app.micaihu.ad.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.micaihu.R;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists why a reader may not want an ad; a pick is passed to the listener and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        setTitle(R.string.ad_dislike_title);
        // names keeps the order of words, so a row's position indexes straight back into words.
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The listener field is read at tap time, so setOnItemClickListener may be called after
        // construction. With no listener set, a tap only closes the dialog.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(words.get(position));
            }
            dismiss();
        });
        setContentView(list);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
