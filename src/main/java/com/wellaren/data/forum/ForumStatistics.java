/*
 * Gson target for a forum's statistics. The fields are boxed Longs, so a missing figure stays null
 * instead of reading as zero.
 */
package com.wellaren.data.forum;

/**
 * A forum's figures; each is null where the server gives none.
 */
public final class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
