/*
 * Builds a stock-code search panel by inflating one layout into this LinearLayout and looking up
 * its entry field, custom keyboard, result list, history header and tool grid. The entry field is
 * handed to the keyboard as its target, and releasing a touch on the field shows the keyboard.
 * Callers attach text watchers and list click handling through this view and reach the child views
 * via getters to fill adapters or toggle visibility. Both constructors run initView, so every
 * field is set before any other method can be called.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wellebex.quotewidget.R;

public class QwSearchView extends LinearLayout {

    private LinearLayout stockSearchInputEtLL;
    private NoMenuEditText stockSearchInputEt;
    private LinearLayout searchEditContent;
    private ImageView clearBtn;
    private QwMultiKeyBoardView keyBoardView;
    private ListView stockList;
    private RelativeLayout historyTitle;
    private RelativeLayout selectToolContainer;
    private GridView selectTools;

    public QwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setLeftNumKeys(String[] nums) {
        keyBoardView.setLeftNumKeys(nums);
    }

    public QwSearchView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Empties the field directly, bypassing the keyboard, and leaves the clear button's visibility
     * unchanged, unlike the clear button's own handler; attached TextWatchers still see the
     * change.
     */
    public void clearText() {
        stockSearchInputEt.setText("");
    }

    public void changeKeyboard(int kind) {
        keyBoardView.setKeyBoardKind(kind);
    }

    private void initView(final Context context) {
        // Passing this as root attaches the inflated children here, which the findViewById lookups
        // below rely on.
        View.inflate(context, R.layout.hlkb_qw_widget_search_view, this);
        keyBoardView = (QwMultiKeyBoardView) findViewById(R.id.hlkb_qw_m_keyboardview);
        stockSearchInputEtLL = (LinearLayout) findViewById(R.id.hlkb_StockSearchInputEtLL);
        searchEditContent = (LinearLayout) findViewById(R.id.hlkb_search_edit_content);
        stockSearchInputEt = (NoMenuEditText) findViewById(R.id.hlkb_qw_code_edit);
        stockSearchInputEt.setSelectAllOnFocus(false);
        // With long-click disabled, a long press does not start the text selection mode, so input
        // stays with the custom keyboard.
        stockSearchInputEt.setLongClickable(false);
        keyBoardView.setTargetTextView(stockSearchInputEt);
        stockList = (ListView) findViewById(R.id.hlkb_qw_stock_list);
        historyTitle = (RelativeLayout) findViewById(R.id.hlkb_history_title);
        selectToolContainer = (RelativeLayout) findViewById(R.id.select_tool_container);
        selectTools = (GridView) findViewById(R.id.select_tool);
        clearBtn = (ImageView) findViewById(R.id.hlkb_search_clean);
        clearBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing goes through the keyboard rather than setText, so the keyboard handles
                // the emptied input; the button then hides itself.
                keyBoardView.onClearText();
                clearBtn.setVisibility(View.GONE);
            }
        });
        stockSearchInputEt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    keyBoardView.showKeyboard();
                }
                // Returning false lets the EditText still process the touch itself, such as taking
                // focus and placing the cursor.
                return false;
            }
        });
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // A null watcher is ignored rather than passed on.
        if (stockSearchInputEt != null && watcher != null) {
            stockSearchInputEt.addTextChangedListener(watcher);
        }
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        if (stockSearchInputEt != null && watcher != null) {
            stockSearchInputEt.removeTextChangedListener(watcher);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Sets the list's single item-click listener, replacing any earlier one.
        stockList.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return stockList;
    }

    public RelativeLayout getHistoryTitle() {
        return historyTitle;
    }

    public RelativeLayout getSelectToolContainer() {
        return selectToolContainer;
    }

    public GridView getSelectTools() {
        return selectTools;
    }

    public LinearLayout getStockSearchInputEtLL() {
        return stockSearchInputEtLL;
    }

    public EditText getStockSearchInputEt() {
        return stockSearchInputEt;
    }

    public LinearLayout getStockSearchEditContent() {
        return searchEditContent;
    }

    public ImageView getClearBtn() {
        return clearBtn;
    }

    public QwMultiKeyBoardView getStockSearchKeyboardView() {
        return keyBoardView;
    }

}
