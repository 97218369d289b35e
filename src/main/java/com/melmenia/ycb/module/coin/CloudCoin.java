/*
 * Holds two coin amounts: a total and an available balance. Both are set in the constructor and
 * can be changed by setters, with no check linking one to the other.
 */
package com.melmenia.ycb.module.coin;

public class CloudCoin {
	/**当前总额**/
	private int count;
	/**当前可用余额**/
	private int usefulCount;
	   
	   public CloudCoin(int count ,int usefulCount) {
		this.count = count;
		this.usefulCount = usefulCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUsefulCount() {
		return usefulCount;
	}

	public void setUsefulCount(int usefulCount) {
		this.usefulCount = usefulCount;
	}
	   
}
