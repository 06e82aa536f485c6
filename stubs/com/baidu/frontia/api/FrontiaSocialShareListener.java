// Stand-in for Baidu Frontia (com.baidu.frontia.api): the answer to a share.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
