package com.app.micaihu.view.bean

/** An army as the logged-in user sees it. */
class ArmyMember(
    val gid: String? = null,
    val name: String? = null,
    val notice: String? = null,
    val memberNum: String? = null,
    val isMember: Boolean = false
)
