/*
 * Holds the fixed values an analytics layer reports: plain string constants for event names and
 * single-entry maps that carry one key with a label or channel value. No member reads or changes
 * other state; the object only hands out these values, so every caller receives the same map
 * instances.
 */
package com.app.micaihu.tracking

/**
 * As an object, its map properties are created once, on first access to a non-const member, and
 * then shared by every caller. Reading a const val never triggers that initialization because the
 * compiler inlines the value.
 */
object TrackingEvents {
    /**
     * Each const val is a compile-time String copied into the call site, so changing one requires
     * recompiling every module that uses it.
     */
    const val articleListExposed = "articlelist_exposed"
    const val articleListClick = "articlelist_click"
    const val videoListExposed = "videolist_exposed"
    const val videoListClick = "videolist_click"
    const val gameExposed = "game_exposed"
    const val gameClick = "game_click"
    const val gameDownload = "game_download"
    const val gameDownloadSuccess = "game_downloadsuccess"
    const val articleAboutExposed = "articleabout_exposed"
    const val articleAboutClick = "articleabout_click"
    const val videoAboutExposed = "videoabout_exposed"
    const val navButton = "nav_button"
    const val videoAboutClick = "videoabout_click"
    const val topicTopClick = "topictop_click"
    const val topicListExposed = "topiclist_exposed"
    const val topicListClick = "topiclist_click"
    const val attentionButtonClick = "attentionbutton_click"
    /**
     * The literal, not the property name, is what gets sent, and names are matched by exact text,
     * so the spelling here must stay as written.
     */
    const val topicDetailComment = "topidetail_comment"
    const val navTop = "nav_top"
    const val topicDetailRelease = "topidetail_release"
    const val articleShareClick = "articleshare_click"
    const val searchBoxClick = "searchbox_click"
    const val searchButtonClick = "searchbutton_click"
    const val toolTelescope = "tool_telescope"
    const val toolMilitaryRank = "tool_militrayrank"
    const val toolInFrontLife = "tool_infrontlife"
    const val toolToday = "tool_today"
    const val importantNewsExposed = "importantnews_exposed"
    const val importantNewsClick = "importantnews_click"
    const val answerExposed = "answer_exposed"
    const val answerClick  = "answer_click"

    /**
     * Each map holds exactly one entry. The explicit HashMap<String, Any> type matters: without it
     * hashMapOf would infer HashMap<String, String>, which is not a HashMap<String, Any> because
     * the class is invariant. These instances are mutable and shared, so a put or remove by one
     * caller is seen by all later users.
     */
    val botnavMainButton: HashMap<String, Any> = hashMapOf(
        "botnav_mainbutton" to "首页"
    )
    val botnavCommunityButton: HashMap<String, Any> = hashMapOf(
        "botnav_communitybutton" to "军团"
    )
    val botnavTool: HashMap<String, Any> = hashMapOf(
        "botnav_tool" to "武器库"
    )
    val botnavNews: HashMap<String, Any> = hashMapOf(
        "botnav_news" to "消息"
    )
    val botnavMine: HashMap<String, Any> = hashMapOf(
        "botnav_mine" to "我的"
    )

    /**
     * The top-navigation maps follow the bottom ones: the key names the tab and the value is its
     * label.
     */
    val topnavImportantNews: HashMap<String, Any> = hashMapOf(
        "topnav_importantnews" to "要闻"
    )
    val topnavRecommend: HashMap<String, Any> = hashMapOf(
        "topnav_recommend" to "推荐"
    )
    val topnavOriginal: HashMap<String, Any> = hashMapOf(
        "topnav_original" to "原创"
    )
    val topnavHotspot: HashMap<String, Any> = hashMapOf(
        "topnav_hotspot" to "热点"
    )
    val topnavGame: HashMap<String, Any> = hashMapOf(
        "topnav_game" to "游戏"
    )
    val topnavVideo: HashMap<String, Any> = hashMapOf(
        "topnav_video" to "视频"
    )
    val topnavAnswer: HashMap<String, Any> = hashMapOf(
        "topnav_answer" to "问答"
    )

    /**
     * Several labels here repeat the topnav values under shorter keys, so one label can arrive
     * under two different keys depending on which map is sent.
     */
    val recommend: HashMap<String, Any> = hashMapOf(
        "recommend" to "推荐"
    )
    val original: HashMap<String, Any> = hashMapOf(
        "original" to "原创"
    )
    val video: HashMap<String, Any> = hashMapOf(
        "video" to "视频"
    )
    val hot: HashMap<String, Any> = hashMapOf(
        "hot" to "热点"
    )
    val search: HashMap<String, Any> = hashMapOf(
        "search" to "搜索"
    )
    val game: HashMap<String, Any> = hashMapOf(
        "game" to "推荐"
    )

    val gameList: HashMap<String, Any> = hashMapOf(
        "list" to "游戏栏目"
    )
    val searchBox: HashMap<String, Any> = hashMapOf(
        "searchbox" to "搜索候选区"
    )

    val searchSuccess: HashMap<String, Any> = hashMapOf(
        "searchsuccess" to "搜索结果"
    )
    val gameCenter: HashMap<String, Any> = hashMapOf(
        "gamecenter" to "游戏中心"
    )
    val gameDetail: HashMap<String, Any> = hashMapOf(
        "gamedetail" to "游戏内页"
    )
    val gameLike: HashMap<String, Any> = hashMapOf(
        "gamelike" to "游戏猜你喜欢"
    )

    val screen: HashMap<String, Any> = hashMapOf(
        "screen" to "开屏"
    )

    val recommendList: HashMap<String, Any> = hashMapOf(
        "tuijian" to "推荐列表"
    )
    val articleAbout: HashMap<String, Any> = hashMapOf(
        "articleabout" to "相关文章"
    )
    val myGame: HashMap<String, Any> = hashMapOf(
        "mygame" to "我的游戏"
    )

    val articleBottom: HashMap<String, Any> = hashMapOf(
        "articlebottom" to "文章详情上方"
    )

    /**
     * All six share maps use the same key, share, and differ only in the value, so receivers tell
     * channels apart by value, while the other maps differ by key.
     */
    val shareWx: HashMap<String, Any> = hashMapOf(
        "share" to "wx"
    )
    val shareQq: HashMap<String, Any> = hashMapOf(
        "share" to "qq"
    )
    val shareWeibo: HashMap<String, Any> = hashMapOf(
        "share" to "weibo"
    )
    val shareWechatMoments: HashMap<String, Any> = hashMapOf(
        "share" to "wechatmoments"
    )
    val shareQqQzone: HashMap<String, Any> = hashMapOf(
        "share" to "qqQzone"
    )
    /**
     * When several maps are merged into one, two share maps collide on that key and the later
     * wins: putAll(shareWx) then putAll(shareQq) leaves share mapped to qq.
     */
    val shareCopy: HashMap<String, Any> = hashMapOf(
        "share" to "copy"
    )
}
