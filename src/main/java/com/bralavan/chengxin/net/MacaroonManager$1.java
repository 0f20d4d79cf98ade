package com.bralavan.chengxin.net;

class MacaroonManager$1 implements Runnable {
    MacaroonManager manager;

    @Override
    public void run() {
        this.manager.macaroon = com.didi.security.wireless.adapter.e.b(this.manager.url);
        // loading is cleared only here. The timer task in startRefresh never sets or clears it.
        this.manager.loading = false;
    }
}
