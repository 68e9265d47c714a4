/*
 * Holder for a search box above the friends list that turns typing and the keyboard's search key
 * into search requests. Each text change and each search-key press goes to the OnSearchListener
 * set through setSearchListener; with no listener set, they are dropped. The clear and cancel
 * buttons show only while the box has text. Both buttons empty the box, which in turn fires a
 * search with an empty key, and cancel also hides the soft keyboard after a short delay.
 */
package com.yixia.videoeditor.home.ui.share.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class SearchFriendsHolder extends BaseHolder {

    private EditText editText;

    private TextView cancelView;

    private View clearView;

    /**
     * Runs when posted from hideKeyboard. It skips the work when the holder no longer has a
     * context, and otherwise closes the keyboard for the edit text's window.
     */
    private Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if(getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    };

    private OnSearchListener searchListener;

    /**
     * Returning false lets the edit text carry on with its default handling of the action; any
     * action other than search is ignored here.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(searchListener != null) {
                    searchListener.onSearch(v.getText().toString());
                }
            }
            return false;
        }
    };

    public SearchFriendsHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView() {
        editText = (EditText) findViewById(R.id.mpfeed_usersearch_title_edittext);
        cancelView = (TextView) findViewById(R.id.mpuser_search_title_cancel);
        clearView = findViewById(R.id.mpuser_usersearch_title_clear);

        editText.setOnEditorActionListener(editorActionListener);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (StringUtils.isNotEmpty(content)) {
                    clearView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                }

                // Fires on every edit, including when the box is emptied, so the listener also
                // receives an empty key, for example after clear or cancel.
                if(searchListener != null) {
                    searchListener.onSearch(content);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText != null) {
                    // Setting empty text runs afterTextChanged, which hides both buttons and
                    // reports an empty search before the keyboard is hidden.
                    editText.setText("");
                    hideKeyboard();
                }
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText != null) {
                    // Unlike cancel, clearing keeps the keyboard open.
                    editText.setText("");
                }
            }
        });
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void hideKeyboard(){
        if(editText != null) {
            // The hide runs 300 ms later on the edit text's message queue rather than at once.
            editText.postDelayed(hideKeyboardTask, 300L);
        }
    }

    /**
     * No per-item data is bound; the box keeps its own state.
     */
    public void bindItem(BaseItemData data){

    }

    public interface OnSearchListener{
        void onSearch(String searchKey);
    }

    @Override
    public void bindData(Object data) {
        bindItem((BaseItemData) data);
    }
}
