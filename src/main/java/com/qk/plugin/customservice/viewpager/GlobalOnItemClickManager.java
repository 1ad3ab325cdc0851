/*
 * One click listener shared by all emotion grids, editing whichever EditText was attached last.
 */
package com.qk.plugin.customservice.viewpager;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 表情页的点击：插入表情，或删去光标前的一个字符
 */
public class GlobalOnItemClickManager implements AdapterView.OnItemClickListener {

    private static GlobalOnItemClickManager instance;
    private EditText editText;

    public static synchronized GlobalOnItemClickManager getInstance() {
        if (instance == null) {
            instance = new GlobalOnItemClickManager();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks before attachToEditText are ignored.
        if (editText == null) {
            return;
        }
        String name = (String) parent.getItemAtPosition(position);
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart();
        if (EmotionAdapter.DELETE_KEY.equals(name)) {
            if (cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
        } else {
            // Inserts the file name without its extension, in brackets, at the cursor: with "hi"
            // and the cursor at 2, e01.png gives "hi[e01]". A negative selection inserts at the
            // start. The delete branch removes the single character before the cursor, so a
            // following delete gives "hi[e01".
            text.insert(Math.max(cursor, 0), "[" + name.substring(0, name.lastIndexOf('.')) + "]");
        }
    }
}
