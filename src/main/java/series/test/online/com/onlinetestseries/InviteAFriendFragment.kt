/*
 * Supplies only the title and the preference key; InfoWebPageFragment does all the loading and
 * link handling.
 */
package series.test.online.com.onlinetestseries

/** The invite-a-friend page, kept in preferences under "invite_friend_url". */
class InviteAFriendFragment : InfoWebPageFragment() {
    override val pageTitle = "Invite a Friend"
    override val pagePreference = "invite_friend_url"
}
