/*
 * Shows two tag clouds, hot searches loaded through the view model and recent search history read
 * from RecordsDao, and sends the chosen text to GlobalSearchActivity under the "content" extra.
 * Tapping a tag or pressing the keyboard search action fills the query box and starts that search.
 * History taps and typed queries are also saved to the DAO. Each DAO change triggers the
 * registered callback, which re-runs init() to reload the history tags. initData must create
 * mRecordsDao before calling init() and registering the listeners that use it.
 */
package com.lorvavio.hospital.search.historysearch

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.search.GlobalSearchActivity
import com.lorvavio.hospital.search.historysearch.db.RecordsDao
import com.lorvavio.hospital.tools.StatusBarUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_history.*

import unnamed.errorToast

class HistorySearchActivity : BaseAct() {

    /**
     * Built lazily and scoped to this activity, so the first access in initData creates it.
     */
    private val model by lazy {
        ViewModelProviders.of(this)[HistorySearchViewModel::class.java]
    }
    /**
     * Assigned in initData, and every use goes through a safe call, so calls made before that
     * point do nothing.
     */
    var mRecordsDao: RecordsDao? = null
    /**
     * Maximum number of history records init() asks the DAO for.
     */
    private val DEFAULT_RECORD_NUMBER = 10
    /**
     * init() replaces this reference with a new list and passes it to the adapter through setData,
     * which keeps the field and the adapter in step.
     */
    var recordList = mutableListOf<String>()
    var hotRecordList = mutableListOf<String>()

