/*
 * Helpers that hand the app off to other apps: share sends the app name and a store link as a text
 * message through a chooser of ACTION_SEND handlers, and the two market methods open the store
 * page for this package or a given one.
 */
package com.zalvazo.util.biblepainting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Share {

    public static void share(Context ctx) {
        String editStr = "";
        String SHARE_SUBJECT = ctx.getString(R.string.app_name);

        // Checks whether the device language is Korean before building the message.
        boolean korlang = ctx.getResources().getConfiguration().locale.getLanguage().equals("ko");
        if (korlang) {
            editStr = "[" + ctx.getString(R.string.app_name) + "]명화와 성경의 만남으로 놀라운 감동을 느껴보세요!\nhttp://market.android.com/details?id="
                    + ctx.getPackageName();
        } else {
            editStr = "[" + ctx.getString(R.string.app_name) + "]명화와 성경의 만남으로 놀라운 감동을 느껴보세요!\nhttp://market.android.com/details?id="
                    + ctx.getPackageName();
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Needed because ctx may not be an Activity; starting an activity from another context
        // requires a new task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
        shareIntent.setType("text/html");
        shareIntent.putExtra(Intent.EXTRA_TEXT, editStr);
        ctx.startActivity(shareIntent);
    }

    public static void market(Context ctx) {
        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }
    /**
     * Same as market(ctx) but for any package name the caller passes.
     */
    public static void market(Context ctx,String packagename) {
        Uri uri = Uri.parse("market://details?id=" + packagename);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }
}
