/*
 * Produces random mock data for screens: names, job lines, titles, tags, cities, digit codes,
 * drawable resource IDs and dates within a week of now, plus lists of entity objects. Each next*
 * method picks one element uniformly from a fixed table by scaling Math.random() by the table
 * size. The list builders call these pickers once per entry, so two calls give different results.
 * The singleton's only shared state is the tables, the date formatter and the mutable knowledge
 * icon list.
 */
package com.lorvavio.hospital.moke

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.ConsultEntity
import com.lorvavio.hospital.entity.MyWalletEntity
import com.lorvavio.hospital.entity.PresentEntity
import com.lorvavio.hospital.entity.TradeRecordEntity
import java.text.SimpleDateFormat

object Generator {
    /**
     * One week in milliseconds, 7*24*60*60*1000 = 604,800,000. The L on the last factor makes the
     * final product a Long.
     */
    private const val aWeekTime = 7 * 24 * 60 * 60 * 1000L
    /**
     * Splits the string into one-character strings, so each surname is a single character.
     */
    private val firstNames = "赵钱孙李周吴郑王冯陈褚卫蒋沈韩杨朱秦尤许何吕施张孔曹严华金魏陶姜戚谢邹喻柏水窦章".toList().map { it .toString() }
    private val lastNames = arrayOf("郁骏",
            "翰峰", "裕杰", "杞仕", "信浩", "良枫", "权尧", "翱初", "钊逸", "泽晨", "哲喆", "浩运", "桓成", "然钊", "星信", "柏鹤", "佑晓", "远寅", "初凯",
            "沛振", "沛钊", "材沛", "鸿槐", "谷鹏", "梁鹏", "锋弘", "祥谷", "澄家", "贤裕", "翰龙", "涛强", "信帆", "峰子", "祜晓", "宇文", "欣乘", "锐皓",
            "伟泽", "天哲", "谷晓", "晨诗", "帛舒", "月梅", "菲弦", "钰雅", "曦岚", "帛依", "珊杉", "琳彦", "弦玉", "倩璐", "娅雨", "蔚婧", "寒月", "涵依",
            "鹤蓓", "芳岚", "怡彤", "芙鸿", "彤萱", "雪旭", "芳柔", "珊碧", "嘉采", "菡霞", "诗惠", "云岚", "栀珠", "芙涵", "芸嘉", "柔怡", "冰芸", "萱惠",
            "露雯", "芝惠", "采洁", "怡舒", "婷玉", "优倩", "云妍")
    private val companyNames = arrayOf("沃尔玛",
            "丰田汽车",
            "哈撒韦",
            "麦克森",
            "埃克森美孚",
            "联合健康集团",
            "嘉能可",
            "戴姆勒",
            "安盛",
            "安联保险",
            "道达尔",
            "雪佛龙",
            "房利美",
            "英国保诚集团",
            "富国银行",
            "花旗集团",
            "软银集团",
            "Engie集团",
            "塔吉特",
            "瓦莱罗能源",
            "麦德龙",
            "艾伯森",
            "安赛乐米塔尔",
            "阿霍德集团"
    )
    /**
     * Drawable resource IDs; callers get the Int ID, not a loaded image.
     */
    private val icons = arrayOf(R.drawable.touxiang1,R.drawable.touxiang2,R.drawable.touxiang3,R.drawable.touxiang4,R.drawable.touxiang5)

