/*
 * Holds a local coin account: a count, the registration state, and award flags and amounts.
 */
package com.melmenia.ycb.module.coin;

/**自定义的（本地的）易乘币账户**/
public class CustomCoinStatus {
	private int count;
	/**是否注册用户**/
	private boolean isRegistered = true;
	private int registerAward = 5000;
	private boolean isPassAuditAward;
	private int passAuditAward;
	private boolean isShareAward;
	private int shareAward;
	private int inviteFriendAward = 5000;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isRegistered() {
		return isRegistered;
	}
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}
	public int getRegisterAward() {
		return registerAward;
	}
	public void setRegisterAward(int registerAward) {
		this.registerAward = registerAward;
	}
	public int getPassAuditAward() {
		return passAuditAward;
	}
	/**
	 * setPassAuditAward and setShareAward are overloaded: an int argument sets the amount, and a
	 * boolean argument sets the flag.
	 */
	public void setPassAuditAward(int passAuditAward) {
		this.passAuditAward = passAuditAward;
	}
	public boolean isPassAuditAward() {
		return isPassAuditAward;
	}
	public void setPassAuditAward(boolean isPassAuditAward) {
		this.isPassAuditAward = isPassAuditAward;
	}
	public boolean isShareAward() {
		return isShareAward;
	}
	public void setShareAward(boolean isShareAward) {
		this.isShareAward = isShareAward;
	}
	public int getShareAward() {
		return shareAward;
	}
	public void setShareAward(int shareAward) {
		this.shareAward = shareAward;
	}
	public int getInviteFriendAward() {
		return inviteFriendAward;
	}
	public void setInviteFriendAward(int inviteFriendAward) {
		this.inviteFriendAward = inviteFriendAward;
	}
	
}
