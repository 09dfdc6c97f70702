/*
 * Renders the "more" entry of a match schedule row as a Leanback presenter. When each view holder
 * is created, the page config's oneClickReservationSwitchInBlock flag picks either a single poster
 * or a two-part block with a one-click reservation part and a full schedule part. Each holder
 * keeps the bound MatchMore and reports clicks and focus changes to the shared listener. The
 * schedule parts then call jumpToSchedulePage, which checks the category id and the network before
 * starting the race schedule activity. A holder receives the config once, when it is constructed,
 * so updateMenuStyle only affects holders created afterwards.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.graphics.drawable.Drawable
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.leanback.widget.Presenter

import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.ToastUtil

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

/**
 * 更多跳转
 */
class MatchMorePresenter(private var menuStyle: PageConfig?,

                         private val listener: MatchPresenterSelector.OnMatchItemClickListener?
) : Presenter() {
    private val TAG = "MatchMorePresenter"
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Dispatches on the holder's concrete type; any other holder type is left unbound.
        if (viewHolder is MoreViewHolder) viewHolder.bindData(item)
        else if (viewHolder is MoreWithRezViewHolder) viewHolder.bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        TvLogHelper.info(TAG, "onCreateViewHolder, oneClickReservationSwitchInBlock = ${menuStyle?.oneClickReservationSwitchInBlock}")
        // A null config or a false flag both give the plain poster holder; the flag is read per
        // creation, so one presenter can hold both kinds of holders after updateMenuStyle.
        return if (menuStyle != null && menuStyle!!.oneClickReservationSwitchInBlock) {
            MoreWithRezViewHolder(LayoutInflater.from(parent?.context)
                    .inflate(R.layout.block_schedulue_with_one_click_reservation, parent, false), menuStyle)
        } else {
            MoreViewHolder(LayoutInflater.from(parent?.context)
                    .inflate(R.layout.match_block_item_standard_poster, parent, false), menuStyle)
        }
    }

    /**
     * Nothing is cleared here, so a recycled holder keeps its previous MatchMore until bindData
     * replaces it.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    /**
     * Only later onCreateViewHolder calls see the new config; holders already built keep the one
     * passed to their constructor.
     */
    fun updateMenuStyle(menuStyle: PageConfig?) {
        this.menuStyle = menuStyle
    }

    /**
     * 跳转赛程页面
     * */
    private fun jumpToSchedulePage(view: View?, categoryId: String?) {
        TvLogHelper.info(TAG,"jumpToSchedulePage categoryId: $categoryId")
        // A null id shows the "column ID is empty" toast; an empty string is non-null and still
        // goes on to the network check and launch.
        categoryId?.let {
            if (!LoadingSwitch.getInstance().isNetConnected) {
                ToastUtil.createToastFromRes(view?.context, R.string.net_error, Toast.LENGTH_SHORT).show()
                // Because let is inline, this return leaves jumpToSchedulePage entirely, so no
                // intent is built while offline.
                return
            }
            // The activity class is resolved by name at runtime, so this presenter needs no
            // compile-time reference to it.
            val intent = Intent(view?.context, Class.forName("com.renrofen.plugin.details.RaceScheduleActivity"))
            intent.putExtra("categoryId",categoryId)
            // Needed because the context taken from a view is not guaranteed to be an Activity,
            // and starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view?.context?.startActivity(intent)
        } ?: ToastUtil.createToast(view?.context,"栏目ID为空", Toast.LENGTH_LONG).show()
    }

    inner class MoreViewHolder(view: View, menuStyle: PageConfig?) : ViewHolder(view), View.OnClickListener,
            View.OnFocusChangeListener {
        private var schedulePoster: ImageView? = null
        private var mData: MatchMore? = null

        init {
            schedulePoster = view.findViewById(R.id.more_icon)
            // Click and focus listeners are attached only when the inflated root is a
            // StandardPosterView; any other root gets no click or focus handling from this holder.
            if (view is StandardPosterView) {
                view.setMenuStyle(menuStyle)
                view.setBlockOnCLickListener(this)
                view.setOnClickListener(this)
                view.onFocusChangeListener = this
            }
        }

        fun bindData(data: Any?) {
            // Data that is not a MatchMore is ignored, leaving any earlier mData and image in
            // place.
            if (data is MatchMore) {
                mData = data
                schedulePoster?.apply {
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this,context, mData?.page?.allNoRezImg)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.match_more_icon))
                }
            }
        }

        /**
         * Does nothing before the first successful bind because mData is still null; otherwise the
         * listener is notified before the page jump.
         */
        override fun onClick(v: View?) {
            mData?.apply {
                listener?.onClick(this,v?.id)
                // 跳转使用整个条目的视图
                jumpToSchedulePage(this@MoreViewHolder.view, categoryId)
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            mData?.apply {
                listener?.onItemFocusChange(this, hasFocus,v?.id)
            }
        }
    }

    /**********************     一键预约       ***************************************************/
    inner class MoreWithRezViewHolder(view: View, menuStyle: PageConfig?) : ViewHolder(view), View.OnClickListener,
        View.OnFocusChangeListener {
        /**
         * Stays null until bindData receives a MatchMore, so clicks and focus before that send a
         * null item to the listener.
         */
        private var mData: MatchMore? = null
        /**
         * Every view is looked up by id and may be null; every later use goes through a safe call,
         * so a layout without one part simply skips it.
         */
        private var reservationItemWrapper: StandardPosterView? = view.findViewById(R.id.item_one_click_reservation)
        private var reservationItem: ScaleRelativeLayout? = view.findViewById(R.id.id_block_242_one_click_reservation)
        private var reservationItemPoster: ImageView? = view.findViewById(R.id.id_block_242_one_click_reservation_item_image)
        private var reservationItemFocus: LightningView? = view.findViewById(R.id.id_block_242_one_click_reservation_lightning_view)
        private var scheduleItemWrapper: StandardPosterView? = view.findViewById(R.id.item_entire_schedule)
        private var scheduleItem: ScaleRelativeLayout? = view.findViewById(R.id.id_block_242_schedule)
        private var scheduleItemPoster: ImageView? = view.findViewById(R.id.id_block_242_schedule_img)
        private var scheduleItemFocus: LightningView? = view.findViewById(R.id.id_block_242_schedule_lightning_view)
        init {
            // Clicks and focus come from the inner scalable layouts, not the wrappers, which is
            // why onClick and onFocusChange dispatch on these two ids.
            reservationItem?.setOnClickListener(this)
            scheduleItem?.setOnClickListener(this)
            reservationItem?.onFocusChangeListener = this
            scheduleItem?.onFocusChangeListener = this
            // Inside apply the receiver is the wrapper, so this block sets the wrapper's menu
            // style and passes the wrapper itself to setBlockOnCLickListener.
            reservationItemWrapper?.apply {
                setMenuStyle(menuStyle)
                setBlockOnCLickListener(this)
            }
            scheduleItemWrapper?.apply {
                setMenuStyle(menuStyle)
                setBlockOnCLickListener(this)
            }
        }

        fun bindData(data: Any?) {
            (data as? MatchMore)?.apply {
                mData = this

                reservationItemPoster?.apply {
                    // A null or empty URL shows the bundled drawable directly; otherwise the same
                    // drawable serves as placeholder and error image while loading.
                    if (page?.oneClickRezImg.isNullOrEmpty()) {
                        this.setImageResource(R.drawable.one_click_reservation_232_100)
                    } else {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, mData?.page?.oneClickRezImg)
                        .setPlaceHolder(R.drawable.one_click_reservation_232_100)
                        .setErrorHolder(R.drawable.one_click_reservation_232_100))
                    }
                }
                scheduleItemPoster?.apply {
                    // Uses allHaveRezImg, whereas the plain holder shows allNoRezImg.
                    val poster = mData?.page?.allHaveRezImg
                    if (poster.isNullOrEmpty()) this.setImageResource(R.drawable.more_schedule_232_100)
                    else {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, poster)
                                .setPlaceHolder(R.drawable.more_schedule_232_100)
                                .setErrorHolder(R.drawable.more_schedule_232_100))
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            // Views with other ids are ignored.
            when(v?.id) {
                R.id.id_block_242_one_click_reservation -> {
                    // The reservation part only notifies the listener; unlike the schedule part it
                    // starts no page here.
                    listener?.onClick(mData, v?.id)
                }
                R.id.id_block_242_schedule -> {
                    listener?.onClick(mData, v?.id)
                    // The clicked part itself supplies the context for the toast or the launch.
                    jumpToSchedulePage(v, mData?.categoryId)
                }
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            when(v?.id) {
                R.id.id_block_242_one_click_reservation -> {
                    listener?.onItemFocusChange(mData, hasFocus,v?.id)
                    // Gaining focus starts the highlight animation and enlarges the part; losing
                    // it stops the animation and resets the scale, so the two branches must stay
                    // paired.
                    if (hasFocus) {
                        reservationItemFocus?.startAnimation()
                        FocusScaleAnimator.getInstance().enlargeView(v, false)
                    } else {
                        reservationItemFocus?.stopAnimation()
                        FocusScaleAnimator.getInstance().resetView(v, false)
                    }
                }
                R.id.id_block_242_schedule -> {
                    listener?.onItemFocusChange(mData, hasFocus,v?.id)
                    if (hasFocus) {
                        scheduleItemFocus?.startAnimation()
                        FocusScaleAnimator.getInstance().enlargeView(v, false)
                    } else {
                        scheduleItemFocus?.stopAnimation()
                        FocusScaleAnimator.getInstance().resetView(v, false)
                    }
                }
            }

        }
    }

}
