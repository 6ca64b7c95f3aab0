/*
 * Declares an activity extending EntryActivity and typed as IWXAPIEventHandler, adding no members.
 */
package com.talmelio.miyoulive.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends EntryActivity implements IWXAPIEventHandler {
}
