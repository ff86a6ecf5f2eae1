/*
 * Builds emoji pages on demand through a PagerAdapter over the code points FIRST to LAST. Each
 * page takes rows × 7 − 1 of them, and its last cell is delete. One dot per page has an alpha that
 * follows the selected page. setup must run before the panel is used, since it stores the field,
 * the input bar and the activity that the cells and toggle() act on. Emoji cells write straight
 * into the field's Editable at its selection, and the delete cell sends a key event to the field.
 */
package com.app.micaihu.custom.view.dataview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.utils.common.KeyboardHelper;

/**
 * The emoji panel under a comment field: pages of emoji (the last cell of a page deletes), a dot per page. A tap
 * types into the field; toggle() swaps the panel and the keyboard.
 */
public class MyExpressView extends LinearLayout {
    private static final int COLUMNS = 7;
    private static final int FIRST = 0x1F600, LAST = 0x1F644;
    private final ViewPager pager;
    private final LinearLayout dots;
    private EditText edit;
    private View inputBar;
    private Activity activity;

    public MyExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        // Weight 1 with a height of 0 gives the pager all the height the dots leave.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds the pages of rows × 7 cells for edit; inputBar is the field's bar, kept shown while the panel is open. */
    public void setup(EditText edit, View inputBar, int rows, int dotRes, Activity activity) {
        this.edit = edit;
        this.inputBar = inputBar;
        this.activity = activity;
        // One cell per page is kept for delete, e.g. 3 rows give 21 cells holding 20 emoji.
        int perPage = rows * COLUMNS - 1;
        // Ceiling division of the LAST − FIRST + 1 code points, e.g. LAST − FIRST = 44 with 20 per
        // page gives (44 + 20) / 20 = 3 pages.
        int pages = (LAST - FIRST + perPage) / perPage;
        for (int i = 0; i < pages; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(dotRes);
            dot.setPadding(6, 6, 6, 6);
            dots.addView(dot);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built when the pager asks and removed in destroyItem, so only the
                // pages the pager keeps near the current one exist.
                View page = page(rows, FIRST + position * perPage, perPage);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        showDot(0);
    }

    private View page(int rows, int first, int count) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(VERTICAL);
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            page.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < COLUMNS; c++) {
                // Cells are counted row by row. The cell at count is delete, cells before it hold
                // first + index while that stays within LAST, and the rest stay empty.
                int index = r * COLUMNS + c;
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(22);
                if (index == count) {
                    cell.setText("⌫");
                    // A single ACTION_DOWN with KEYCODE_DEL is dispatched to the field, which
                    // deletes at its selection as for a key press.
                    cell.setOnClickListener(v -> edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
                } else if (index < count && first + index <= LAST) {
                    String emoji = new String(Character.toChars(first + index));
                    cell.setText(emoji);
                    // Replaces the selection, or inserts at the cursor when the selection is
                    // empty; a −1 from a field with no selection is raised to 0, which puts the
                    // emoji at the start.
                    cell.setOnClickListener(v -> edit.getText().replace(
                            Math.max(0, edit.getSelectionStart()), Math.max(0, edit.getSelectionEnd()), emoji));
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        return page;
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The selected dot is opaque and the others are at 30%.
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.3f);
        }
    }

    /** Open: the keyboard hides and the panel shows; closed: the other way round. */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            // The keyboard comes back in the panel's place; inputBar is left as it is.
            KeyboardHelper.showKeyboard(edit);
        } else {
            KeyboardHelper.hideKeyboard(activity, edit);
            // The input bar is shown explicitly so the field stays visible above the panel once
            // the keyboard is gone.
            inputBar.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /** The field the emoji go into. */
    public void setMsgEditView(EditText edit) {
        // Only the field changes. Cells read edit at tap time, so existing pages type into the new
        // field at once.
        this.edit = edit;
    }
}