    /**
     * yyyy-MM-dd has no time part, so every date method returns only a day.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd")
    fun nextName(): String {
        // Math.random() is in [0,1), so the index is always 0..size-1. With 5 entries, 0.99 gives
        // 4.95, which truncates to 4.
        val firstName = firstNames[(firstNames.size * Math.random()).toInt()]
        return firstName + lastNames[(lastNames.size * Math.random()).toInt()]
    }

    fun nextIntro(): String {
        // Appends a fixed suffix to a randomly chosen entry from companyNames.
        return companyNames[(companyNames.size*Math.random()).toInt()]+"总监"
    }

    fun nextIcon():Int{
        return icons[(icons.size*Math.random()).toInt()]
    }

    private val titles = arrayOf("央行今年第四次降准释放资金逾万亿",
            "2017年中国对外直接投资首次下降,规模仍为第二高位",
            "你的钱都去哪了?图说资管行业四十年蝶变",
            "国税总局：确保个税改革红利及时惠及每一名纳税人",
            "国庆长假楼市哑火一线城市延续低迷京深成交降半",
            "央行降准难撼房企资金面,怎样影响老百姓生活？",
            "社保征管改革后个人实际可支配工资略有缩减",
            "银行贷款对国企民企要一视同仁",
            "中国不会成为美国 也不会挑战美国",
            "17家银行年报披露延期 有两家去年成绩单还遥遥无期",
            "多地酝酿地方金融监管立法",
            "险企偿付能力告急忙增资 国资外资股东成座上宾",
            "首家清盘直销银行:未报批遭叫停 平台实被互金掌控",
            "银行存款增速放缓料成常态 银行提升效益是关键",
            "金融业寒冬来袭？",
            "地方债券发行打破多项纪录",
            "地方政府违规融资警钟长鸣 政信类信托占比降低",
            "社保降费如何破局:名义缴费率偏高 高度依赖补贴",
            "银保监会“三定”获批后首场发布会 释放海量信息",
            "谨慎百年的高盛!高盛为何在数字货币面前犹豫不决")

    private val intros = arrayOf("经济研究领域","经济管理领域","商业咨询领域","金融咨询领域","公共管理领域",
            "商务服务领域","社会组织领域","信息技术领域","经营形态领域","企业模式领域",
            "装备制造领域","房地产领域","公用事业领域","教育文化")

    /**
     * A MutableList, unlike the other tables, because getKnowledgeIcons hands it out.
     */
    private val knowledgeIcons = mutableListOf(R.drawable.knowledge01,R.drawable.knowledge02,R.drawable.knowledge03,R.drawable.knowledge04)

    fun nextTitle(): String {
        return titles[(titles.size * Math.random()).toInt()]
    }

    fun nextIntro2(): String {
        return intros[(intros.size * Math.random()).toInt()]
    }

    /**
     * Returns the live list, not a copy. Caller edits change what nextKnowledageIcon can return.
     * If the list is emptied, nextKnowledageIcon throws IndexOutOfBoundsException.
     */
    fun getKnowledgeIcons():MutableList<Int>{
       return  knowledgeIcons
    }

    fun nextKnowledageIcon(): Int {
        return knowledgeIcons[(knowledgeIcons.size * Math.random()).toInt()]
    }

    private val tips = arrayOf("互联网","金融","房地产","投资理财","职场","制造","体育","能源","科技前沿")

    fun nextTips(): String {
        return tips[(tips.size*Math.random()).toInt()]
    }

    private val cities = arrayOf("上海","北京","深圳","广州","成都","杭州","重庆","武汉","苏州","西安","天津",
            "南京","郑州","长沙","沈阳","青岛","宁波","东莞","无锡","昆明","厦门","大连","合肥","佛山","哈尔滨","济南","温州","长春","徐州","太原","中山","珠海")

    fun nextCity(): String {
        return cities[(cities.size * Math.random()).toInt()]
    }

    /**
     * Returns exactly bit decimal digits and may start with 0. A bit of 0 gives an empty string,
     * and a negative bit makes the StringBuilder constructor throw.
     */
    fun nextVerifyCode(bit:Int):String{
        val sb = StringBuilder(bit)
        for(i in 0 until bit){
            // Each append adds one digit from 0 to 9.
            sb.append((10* Math.random()).toInt())
        }
        return sb.toString()
    }

    private val hobbies = arrayOf(R.drawable.hobby1,R.drawable.hobby2,R.drawable.hobby3,
            R.drawable.hobby4,R.drawable.hobby5,R.drawable.hobby6,R.drawable.hobby7,R.drawable.hobby8,
            R.drawable.hobby9,R.drawable.hobby10,R.drawable.hobby11,R.drawable.hobby12)

    fun nextHobby():Int{
        return hobbies[(hobbies.size*Math.random()).toInt()]
    }

    fun nextBeforeDate():String{
        // Subtracts up to one week, so the day is today or within the previous seven days.
        return sdf.format(System.currentTimeMillis()-(aWeekTime*Math.random()).toLong())
    }

