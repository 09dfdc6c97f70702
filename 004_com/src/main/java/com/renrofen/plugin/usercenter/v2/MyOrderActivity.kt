package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.libs.Libs
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.NewOrderBean
import com.renrofen.plugin.usercenter.bean.OrderMsg
import com.renrofen.plugin.usercenter.net.IOrderApi
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

import tv.newtv.plugin.mainpage.R

/**
 * Purchase history (消费记录): the signed-in user's paid orders, fetched page by page from the
 * pay order list. Opened from the user centre head, the member centre, the login page and the
 * order page.
 */
class MyOrderActivity : BaseActivity() {

    companion object {
        /**
         * Number of orders requested per page.
         */
        const val PAGE_SIZE = 20
    }

    private val orders = ArrayList<OrderMsg>()
    private var adapter: OrderAdapter? = null
    private var total = 0
    private var loading = false
    private var disposable: Disposable? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        findViewById<LeftTitleTextLayout>(R.id.user_info_title).setLeftTitle(getString(R.string.my_order_title))
        val list = findViewById<RecyclerView>(R.id.order_list)
        list.layoutManager = LinearLayoutManager(this)
        adapter = OrderAdapter()
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for once the last row shows and more orders remain.
                if (!recyclerView.canScrollVertically(1) && orders.size < total) {
                    loadOrders()
                }
            }
        })
        loadOrders()
    }

    private fun loadOrders() {
        val token = AccountManager.getInstance().getToken()
        // Without a token (not signed in) nothing is requested and the empty text shows.
        if (token.isNullOrEmpty()) {
            showEmpty()
            return
        }
        if (loading) return
        loading = true
        NetClient.getRetrofit().create(IOrderApi::class.java)
            .getOrders("Bearer $token", Libs.get().appKey, Libs.get().channelId, "",
                orders.size.toString(), PAGE_SIZE.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(responseBody: ResponseBody) {
                    loading = false
                    val bean = JsonUtil.fromJson(responseBody.string(), NewOrderBean::class.java)
                    val page = bean?.response?.csmList
                    if (bean != null && bean.errorCode == 0) {
                        total = bean.response.total
                        if (page != null) {
                            orders.addAll(page)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    showEmpty()
                }

                override fun onError(e: Throwable) {
                    loading = false
                    super.onError(e)
                    showEmpty()
                }

                override fun onComplete() {
                    loading = false
                }

                override fun dealwithUserOffline(message: String) {
                    loading = false
                    showEmpty()
                }
            })
    }

    private fun showEmpty() {
        val empty = findViewById<TextView>(R.id.order_empty)
        if (orders.isEmpty()) {
            empty.setText(R.string.my_order_empty)
            empty.visibility = View.VISIBLE
        } else {
            empty.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * One focusable text row per order: title, pay time, amount and status.
     */
    private inner class OrderAdapter : RecyclerView.Adapter<OrderAdapter.Holder>() {

        inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val text = TextView(parent.context)
            text.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text.isFocusable = true
            return Holder(text)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val order = orders[position]
            holder.text.text = listOf(order.title, order.payTime,
                (order.showAmt ?: order.payAmt ?: "") + (order.amtUnit ?: ""),
                order.statusDes, order.sourceDes)
                .filter { !it.isNullOrEmpty() }
                .joinToString("    ")
        }

        override fun getItemCount(): Int = orders.size
    }
}
