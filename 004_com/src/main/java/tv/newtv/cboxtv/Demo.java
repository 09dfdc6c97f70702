/*
 * Sets up a demo screen with a NewTvRecycleView of 100 text items, where radio buttons change its
 * alignment and a button moves the selection. The static usHorizontal flag picks both the activity
 * layout and the item layout inside DemoAdapter, so the two always match. The activity is its own
 * AdapterListen: the adapter reports focus changes, which scale the item view, and clicks, which
 * show the item text in a toast. DemoAdapter keeps the list given to setData and binds each string
 * through DemoViewHolder. Lifecycle and key overrides report to the tracing library around their
 * superclass calls.
 */
package tv.newtv.cboxtv;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cboxtv.R;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class Demo extends FragmentActivity implements AdapterListen<String> {
  /**
   * Read both here and in DemoAdapter.createViewHolder; no code here assigns it after
   * initialization, so the horizontal layouts are the ones used.
   */
  private static boolean usHorizontal = true;
  public NBSTraceUnit _nbs_trace;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Tracing starts before super.onCreate so the whole creation, up to activityCreateEndIns at
    // the end of this method, falls inside the trace.
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);

    if (usHorizontal) {
      setContentView(R.layout.activity_horizontal_demo);
    } else {
      setContentView(R.layout.activity_vertical_demo);
    }

    // Builds 100 labels, ITEM-0 through ITEM-99; the default locale only affects how the number is
    // formatted.
    List<String> source = new ArrayList<>();
    for (int i = 0; i < 100; i++) {
      source.add(String.format(Locale.getDefault(), "ITEM-%d", i));
    }

    final NewTvRecycleView recycleView = findViewById(R.id.recycle_view);
    // Spacing values for setDirection, read as pixel sizes from dimension resources.
    final int winSize = getResources().getDimensionPixelSize(R.dimen.width_50px);
    final int nearSize = getResources().getDimensionPixelSize(R.dimen.height_50px);
    // Starts with the same align value that the center radio button selects.
    recycleView.setAlign(2);
    // direction 0 for horizontal layout, 1 otherwise
    recycleView.setDirection(usHorizontal ? 0 : 1, winSize, nearSize);

    // The adapter is attached before setData. notifyDataSetChanged is needed because setData only
    // swaps the list reference and does not notify.
    DemoAdapter adapter = new DemoAdapter(recycleView, this);
    recycleView.setNewTvAdapter(adapter);
    adapter.setData(source);
    adapter.notifyDataSetChanged();

    recycleView.setBackgroundColor(Color.GREEN);

    RadioGroup mGroup = findViewById(R.id.align_group);
    if (mGroup != null) {
      mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // Looks the view up again instead of using recycleView; if the layout has no such view,
          // every branch is skipped.
          NewTvRecycleView v = findViewById(R.id.recycle_view);
          switch (checkedId) {
            case R.id.align_header:
              if (v != null) {
                v.setAlign(1);
              }
              break;
            case R.id.align_default:
              if (v != null) {
                v.setAlign(0);
              }
              break;
            case R.id.align_center:
              if (v != null) {
                v.setAlign(2);
              }
              break;
              default:
                break;
          }
          // Runs after every checked change, including ids that match no case.
          if (v != null) {
            v.requestDefaultFocus();
          }
        }
      });
    }

    // Initial selection is item 80 of 0..99; the reset button later moves it to 20.
    recycleView.setSelectedIndex(80);

    findViewById(R.id.focus_reset).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The enter and exit calls bracket the click so the tracing library records it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        recycleView.setSelectedIndex(20);
      NBSActionInstrumentation.onClickEventExit();
      }
    });
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public void onFocusChange(View view, int position, boolean gainFocus, boolean b2, String data, List<String> datas) {
    // Only gainFocus is used, to scale the view up or back down; the other arguments are ignored.
    if (gainFocus) {
      ScaleUtils.getInstance().onItemGetFocus(view, false);
    } else {
      ScaleUtils.getInstance().onItemLoseFocus(view, false);
    }
  }

  @Override
  public void onItemClick(String data, int position) {
    // Shows the bound string, e.g. ITEM-7 for position 7.
    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
  }

  @Override
  public boolean onKeyDown(int i,KeyEvent keyEvent){
    NBSActionInstrumentation.onKeyDownAction(i, this.getClass().getName());
    return super.onKeyDown(i, keyEvent);
  }

  /**
   * Wraps the title_view TextView, so both item layouts must contain that id.
   */
  private static class DemoViewHolder extends NewTvViewHolder {

    private TextView titleView;
    DemoViewHolder(View view) {
      super(view);
      titleView = view.findViewById(R.id.title_view);
    }

    void setSelected(boolean b) {
      // Selection shows only as text colour: red when selected, white otherwise.
      titleView.setTextColor(b ? Color.RED : Color.WHITE);
    }

    void setTitle(String s) {
      titleView.setText(s);
    }
  }

  /**
   * Stores the caller's list as is, so later changes to that list appear after the next notify.
   */
  private static class DemoAdapter extends NewTvAdapter<String, DemoViewHolder> {

    private List<String> mData;
    DemoAdapter(RecyclerView mRecycleView, AdapterListen<String> listen) {
      super(mRecycleView, listen, false);
    }

    @Override
    protected DemoViewHolder createViewHolder(int viewType, ViewGroup parent) {
      return new DemoViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(Demo.usHorizontal ? R.layout.demo_horizontal_item :
              R.layout.demo_vertical_item, parent, false));
    }

    @Override
    protected void onBind(String data, DemoViewHolder holder, boolean isSelected) {
      // Appends the adapter position to the text, e.g. ITEM-5-5 for the sixth item.
      holder.setTitle(data + "-" + holder.getAdapterPosition());
      holder.setSelected(isSelected);
    }

    @Override
    public List<String> getData() {
      return mData;
    }

    void setData(List<String> s) {
      mData = s;
    }

    @Override
    protected int getFocusDrawableID() {
      return 0;
    }

    @Override
    protected int getItemFocusID() {
      return R.id.focus;
    }
  }

  @Override
    protected void onRestart(){
        // Begin and end calls wrap super.onRestart so the trace covers it.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

  @Override
    protected void onResume(){
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
      super.onResume();
      NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart(){
      // Reports the start to the state monitor before super.onStart and closes the trace after it.
      NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop(){
      // Only reports the stop; no end call follows super.onStop.
      NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