    fun nextAfterDate():String{
        // The mirror of nextBeforeDate: today or up to seven days ahead.
        return sdf.format(System.currentTimeMillis()+(aWeekTime*Math.random()).toLong())
    }

    private val userIcons = arrayOf(R.drawable.portrait1,R.drawable.portrait2,R.drawable.portrait3,
            R.drawable.portrait4,R.drawable.portrait5,R.drawable.portrait6,R.drawable.portrait7,R.drawable.portrait8,R.drawable.portrait9);
    fun nextUserIcon(): Int{
        return userIcons[(userIcons.size * Math.random()).toInt()]
    }

    /**
     * Builds count consultations with random names and titles, with appointment times ordered
     * newest first. The times are generated separately and sorted before they are assigned to
     * entries.
     */
    fun nextConsultList(count:Int):List<ConsultEntity>{
        val times = ArrayList<String>(count)
        for(i in 0 until count){
            // 8*random gives 0..7, so the hour ranges from 9 to 16.
            val hourStart = (8*Math.random()).toInt()+9
            val minuteStart = (60*Math.random()).toInt()
            // The string begins with the yyyy-MM-dd date, so string order follows date order
            // first.
            times.add(nextBeforeDate()+" "+hourStart+":00-$hourStart:$minuteStart")
        }
        // Sorting in descending string order puts later dates first. desTimes[i] is then given to
        // the i-th entity.
        val desTimes = times.sortedDescending()
        val list = ArrayList<ConsultEntity>(count)
        for(i in 0 until count){
            val entity = ConsultEntity()
            entity.username= nextName()
            entity.field= "咨询问题: " + nextTitle()
            entity.appointmentTime=desTimes[i]
            list.add(entity)
        }
        return list
    }

    /**
     * Returns count newly constructed PresentEntity objects with no fields set here. A count of 0
     * gives an empty list.
     */
    fun nextPresentList(count:Int):List<PresentEntity>{
        val times = ArrayList<String>(count)
        for(i in 0 until count){
            val hourStart = (8*Math.random()).toInt()+9
            val minuteStart = (60*Math.random()).toInt()
            times.add("领取时间："+nextBeforeDate()+"   "+hourStart+":00-$hourStart:$minuteStart")
        }
        val desTimes = times.sortedDescending()
        val list = ArrayList<PresentEntity>(count)
        for(i in 0 until count){
            list.add(PresentEntity())
        }
        return list
    }

    /**
     * Same shape as nextPresentList, but with a different label in the time string.
     */
    fun nextPresentList2(count:Int):List<PresentEntity>{
        val times = ArrayList<String>(count)
        for(i in 0 until count){
            val hourStart = (8*Math.random()).toInt()+9
            val minuteStart = (60*Math.random()).toInt()
            times.add("赠送时间："+nextBeforeDate()+"   "+hourStart+":00-$hourStart:$minuteStart")
        }
        val desTimes = times.sortedDescending()
        val list = ArrayList<PresentEntity>(count)
        for(i in 0 until count){
            list.add(PresentEntity())
        }
        return list
    }

    /**
     * Returns count TradeRecordEntity objects built with their no-argument constructor.
     */
    fun tradeRecordList(count:Int):List<TradeRecordEntity>{
        val times = ArrayList<String>(count)
        for(i in 0 until count){
            val hourStart = (8*Math.random()).toInt()+9
            val minuteStart = (60*Math.random()).toInt()
            times.add(nextBeforeDate()+"   "+hourStart+":00-$hourStart:$minuteStart")
        }
        val desTimes = times.sortedDescending()
        val list = ArrayList<TradeRecordEntity>(count)
        for(i in 0 until count){
            list.add(TradeRecordEntity())
        }
        return list
    }

    /**
     * Every entry has gold 50 and price 100, so the list holds count identical values. A negative
     * count makes the ArrayList constructor throw IllegalArgumentException.
     */
    fun moneyList(count:Int):List<MyWalletEntity>{
        val list = ArrayList<MyWalletEntity>(count)
        for(i in 0 until count){
            val entity = MyWalletEntity()
            entity.gold=50
            entity.price=100
            list.add(entity)
        }
        return list
    }
}
