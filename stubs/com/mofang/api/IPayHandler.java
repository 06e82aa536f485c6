// Stand-in for the Mofang game host API (com.mofang.api): the platform's pay handler, called by the
// host.
package com.mofang.api;

public interface IPayHandler {
	void onPay(EventArgs eventArgs);
}
