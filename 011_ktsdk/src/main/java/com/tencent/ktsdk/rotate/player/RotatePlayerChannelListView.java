/*
 * Shows a list of TV channels in a custom layout and tracks which row is selected. setChannelList
 * must be called first: it builds the adapter, applies the first selection and installs the
 * item-selected and key listeners. Pressing D-pad down on the last row wraps to the first, and
 * pressing up on the first row wraps to the last. An optional KeyEventListener decides the final
 * key result, and a ChannelListListener is told of every hover and touch.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.rotate.util.ResourceUtil2;

import java.util.ArrayList;

public class RotatePlayerChannelListView extends RelativeLayout {

    private Context context = null;

    private ListView channelListView = null;
    /**
     * Replaced with a new instance on each setChannelList call; the key handler reads its item
     * count to find the last row.
     */
    ChannelListAdapter adapter;
    private ChannelListListener listener = null;
    /**
     * Updated only by the item-selected callback, so it holds the last row the ListView reported
     * as selected, not the index passed to setSelection.
     */
    private int selectedIndex = 0;

    private KeyEventListener keyListener;
    public RotatePlayerChannelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePlayerChannelListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceUtil2.getLayoutId(context, "kttv_rotate_layout_rotate_player_channel_list"), this, true);

        channelListView = (ListView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_channel_list_view"));
    }

    /**
     * Each call builds a new adapter and replaces both listeners, so calling it again with a new
     * list resets the list and its behaviour together.
     */
    public void setChannelList(int selectIndex, ArrayList<Channel> items) {
        adapter = new ChannelListAdapter(context);
        adapter.setItems(items);
        channelListView.setAdapter(adapter);
        // Goes through this class's setSelection, so the adapter's highlight matches the starting
        // row as well as the ListView position.
        setSelection(selectIndex);

        channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view,
                                       int position, long id) {
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });

        // Wrap example with 5 items: if selectedIndex is 4 and DPAD_DOWN is pressed, the list
        // jumps to row 0 and the key is consumed; with selectedIndex 0, DPAD_UP jumps to row 4.
        channelListView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean eventInterrupt = false;
                // 列表首尾循环切换
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (selectedIndex == adapter.getItems().size() - 1) {
                            // Calls the ListView directly, so the adapter's selected index is not
                            // changed here; selectedIndex follows only when the list reports the
                            // new row.
                            channelListView.setSelection(0);
                            eventInterrupt = true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (selectedIndex == 0) {
                            channelListView.setSelection(adapter.getItems()
                                    .size() - 1);
                            eventInterrupt = true;
                        }
                    }
                }

                // Once a KeyEventListener is set, its return value replaces eventInterrupt, even
                // when a wrap has already moved the selection.
                if (keyListener != null) {
                    return keyListener.onKey2(keyCode, event);
                }

                return eventInterrupt;
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (channelListView != null) {
            channelListView.setOnItemClickListener(listener);
        }
    }

    /**
     * Moves the list and also marks the row in the adapter; notifyDataSetChanged then redraws the
     * rows. Before setChannelList has run, only the ListView is moved.
     */
    public void setSelection(int position) {
        if (channelListView != null) {
            channelListView.setSelection(position);
            if (adapter != null) {
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setKeyListener(KeyEventListener listener) {
        keyListener = listener;
    }

    public interface KeyEventListener {
        public boolean onKey2(int keyCode, KeyEvent event);
    }

    public void setChannelListListener(ChannelListListener listener) {
        this.listener = listener;
    }

    /**
     * Hover, touch dispatch and the view's own touch handling each report a user interaction
     * before normal handling, so a listener can treat any contact as activity.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (listener != null) {
            listener.onUserInteraction();
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onUserInteraction();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onUserInteraction();
        }
        return super.onTouchEvent(event);
    }

    public interface ChannelListListener {
        void onUserInteraction();
        void onHidden();
    }
}
