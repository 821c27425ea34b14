package com.solrovia.retal.activity;

import com.solrovia.retal.entity.PhotographerInfo;

/**
 * Lists the guests waiting for a response (status 2), as NoCommingActivity lists status 3, in
 * the same screen. Each row's edit icon opens EditGuestActivity.
 */
public class WaitingActivity extends NoCommingActivity {
    @Override
    long status() {
        return 2L;
    }

    @Override
    String title(PhotographerInfo info) {
        return info.txtWaitingResponse;
    }
}
