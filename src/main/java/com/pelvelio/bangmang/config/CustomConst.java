package com.pelvelio.bangmang.config;

/**
 * Keys of the data access objects that BangMangApplication keeps in its dababases map.
 */
public class CustomConst {
	public static final String DAO_MESSAGE = "dao_message";
	public static final String DAO_FRIENDS = "dao_friends";
	public static final String DAO_RECENTCONTACT = "dao_recentcontact";
}
