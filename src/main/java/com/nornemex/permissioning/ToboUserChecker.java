package com.nornemex.permissioning;

/**
 * Interface for checking whether a sales user is allowed to trade as a tobo user
 */
interface ToboUserChecker {
	/**
	 * Checks whether the sales user is allowed to trade as the 
	 * specified TOBO user.
	 * 
	 * @param salesUserName the name of the Sales User
	 * @param toboUserName the name of the TOBO User
	 * @return true if the sales user is allowed to trade as TOBO user
	 */
	public boolean canSalesUserTradeAs(String salesUserName, String toboUserName);
}
