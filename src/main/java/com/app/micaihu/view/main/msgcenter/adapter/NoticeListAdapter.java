/*
 * Renders each notice message as one list row holding its content and its time, and reuses a
 * recycled row whenever the list hands one back.
 */
package com.app.micaihu.view.main.msgcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.bean.message.MsgList;

import java.util.List;

/**
 * Notices to the user: the text and the time.
 */
public class NoticeListAdapter extends BaseListAdapter<MsgList> {
    public NoticeListAdapter(List<MsgList> list, Activity activity) {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled one; passing parent with false applies
        // the row's layout params without attaching it, because the ListView attaches rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        MsgList notice = getItem(position);
        ((TextView) row.findViewById(R.id.msg_content)).setText(notice.getContent());
        ((TextView) row.findViewById(R.id.msg_time)).setText(notice.getTime());
        return row;
    }
}
