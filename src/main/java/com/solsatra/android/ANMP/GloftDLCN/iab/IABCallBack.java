/*
 * Base type for callbacks that receive their results as a Bundle.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.os.Bundle;

abstract class IABCallBack {
	public abstract void runCallBack(Bundle aExtra);
}
