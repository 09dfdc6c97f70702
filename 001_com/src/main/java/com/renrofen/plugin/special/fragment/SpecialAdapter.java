/*
 * Binds a list of Program items into holders inflated from news_item_layout and tracks one
 * selected position. update stores the list, picks the selection from the default-focus flags and
 * posts a refresh that runs notifyDataSetChanged on the main looper. Clicks and focus changes that
 * a holder reports through holderCallback go to the SpecialAction given at construction, and a
 * click first moves the selection. Binding the selected row calls dispatchClick on its holder.
 */
package com.renrofen.plugin.special.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.util.CornerUtils;

import java.util.List;

class SpecialAdapter extends RecyclerView.Adapter<SpecialHolder> {

  private List<Program> programList = null;
  private int selectPosition = 0;
  private SpecialHolder.HolderCallback holderCallback = new SpecialHolder.HolderCallback() {
    @Override
    public void onClick(SpecialHolder holder) {

      // The old value is saved before it is overwritten, so onChange receives both the new and the
      // previous position.
      int beforePos = selectPosition;
      selectPosition = holder.getAdapterPosition();
      holderSpecialAction.onChange(selectPosition, beforePos);
    }

    @Override
    public void onFocusChange(SpecialHolder holder, boolean hasFocus) {
      holderSpecialAction.onFocusChange(holder, hasFocus);
    }
  };

  private SpecialAction<Program, SpecialHolder> holderSpecialAction;

  private static final int REFRESH = 0x91;

  /**
   * Bound to the main looper, so the refresh posted by update runs on the main thread whatever
   * thread calls update.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case REFRESH: {
          SpecialAdapter.this.notifyDataSetChanged();
        }
        break;
        default:
          break;
      }
      return false;
    }
  });

  SpecialAdapter(SpecialAction<Program, SpecialHolder> action) {
    holderSpecialAction = action;
  }

  void destroy() {
    // Afterwards getItemCount reports 0 and getItem returns null; no refresh is posted here.
    programList = null;
  }

  void update(List<Program> programs) {
    programList = programs;
    // programs must not be null. Each program flagged with default focus 1 overwrites
    // selectPosition, so the last flagged one wins: flags 0,1,0,1 give 3. With none flagged, the
    // previous selection stays, which starts at 0.
    for (Program program : programList) {
      if (program.getDefaultFocus() == 1) {
        selectPosition = programList.indexOf(program);
      }
    }
    mHandler.sendEmptyMessage(REFRESH);
  }

  @NonNull
  @Override
  public SpecialHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_item_layout, viewGroup, false);
    return new SpecialHolder(view, holderCallback);
  }

  private Program getItem(int position) {
    // A missing list or an out-of-range position, such as -1 or size(), gives null.
    return programList != null && position >= 0 && position < programList.size() ? programList.get(position) : null;
  }

  @Override
  public void onBindViewHolder(@NonNull SpecialHolder specialHolder, int index) {
    // The holder's current adapter position is used instead of the index parameter, both for the
    // lookup and for the selection check.
    int position = specialHolder.getAdapterPosition();
    Program program = getItem(specialHolder.getAdapterPosition());
    if (program != null) {

      CornerUtils.setXCorner(specialHolder.corner, program.getVipFlag());
      specialHolder.setText(program.getSubTitle());

      if (selectPosition == position) {
        specialHolder.dispatchClick();
      }
    }
  }

  @Override
  public int getItemCount() {
    return programList != null ? programList.size() : 0;
  }
}
