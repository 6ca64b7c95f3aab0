/*
 * Declares an activity that takes all its behavior from EntryActivity.
 */
package com.talmelio.miyoulive.wxapi;

public class WXEntryActivity extends EntryActivity {
}