    /**
     * Inflates each tag from tv_history without attaching it, so the inflated TextView itself is
     * returned for the flow layout to add.
     */
    private val mRecordsAdapter by lazy {
        object : TagAdapter<String>(recordList) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = LayoutInflater.from(this@HistorySearchActivity).inflate(
                    R.layout.tv_history,
                    fl_search_records, false
                ) as TextView
                tv.text = s
                return tv
            }
        }
    }

    private val mHotRecordsAdapter by lazy {
        object : TagAdapter<String>(hotRecordList) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = LayoutInflater.from(this@HistorySearchActivity).inflate(
                    R.layout.tv_history,
                    fl_hot_search_records, false
                ) as TextView
                tv.text = s
                return tv
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_history)
    }

    override fun initData() {
        //热门搜索加载标签
        fl_hot_search_records.adapter = mHotRecordsAdapter
        // A hot tag replaces the query text, puts the cursor at the end and starts the search.
        // Unlike a history tag, it is not saved to history. Returning true marks the click as
        // handled.
        fl_hot_search_records.setOnTagClickListener { view, position, parent ->
            edit_query.setText("")
            edit_query.setText(hotRecordList[position])
            edit_query.setSelection(edit_query.length())
            val intent = Intent()
            intent.setClass(this, GlobalSearchActivity::class.java)
            intent.putExtra("content", hotRecordList[position])
            startActivity(intent)
            true
        }

        // The request is sent before the observers are registered. LiveData still passes its
        // latest value to an observer once that observer becomes active.
        model.queryHotSearchExpert()
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast(this, it.toString())
        })
        model.expertListLiveData.observe(this, Observer {
            // Empties the list the adapter currently holds, then points the field at the list that
            // was received.
            hotRecordList.clear()
            hotRecordList = it as MutableList<String>
            mHotRecordsAdapter.setData(hotRecordList)
            mHotRecordsAdapter.notifyDataChanged()
        })

        // The DAO must exist before init() below reads from it.
        mRecordsDao = RecordsDao(this, "007")

        //初始化查询历史
        init()
        //历史搜索加载标签
        fl_search_records.adapter = mRecordsAdapter
        // Re-adding a tapped history entry fires the DAO change callback, so the history list
        // reloads.
        fl_search_records.setOnTagClickListener { view, position, parent ->
            edit_query.setText("")
            edit_query.setText(recordList[position])
            edit_query.setSelection(edit_query.length())
            //缓存搜索历史
            mRecordsDao?.addRecords(recordList[position])
            Log.i("history", mRecordsDao?.recordsList.toString())
            val intent = Intent()
            intent.setClass(this, GlobalSearchActivity::class.java)
            intent.putExtra("content", recordList[position])
            startActivity(intent)
            true
        }

        // Deletes the record at the pressed position only after confirmation. The change callback
        // then refreshes the tags.
        fl_search_records.setOnLongClickListener { _, position ->
            showDialog("确定要删除该条历史记录？",
                    DialogInterface.OnClickListener
                    { _, _ ->
                        mRecordsDao?.deleteRecord(recordList[position])
                    })
        }

        //是否有箭头按钮
        fl_search_records.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass. The arrow is shown only while the layout is limited and
            // its tags overflow.
            override fun onGlobalLayout() {
                val flag = fl_search_records.isOverFlow
                if (fl_search_records.isLimit && flag) {
                    iv_arrow.visibility = View.VISIBLE
                } else {
                    iv_arrow.visibility = View.GONE
                }
            }
        })

        //点击箭头按钮展示所有搜索内容
        iv_arrow.setOnClickListener {
            // Lifting the limit and notifying the adapter lays out every tag. The next layout pass
            // then hides the arrow because isLimit is false.
            fl_search_records.setLimit(false)
            mRecordsAdapter.notifyDataChanged()
        }

        //清除全部搜索内容
        clear_all_records.setOnClickListener {
            // The limit is restored first, so history saved later starts collapsed again.
            showDialog("确定要删除全部历史记录？",
                    DialogInterface.OnClickListener
                    { _, _ ->
                        fl_search_records.setLimit(true)
                        mRecordsDao?.deleteUsernameAllRecords()
                    })

        }

        //返回
        iv_search.setOnClickListener {
            finish()
        }

        //清除搜索框内容
        iv_clear_search.setOnClickListener {
            edit_query.setText("")
        }

        // 监听查询是否发生变化
        mRecordsDao?.setNotifyDataChanged(object : RecordsDao.NotifyDataChanged {
            // Called after each add or delete, so the displayed tags follow the stored records.
            override fun notifyDataChanged() {
                init()
            }
        })

        // Only the IME search action is handled. Other actions return false and keep their default
        // handling.
        edit_query.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                //点击查询
                val content = edit_query.text.toString()
                // Empty input hides the keyboard but saves nothing and starts no search, and the
                // action still counts as handled.
                if (!TextUtils.isEmpty(content)) {
                    //缓存搜索历史
                    mRecordsDao?.addRecords(content)
                    Log.i("history", mRecordsDao?.recordsList.toString())
                    val intent = Intent()
                    intent.setClass(this, GlobalSearchActivity::class.java)
                    intent.putExtra("content", content)
                    startActivity(intent)
                }
                return@OnEditorActionListener true
            }
            false
        })
    }

    /**
     * Reads the records on the io scheduler and applies them on the main thread. The subscription
     * is added to disposables.
     */
    private fun init() {
            disposables.add(Observable.create(ObservableOnSubscribe<List<String>> { emitter ->
                val list = mRecordsDao?.getRecordsByNumber(DEFAULT_RECORD_NUMBER)
                emitter.onNext(list as List<String>)
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        recordList.clear()
                        recordList = it as MutableList<String>
                        // Hides the whole history block when there are no records, for example
                        // after everything is cleared.
                        if (recordList.size != 0){
                            ll_history_content.visibility = View.VISIBLE
                        }else {
                            ll_history_content.visibility = View.GONE
                        }
                        mRecordsAdapter.setData(recordList)
                        mRecordsAdapter.notifyDataChanged()
                    }))

    }

    /**
     * The positive button runs the given listener. The negative button has no listener and only
     * dismisses the dialog.
     */
    private fun showDialog(dialogTitle: String, onClickListener: DialogInterface.OnClickListener) {
        val dialog = AlertDialog.Builder(this)
        dialog.setMessage(dialogTitle)
        dialog.setPositiveButton("确定", onClickListener)
        dialog.setNegativeButton("取消", null)
        dialog.create().show()
    }
}
