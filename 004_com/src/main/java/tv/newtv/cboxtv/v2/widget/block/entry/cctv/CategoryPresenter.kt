/*
 * A Leanback Presenter that binds items to CategoryViewHolders, which show a Group's name and
 * report clicks to the PresenterDelegate. Selection is broadcast rather than rebound. Holders
 * subscribe to a shared SelectedObservable only while attached to the window, and updateSelected
 * hands a position to it. Each holder then marks itself selected only when that position matches
 * its own bound index. At bind time the delegate supplies the index and the observable supplies
 * the current state. destroy drops the delegate and every observer, so later binds get index -1
 * and show items unselected.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.newtv.cboxtv.v2.widget.block.components.BottomLineRadioButton
import com.renrofen.cms.bean.Group
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class CategoryPresenter(
    delegate: PresenterDelegate,
) : Presenter() {
    private var mDelegate: PresenterDelegate? = delegate
    private var mObservable: SelectedObservable? = SelectedObservable()

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cctv_special_category_item_layout, parent, false),
            mDelegate
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {

        if (viewHolder is CategoryViewHolder) {
            // -1 when the delegate is gone; the selection check is still made with that value.
            val position = mDelegate?.getDataIndex(item) ?: -1
            viewHolder.bindData(item, position, mObservable?.isSelected(position) ?: false)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is CategoryViewHolder) {
            viewHolder.unBind()
        }
    }

    /**
     * A holder that is off screen gets no updates and picks up the current selection at its next
     * bind instead.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        if (holder is CategoryViewHolder) {
            mObservable?.addObserver(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        if (holder is CategoryViewHolder) {
            mObservable?.deleteObserver(holder)
        }
    }

    fun updateSelected(position: Int) {
        mObservable?.updatePosition(position)
    }

    fun destroy() {
        mDelegate = null
        mObservable?.deleteObservers()
        mObservable = null
    }

    /**
     * ViewHolder Item
     */
    class CategoryViewHolder : ViewHolder, Observer {
        private var nameText: BottomLineRadioButton? = null
        private var mData: Any? = null
        /**
         * Stays -1 until bound, so an unbound holder matches no real selected position.
         */
        private var mPosition = -1

        constructor(view: View, delegate: PresenterDelegate? = null) : super(view) {
            nameText = view.findViewById(R.id.title_text)

            // Focus is tracked separately from selection on the button, so a focused item need not
            // be the selected one.
            view.setOnFocusChangeListener { _, hasFOcus ->
                nameText?.setHasFocus(hasFOcus)
            }

            // mData is read when the click happens, so a recycled holder reports its current item;
            // the delegate is captured here, so clicks still reach it after the presenter's
            // destroy.
            view.setOnClickListener {
                delegate?.onItemClick(mData)
            }
        }

        fun bindData(data: Any?, position: Int, isSelected: Boolean) {
            mData = data
            mPosition = position

            // For items that are not a Group, the text is left unchanged.
            if (data is Group) {
                nameText?.text = data.name
            }
            setSelected(isSelected)
        }

        fun setSelected(isSelected: Boolean) {
            nameText?.isSelected = isSelected
            this.view.isSelected = isSelected
            nameText?.setChecked(isSelected)
            this.view.invalidate();
        }

        fun unBind() {

        }

        /**
         * Notifications whose argument is not a Selected are ignored.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (arg is SelectedObservable.Selected) {
                setSelected(arg.position == mPosition)
            }
        }
    }
}
