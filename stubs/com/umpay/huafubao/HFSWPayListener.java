// Stand-in for Umpay's Huafubao (话付宝) SDK (com.umpay.huafubao): called members only.
package com.umpay.huafubao;

public interface HFSWPayListener {
    void onResult(boolean paySuccess);
}
