/*
 * Reuses its parent's paging and invite unchanged; only the list type sent with each page request
 * differs.
 */
package com.app.micaihu.army.fragment

/** The logged-in user's fans, each with 邀请. */
class InviteFansFragment : InviteAttentionFragment() {
    override val listType = "1"
}
