/*
 * Serializable holder of an on/off flag, false by default, and a long money total, 0 by default;
 * setAcitivity writes the flag that isActive reads.
 */
package com.yixia.bean.daka;

import java.io.Serializable;

public class DaKaActivityBean  implements Serializable {
	private boolean dakaAcitivity = false;
	private long totalMoney = 0;

	public boolean isActive() {
		return dakaAcitivity;
	}

	public void setAcitivity(boolean dakaMode) {
		this.dakaAcitivity = dakaMode;
	}

	public long getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

}
