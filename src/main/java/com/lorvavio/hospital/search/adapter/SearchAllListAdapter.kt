/*
 * Renders the grouped global search result: each SearchAllEntity row shows a section title and a
 * nested RecyclerView, and the row's type picks that list's adapter and data. Types 1 to 4 route
 * to four child adapters for experts, business opportunities, activities and services. Each is fed
 * with update from the matching list in data.entity. Each section's llMore bar opens a full
 * listing screen for that section.
 */
package com.lorvavio.hospital.search.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.search.SearchAllEntity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.lorvavio.hospital.ui.mine.mall.ThinkTankHallActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

class SearchAllListAdapter : LiteAdapter<SearchAllEntity>(R.layout.item_search_all) {

    /**
     * Each child adapter is built lazily on the first bind of its type. After that, one instance
     * is shared by every row of that type, so binding a second row of type 1 replaces the list
     * shown by the first.
     */
    private val expertAdapter: SearchExpertListAdapter by lazy {
        SearchExpertListAdapter()
    }
    private val businessAdapter: SearchBusinessListAdapter by lazy {
        SearchBusinessListAdapter()
    }
    private val activityAdapter: SearchActivityListAdapter by lazy {
        SearchActivityListAdapter()
    }

    private val serviceAdapter: SearchServiceListAdapter by lazy {
        SearchServiceListAdapter()
    }


    override fun onBindViewHolder(holder: VH, position: Int) {

        val data = datas[position]

        with(holder.itemView) {
            // A new LinearLayoutManager, vertical by default, is attached on every bind and
            // replaces whatever a recycled row view held.
            findViewById<RecyclerView>(R.id.childRecyclerView).layoutManager = LinearLayoutManager(context)
            findViewById<TextView>(R.id.tvTitle).text = data.name
            // 1: experts, 2: business, 3: activities, 4: services
            when (data.type) {
                1 -> {
                    findViewById<RecyclerView>(R.id.childRecyclerView).adapter = expertAdapter
                    expertAdapter.update(data.entity.specialistDOS)
                    // The llMore handler is set again on each bind for the current type. For
                    // experts it opens ThinkTankHallActivity with the boolean extra isFree set to
                    // false.
                    findViewById<LinearLayout>(R.id.llMore).singleClick {
                        Intent().apply {
                            setClass(context, ThinkTankHallActivity::class.java)
                            putExtra("isFree", false)
                        }.let {
                            context.startActivity(it)
                        }
                    }
                }
                2 -> {
                    findViewById<RecyclerView>(R.id.childRecyclerView).adapter = businessAdapter
                    businessAdapter.update(data.entity.opportunityDTOS)
                    // The business, activity and service sections all open AnotherWebActivity and
                    // differ only in the type string: "business", "activity" or "service" in that
                    // order.
                    findViewById<LinearLayout>(R.id.llMore).singleClick {
                        Intent().apply {
                            setClass(context, AnotherWebActivity::class.java)
                            putExtra("type", "business")
                        }.let {
                            context.startActivity(it)
                        }
                    }
                }
                3 -> {
                    findViewById<RecyclerView>(R.id.childRecyclerView).adapter = activityAdapter
                    activityAdapter.update(data.entity.activityDTOS)
                    findViewById<LinearLayout>(R.id.llMore).singleClick {
                        Intent().apply {
                            setClass(context, AnotherWebActivity::class.java)
                            putExtra("type", "activity")
                        }.let {
                            context.startActivity(it)
                        }
                    }
                }
                4 -> {
                    findViewById<RecyclerView>(R.id.childRecyclerView).adapter = serviceAdapter
                    serviceAdapter.update(data.entity.serviceDTOS)

                    findViewById<LinearLayout>(R.id.llMore).singleClick {
                        Intent().apply {
                            setClass(context, AnotherWebActivity::class.java)
                            putExtra("type", "service")
                        }.let {
                            context.startActivity(it)
                        }
                    }
                }
                else -> {

                    // Any other type value gets the expert adapter attached, with no update call
                    // and no new llMore handler.
                    findViewById<RecyclerView>(R.id.childRecyclerView).adapter = expertAdapter


                }

            }
        }
    }
}
